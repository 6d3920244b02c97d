/*
 * Tests the train tracking fragment, which lists the trains a tracking service reports for a
 * chosen station. The base class serves that service and can stop it. trackStation opens the
 * fragment from the home menu and selects the station in its spinner. Menu items then refresh the
 * list, open the tracking map fragment and return to the list. Later tests stop the server to make
 * fetches fail, and the last one holds AsyncTask work in a list so that answers arrive after their
 * screen has been left.
 */
package zalvonia.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import zalvonia.apps.fractivity.MainFrActivity;
import zalvonia.apps.fragment.StationMapWithTrackingFragment;
import zalvonia.apps.fragment.TrainTrackingFragment;
import zalvonia.apps.helper.StationCodeMapper;

@RunWith(AppTestRunner.class)
public class TrainTrackingTest extends AppTestBase {

	private static TrainTrackingFragment trackStation(MainFrActivity home, String station) {
		pick(home, "TrainTracking");
		TrainTrackingFragment fragment = content(home);
		Spinner spinner = (Spinner) fragment.getView().findViewById(R.id.spinnerStation);
		// Selects the station by matching the spinner's items rather than a fixed position; if no
		// item equals the name, the selection is left unchanged.
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).equals(station)) {
				spinner.setSelection(i);
			}
		}
		idle(100);
		return fragment;
	}

	@Test
	public void aStationThatTrainsReachListsThemWithTheirPositions() {
		TrainTrackingFragment fragment = trackStation(launchHome(), "Manggarai");
		ListAdapter trains = fragment.getListAdapter();
		assertTrue(trains.getCount() > 0);
		for (int i = 0; i < trains.getCount(); i++) {
			View row = trains.getView(i, null, fragment.getListView());
			String position = ((TextView) row.findViewById(R.id.positionInfo)).getText().toString();
			assertTrue(position, position.equals("Arrived at") || position.equals("Departing from"));
			String station = ((TextView) row.findViewById(R.id.positionInStationInfo)).getText().toString();
			// The station shown in each row must be a key of the tracking code map.
			assertTrue(station, StationCodeMapper.getTrackingCodeByNameInHashMap().containsKey(station));
			assertTrue(((TextView) row.findViewById(R.id.trainNo)).getText().toString().startsWith("Train "));
		}
		// the station is remembered
		assertEquals("Manggarai", fragment.getSelectedStationName());
		// The selection is kept both as the display name and as the tracking code.
		assertEquals("MRI", fragment.getSelectedStationCode());
	}

	@Test
	public void withoutTheServiceTheListSaysItCannotBeReached() {
		MainFrActivity home = launchHome();
		TrainTrackingFragment fragment = trackStation(home, "Manggarai");
		// Stopping the server before the refresh makes that fetch fail. The failure must empty the
		// list and show the message.
		stopServer();
		shadowOf(home).clickMenuItem(8);
		idle(100);
		assertEquals(0, fragment.getListAdapter().getCount());
		TextView info = (TextView) fragment.getView().findViewById(R.id.textInfo);
		assertEquals("Unable to reach the train tracking service", info.getText().toString());
	}

	@Test
	public void aStationWithoutTrackingSaysSo() {
		MainFrActivity home = launchHome();
		trackStation(home, "Manggarai");
		TrainTrackingFragment fragment = trackStation(home, "Nambo");
		// Choosing Nambo shows a toast, and the spinner goes back to the station that was tracked
		// before.
		assertEquals("No tracking service at station Nambo", ShadowToast.getTextOfLatestToast());
		// the spinner goes back to the station tracked before
		assertEquals("Manggarai", fragment.getSelectedStationName());
	}

	@Test
	public void theTrackingMapPutsOneMarkerPerTrainAtItsStation() {
		MainFrActivity home = launchHome();
		trackStation(home, "Manggarai");
		shadowOf(home).clickMenuItem(12);
		idle(100);
		StationMapWithTrackingFragment mapFragment = content(home);
		assertEquals("Train tracking for station Manggarai",
				((TextView) mapFragment.getView().findViewById(R.id.trackingInfoText)).getText().toString());
		// The map screen adds the menu item that leads back to the list.
		assertTrue(optionsMenu(home).findItem(13) != null);

		// the trains are there from the map's first opening
		GoogleMap map = ((MapView) mapFragment.getView().findViewById(R.id.map)).getMap();
		List<Marker> markers = map.getMarkers();
		HashSet<String> trains = new HashSet<String>();
		int trainMarkers = 0;
		for (Marker m : markers) {
			if (m.getTitle().startsWith("Train ")) {
				trainMarkers++;
				// Train marker titles start with "Train <number>", so the second word is the
				// number. Titles that contain " at " are arrivals and must be red; all others must
				// be green.
				trains.add(m.getTitle().split(" ")[1]);
				boolean arrived = m.getTitle().contains(" at ");
				assertEquals(arrived ? BitmapDescriptorFactory.HUE_RED : BitmapDescriptorFactory.HUE_GREEN, m.getHue(), 0);
				boolean atStation = false;
				for (Marker station : markers) {
					// A train marker sits on a station when some non-train marker has the same
					// position and the train's title ends with a space followed by that station's
					// title.
					atStation |= !station.getTitle().startsWith("Train ") && station.getPosition().equals(m.getPosition())
							&& m.getTitle().endsWith(" " + station.getTitle());
				}
				assertTrue(m.getTitle(), atStation);
			}
		}
		assertTrue(trainMarkers > 0);
		// Equal counts mean no train number has two markers.
		assertEquals(trains.size(), trainMarkers);

		// Refresh puts them again, not twice
		int allMarkers = markers.size();
		shadowOf(home).clickMenuItem(8);
		idle(100);
		// The marker total after a refresh is unchanged, so the earlier train markers must not
		// stay next to the new ones.
		assertEquals(allMarkers, map.getMarkers().size());

		shadowOf(home).clickMenuItem(13);
		idle(100);
		assertTrue(content(home) instanceof TrainTrackingFragment);
	}

	@Test
	public void comingBackToTheListFetchesAgain() {
		ActivityController<? extends Activity> controller = homeController();
		TrainTrackingFragment fragment = trackStation((MainFrActivity) controller.get(), "Manggarai");
		// Going through stop and restart must fetch again on resume. With the server stopped, that
		// fetch fails and its message shows.
		controller.pause().stop();
		stopServer();
		controller.restart().resume();
		idle(100);
		TextView info = (TextView) fragment.getView().findViewById(R.id.textInfo);
		assertEquals("Unable to reach the train tracking service", info.getText().toString());
	}

	@Test
	public void anAnswerThatComesAfterItsScreenIsLeftIsDropped() {
		MainFrActivity home = launchHome();
		TrainTrackingFragment list = trackStation(home, "Manggarai");
		List<Runnable> inFlight = new ArrayList<Runnable>();
		// Queued AsyncTask runnables are added to inFlight instead of running, so the test decides
		// when each answer arrives.
		ShadowPausedAsyncTask.overrideExecutor(inFlight::add);
		shadowOf(home).clickMenuItem(8);
		// the list is left for the map before its answer, a failure, comes
		shadowOf(home).clickMenuItem(12);
		idle(100);
		stopServer();
		// Runs the list's refresh after the list has been left for the map; with the server
		// stopped, it fails.
		inFlight.remove(0).run();
		idle(100);
		// and the map for the list before the map's answer comes
		shadowOf(home).clickMenuItem(13);
		idle(100);
		// Runs, one at a time, whatever the map and the return to the list queued, idling after
		// each so its result is delivered.
		while (!inFlight.isEmpty()) {
			inFlight.remove(0).run();
			idle(100);
		}
		// The same list fragment object must be back on screen, showing the failure text.
		assertTrue(content(home) == list);
		TextView info = (TextView) list.getView().findViewById(R.id.textInfo);
		assertEquals("Unable to reach the train tracking service", info.getText().toString());
	}
}
