/*
 * Drives the schedule screens end to end from the home activity. The first page of the home pager
 * takes a station name and a waiting-time spinner position, and its button opens the schedule
 * list. A row in that list opens the trip, and a menu item on the trip opens its map. The helpers
 * schedulePage and showSchedule fill that page and return the activity it starts, so each test
 * begins from a fresh home launch. Beside the screens, the tests check the remembered preferences,
 * the station suggestions, the unknown-station toast and the fare function on its own.
 */
package zalvonia.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import zalvonia.apps.activity.TrainScheduleActivity;
import zalvonia.apps.activity.TrainTripActivity;
import zalvonia.apps.activity.TrainTripMapActivity;
import zalvonia.apps.fractivity.MainFrActivity;
import zalvonia.apps.model.TrainScheduleModel;
import zalvonia.apps.model.TrainTripStationModel;
import zalvonia.apps.storage.PrefsStorage;

@RunWith(AppTestRunner.class)
public class ScheduleTest extends AppTestBase {

	/**
	 * Reads the view of the first pager page through the adapter's getItem(0). The casts hold only
	 * while the pager's adapter is a FragmentPagerAdapter and page 0 holds the schedule form.
	 */
	private static View schedulePage(MainFrActivity home) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
	}

	private static TrainScheduleActivity showSchedule(MainFrActivity home, String station, int waitingTimePos) {
		View page = schedulePage(home);
		((AutoCompleteTextView) page.findViewById(R.id.stationAutoComplete)).setText(station);
		((Spinner) page.findViewById(R.id.spinnerWaitingTime)).setSelection(waitingTimePos);
		idle(100);
		page.findViewById(R.id.showScheduleButton).performClick();
		// The activity that startNext returns is cast to the schedule screen, so the cast fails if
		// the button opened anything else.
		return (TrainScheduleActivity) startNext(home).get();
	}

	@Test
	public void scheduleListsNextTrainsInTimeOrderAndTheFilterShowsTheWholeDay() {
		// waiting time 09.00: "Right Now" comes first, then 00.00
		TrainScheduleActivity schedule = showSchedule(launchHome(), "Manggarai", 10);
		ListAdapter trains = schedule.getListAdapter();
		// Times are compared as "HH.mm" strings, which sort like clock times only because the
		// hours are zero-padded: "09.15" comes before "10.02" because '0' < '1'. Starting from
		// "09.00" also checks that no train earlier than the chosen waiting time is listed.
		String previous = "09.00";
		for (int i = 0; i < trains.getCount(); i++) {
			String time = ((TrainScheduleModel) trains.getItem(i)).getArrivedTime();
			assertTrue(time.compareTo(previous) >= 0);
			previous = time;
		}
		// The row is built fresh from the adapter, so its text fields can be checked against the
		// model at position 0 without any layout or scrolling.
		View row = trains.getView(0, null, schedule.getListView());
		TrainScheduleModel first = (TrainScheduleModel) trains.getItem(0);
		assertEquals(first.getDestinationStationName(), ((TextView) row.findViewById(R.id.destinationStationTextView)).getText());
		assertEquals("Train " + first.getTrainNumber(), ((TextView) row.findViewById(R.id.trainNumberTextView)).getText().toString());

		// both choices are remembered
		assertEquals("Manggarai", PrefsStorage.instance.getStationNameInSchedulePrefs());
		// The preference stores the spinner position, 10, and not the time it shows.
		assertEquals(10, PrefsStorage.instance.getWaitingTimeSpinPosInSchedulePrefs());

		// After menu item 7 the activity holds a new adapter. It must be longer than the filtered
		// one and start at a time in the 04 hour.
		shadowOf(schedule).clickMenuItem(7);
		ListAdapter allDay = schedule.getListAdapter();
		assertTrue(allDay.getCount() > trains.getCount());
		assertTrue(((TrainScheduleModel) allDay.getItem(0)).getArrivedTime().startsWith("04."));
	}

	@Test
	public void theStationFieldMatchesATypedPartOfAName() {
		AutoCompleteTextView field = (AutoCompleteTextView) schedulePage(launchHome()).findViewById(R.id.stationAutoComplete);
		final ListAdapter names = field.getAdapter();
		((Filterable) names).getFilter().filter("GGAR");
		waitFor(() -> names.getCount() == 1);
		assertEquals("Manggarai", names.getItem(0));
		// A threshold of 1 means suggestions appear after a single typed character.
		assertEquals(1, field.getThreshold());
	}

	@Test
	public void unknownStationWarnsAndOpensNothing() {
		MainFrActivity home = launchHome();
		View page = schedulePage(home);
		((AutoCompleteTextView) page.findViewById(R.id.stationAutoComplete)).setText("Atlantis");
		page.findViewById(R.id.showScheduleButton).performClick();
		assertEquals("Unknown station", ShadowToast.getTextOfLatestToast());
		// Beyond the toast, the click must queue no activity, so an unknown name never reaches the
		// schedule screen.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void tripMarksTheWaitingStationPricesLaterStopsAndShowsItsMap() {
		TrainScheduleActivity schedule = showSchedule(launchHome(), "Manggarai", 10);
		ListView list = schedule.getListView();
		shadowOf(list).performItemClick(0);
		TrainTripActivity trip = (TrainTripActivity) startNext(schedule).get();

		ListAdapter stops = trip.getListAdapter();
		boolean afterWaiting = false;
		int waitingIndex = -1;
		// Walks the stops in order. isPriceDisplayed must be false up to and including the waiting
		// station and true for every stop after it, because afterWaiting only flips after the
		// waiting stop's own check. With stops A, Manggarai, B the expected flags are false,
		// false, true.
		for (int i = 0; i < stops.getCount(); i++) {
			TrainTripStationModel m = (TrainTripStationModel) stops.getItem(i);
			assertEquals(afterWaiting, m.isPriceDisplayed);
			if (m.isWaitingStation) {
				assertEquals("Manggarai", m.name);
				afterWaiting = true;
				waitingIndex = i;
			}
		}
		assertTrue(afterWaiting);
		// The stop right after the waiting station must exist and cost 2000, the lowest fare. Its
		// row renders that price with an "Rp " prefix.
		TrainTripStationModel nextStop = (TrainTripStationModel) stops.getItem(waitingIndex + 1);
		assertEquals(2000, nextStop.priceAtThisStation);
		View row = stops.getView(waitingIndex + 1, null, trip.getListView());
		assertEquals("Rp 2000", ((TextView) row.findViewById(R.id.priceAtThisStationTextView)).getText().toString());

		shadowOf(trip).clickMenuItem(17);
		// Peeks without consuming the intent, so startNext can still start the same map request.
		assertFalse(shadowOf(trip).peekNextStartedActivity().hasFileDescriptors());
		TrainTripMapActivity map = (TrainTripMapActivity) startNext(trip).get();
		GoogleMap gMap = ((MapView) map.findViewById(R.id.map)).getMap();
		// There is one marker per trip stop, in list order, since the waiting stop's marker is
		// found at the waiting index.
		assertEquals(stops.getCount(), gMap.getMarkers().size());
		assertEquals("Here is your waiting station", gMap.getMarkers().get(waitingIndex).getSnippet());
		assertFalse(gMap.getPolylines().isEmpty());
	}

	@Test
	public void fareIsRp2000ForTheFirst25KmAndRp1000ForEachFurther10KmBegun() {
		// Distances are in metres. 24000 stays within the first 25 km and costs 2000. 26000 goes 1
		// km over, which begins one 10 km step, so 3000. 60000 goes 35 km over, which begins four
		// steps: 2000 + 4 × 1000 = 6000.
		assertEquals(2000, TrainTripActivity.calculatePrice(24000));
		assertEquals(3000, TrainTripActivity.calculatePrice(26000));
		assertEquals(6000, TrainTripActivity.calculatePrice(60000));
	}
}
