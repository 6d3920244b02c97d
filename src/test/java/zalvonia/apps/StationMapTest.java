/*
 * Checks the station map fragment that the home menu opens. The tests cover its initial markers
 * and camera, the go-to field that moves the camera and opens one marker's info window, and the
 * line chooser activity whose checked lines come back as coloured polylines. The chooser round
 * trip is driven by hand: the request intent is peeked before the chooser starts, and its result
 * is fed back to the home activity.
 */
package zalvonia.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import zalvonia.apps.activity.MapTrainLineChooserActivity;
import zalvonia.apps.fractivity.MainFrActivity;
import zalvonia.apps.fragment.StationMapFragment;
import zalvonia.apps.helper.LineColorCode;

@RunWith(AppTestRunner.class)
public class StationMapTest extends AppTestBase {

	@Test
	public void goingToAStationMovesTheCameraThereAndShowsItsMarker() {
		MainFrActivity home = launchHome();
		pick(home, "Map");
		StationMapFragment fragment = content(home);
		GoogleMap map = ((MapView) fragment.getView().findViewById(R.id.map)).getMap();
		// The map opens with 62 station markers and the camera on a fixed start point, against
		// which the later moves are measured.
		assertEquals(62, map.getMarkers().size());
		assertEquals(new LatLng(-6.209405, 106.849844), map.getCameraPosition().target);

		AutoCompleteTextView station = (AutoCompleteTextView) fragment.getView().findViewById(R.id.stationAutoComplete);
		station.setText("Bogor");
		fragment.getView().findViewById(R.id.goToButton).performClick();
		assertEquals(new LatLng(-6.5955, 106.7905), map.getCameraPosition().target);
		// Only the marker titled with the chosen station may have its info window open; all others
		// must be closed.
		for (Marker m : map.getMarkers()) {
			assertEquals(m.getTitle().equals("Bogor"), m.isInfoWindowShown());
		}

		station.setText("Atlantis");
		fragment.getView().findViewById(R.id.goToButton).performClick();
		assertEquals("Unknown station", ShadowToast.getTextOfLatestToast());
		// An unknown name leaves the camera where the last valid search put it.
		assertEquals(new LatLng(-6.5955, 106.7905), map.getCameraPosition().target);
	}

	@Test
	public void theLinesCheckedInTheChooserAreDrawnInTheirColours() {
		MainFrActivity home = launchHome();
		pick(home, "Map");
		StationMapFragment fragment = content(home);
		GoogleMap map = ((MapView) fragment.getView().findViewById(R.id.map)).getMap();

		shadowOf(home).clickMenuItem(9);
		// Kept so that receiveResult can answer this exact request once the chooser finishes.
		Intent request = shadowOf(home).peekNextStartedActivity();
		MapTrainLineChooserActivity chooser = (MapTrainLineChooserActivity) startNext(home).get();
		ListView lines = chooser.getListView();
		assertEquals(8, lines.getCount());
		lines.setItemChecked(0, true); // Bogor/Depok - Manggarai - Jakarta Kota
		lines.setItemChecked(4, true); // Tangerang - Duri
		// Pressing Back is what makes the chooser set its result from the checked rows. That
		// result intent is then read from the chooser's shadow.
		chooser.onBackPressed();
		shadowOf(home).receiveResult(request, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());

		HashSet<Integer> colours = new HashSet<Integer>();
		for (Polyline line : map.getPolylines()) {
			colours.add(line.getColor());
		}
		// The colours are compared as a set, so drawing order does not matter. The size check that
		// follows rules out two polylines of the same colour.
		assertEquals(new HashSet<Integer>(Arrays.asList(LineColorCode.LINE_RED_COLOR, LineColorCode.LINE_CHOCOLATE_COLOR)), colours);
		assertEquals(2, map.getPolylines().size());

		// the chooser opens again with those lines checked
		shadowOf(home).clickMenuItem(9);
		chooser = (MapTrainLineChooserActivity) startNext(home).get();
		// Reopening must restore exactly the two checked rows and no others.
		assertTrue(chooser.getListView().isItemChecked(0));
		assertTrue(chooser.getListView().isItemChecked(4));
		assertEquals(2, chooser.getListView().getCheckedItemCount());
	}
}
