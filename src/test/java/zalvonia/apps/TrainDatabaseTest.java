/*
 * Exercises the station database directly. The first home launch copies the bundled database to
 * the app's database path. TrainDatabase.instance then answers station positions, ids, next
 * trains, trip stops and line geometry. The second test plants an edited copy marked with an older
 * schema version and checks that newInstance replaces it with the bundled one.
 */
package zalvonia.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;

import zalvonia.apps.model.TrainScheduleModel;
import zalvonia.apps.model.TrainTripStationModel;
import zalvonia.apps.storage.TrainDatabase;

@RunWith(AppTestRunner.class)
public class TrainDatabaseTest extends AppTestBase {

	@Test
	public void freshStartCopiesTheAssetAndAnswersForAStation() {
		Context context = RuntimeEnvironment.getApplication();
		// The database file must not exist beforehand, which proves the copy happens during the
		// launch.
		assertTrue(!context.getDatabasePath("zalvonia").exists());
		launchHome();
		assertTrue(context.getDatabasePath("zalvonia").exists());
		TrainDatabase db = TrainDatabase.instance;

		// The position comes back as a two-element array, latitude first and then longitude.
		double[] position = db.getStationLatLngFromStationName("Manggarai");
		assertEquals(-6.2099, position[0], 1e-6);
		assertEquals(106.8502, position[1], 1e-6);

		String manggarai = db.getStationIdFromStationName("Manggarai");
		ArrayList<TrainScheduleModel> next = db.findNextTrains(manggarai, "09.00");
		assertTrue(next.size() > 10);
		String previous = "09.00";
		for (TrainScheduleModel m : next) {
			assertTrue(m.getArrivedTime().compareTo(previous) >= 0);
			// A listed train's destination never equals the queried station, so trains that end
			// there are not offered.
			assertTrue(!m.getDestinationStationName().equals("Manggarai"));
			previous = m.getArrivedTime();
		}

		TrainScheduleModel first = next.get(0);
		// The trip is looked up by train number and destination id. It must start at the train's
		// origin, end at its destination and have strictly increasing arrival times.
		ArrayList<TrainTripStationModel> trip = db.getTrainTripStations(first.getTrainNumber(),
				db.getStationIdFromStationName(first.getDestinationStationName()));
		assertEquals(first.getOriginStationName(), trip.get(0).name);
		assertEquals(first.getDestinationStationName(), trip.get(trip.size() - 1).name);
		for (int i = 1; i < trip.size(); i++) {
			assertTrue(trip.get(i).arrivedTime.compareTo(trip.get(i - 1).arrivedTime) > 0);
		}

		// the Tangerang line, in route order
		ArrayList<LatLng> line = db.getListOfTrainLineGeopoints(5);
		assertEquals(8, line.size());
		assertEquals(new LatLng(-6.1767, 106.6326), line.get(0));
		assertEquals(new LatLng(-6.1563, 106.8016), line.get(7));

		// an unknown name answers as the screens expect: no id, no position
		assertNull(db.getStationIdFromStationName("Atlantis"));
		// An unknown name gives a null id but still returns a position array, whose latitude is
		// 0.0.
		assertEquals(0.0, db.getStationLatLngFromStationName("Atlantis")[0], 0);
	}

	@Test
	public void anOlderDatabaseIsReplacedByTheAppsOwn() throws Exception {
		// the previous version's database, from before Manggarai was in it
		Context context = RuntimeEnvironment.getApplication();
		File file = context.getDatabasePath("zalvonia");
		file.getParentFile().mkdirs();
		// Starts from a copy of the bundled asset, then deletes one station and lowers the
		// version. After that, only a replacement can bring Manggarai back.
		try (InputStream in = context.getAssets().open("zalvonia")) {
			Files.copy(in, file.toPath());
		}
		SQLiteDatabase old = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		old.execSQL("DELETE FROM stasiun WHERE namastasiun = 'Manggarai'");
		old.setVersion(9);
		old.close();

		TrainDatabase db = TrainDatabase.newInstance(context);
		assertTrue(db.getStationNames().contains("Manggarai"));
		assertEquals(-6.2099, db.getStationLatLngFromStationName("Manggarai")[0], 1e-6);
	}
}
