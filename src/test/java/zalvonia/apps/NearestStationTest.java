/*
 * Checks the nearest-station feature against simulated location fixes. It covers the ten stations
 * listed nearest first, the question asked before a station is handed to the maps app, and the map
 * page that shows the same stations as markers. Each test grants location permissions, picks the
 * feature from Home's side menu and feeds a fix through AppTestBase.fix.
 */
package zalvonia.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import zalvonia.apps.activity.NearestStationMapActivity;
import zalvonia.apps.fractivity.MainFrActivity;
import zalvonia.apps.fragment.NearestStationFragment;
import zalvonia.apps.helper.LineColorCode;
import zalvonia.apps.model.NearestStationModel;

@RunWith(AppTestRunner.class)
public class NearestStationTest extends AppTestBase {

	@Before
	public void locationAllowed() {
		// Granted on the application before any activity starts, so both the fine and the coarse
		// location checks pass.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	@Test
	public void aFixListsTheTenNearestStationsNearestFirstAndMapModeShowsThem() {
		MainFrActivity home = launchHome();
		pick(home, "NearestStation");
		NearestStationFragment fragment = content(home);
		fix(-6.1990, 106.8420); // beside Cikini

		ListAdapter stations = fragment.getListAdapter();
		assertEquals(10, stations.getCount());
		assertEquals("Cikini", ((NearestStationModel) stations.getItem(0)).name);
		// The comparison is >=, so two stations at equal distance may come in either order, but
		// any drop fails.
		for (int i = 1; i < stations.getCount(); i++) {
			assertTrue(((NearestStationModel) stations.getItem(i)).estimatedDistance
					>= ((NearestStationModel) stations.getItem(i - 1)).estimatedDistance);
		}

		// The description echoes the fix: -6.1990 and 106.8420 print as -6.199 and 106.842.
		assertEquals("Location: -6.199, 106.842",
				((TextView) fragment.getView().findViewById(R.id.descriptionTextView)).getText().toString());

		// tapping a station asks, then hands its position to the maps app
		shadowOf(fragment.getListView()).performItemClick(0);
		// The positive button confirms the dialog; idle(10) then lets the click's work run before
		// the started intent is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		Intent directions = shadowOf(home).getNextStartedActivity();
		// The destination is Cikini's own position, not the fix's.
		assertEquals("http://maps.google.com/maps?daddr=-6.1983,106.8413", directions.getDataString());
		assertEquals("com.google.android.apps.maps", directions.getComponent().getPackageName());

		// Option 16 starts the map page; peek leaves the intent queued for startNext.
		shadowOf(home).clickMenuItem(16);
		assertFalse(shadowOf(home).peekNextStartedActivity().hasFileDescriptors());
		NearestStationMapActivity mapActivity = (NearestStationMapActivity) startNext(home).get();
		GoogleMap map = ((MapView) mapActivity.findViewById(R.id.map)).getMap();
		List<Marker> markers = map.getMarkers();
		assertEquals(10, markers.size());
		// The markers follow the list's order, so marker i is station i.
		for (int i = 0; i < 10; i++) {
			assertEquals(((NearestStationModel) stations.getItem(i)).name, markers.get(i).getTitle());
		}
		// tapping a marker's info window hands that station's position to the maps app
		NearestStationModel second = (NearestStationModel) stations.getItem(1);
		map.clickInfoWindow(markers.get(1));
		Intent toSecond = shadowOf(mapActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, toSecond.getAction());
		// The address is built from the second station's doubles as Java prints them.
		assertEquals("http://maps.google.com/maps?daddr=" + second.latitude + "," + second.longitude, toSecond.getDataString());
		// the nearest station's line
		assertEquals(1, map.getPolylines().size());
		assertEquals(LineColorCode.LINE_RED_COLOR, map.getPolylines().get(0).getColor());
	}

	@Test
	public void aStationLessThanAMetreNearerStillComesFirst() {
		MainFrActivity home = launchHome();
		pick(home, "NearestStation");
		NearestStationFragment fragment = content(home);
		fix(-6.20165057, 106.81965225); // half way from Karet to Sudirman, a step nearer Sudirman
		NearestStationModel first = (NearestStationModel) fragment.getListAdapter().getItem(0);
		NearestStationModel second = (NearestStationModel) fragment.getListAdapter().getItem(1);
		assertEquals("Sudirman", first.name);
		assertEquals("Karet", second.name);
		// The two distances differ by less than 1, so the order has to come from the fractional
		// distances; with whole numbers the two would tie.
		assertTrue(second.estimatedDistance - first.estimatedDistance < 1);
	}

	@Test
	public void mapModeBeforeAFixSaysThereAreNoStationsYet() {
		MainFrActivity home = launchHome();
		pick(home, "NearestStation");
		shadowOf(home).clickMenuItem(16);
		// With no fix yet there is no list of stations, so option 16 answers with this toast.
		assertEquals("No nearest stations available yet", ShadowToast.getTextOfLatestToast());
	}
}
