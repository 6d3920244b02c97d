/*
 * Reads the departure station name and waiting time from the intent. onCreate then resolves the
 * station id and the name and colour maps once, and the list of trains comes from TrainDatabase.
 * One flag chooses between the next trains from the waiting time and all trains of the day. The
 * menu button flips the flag, refills the list and rebuilds the menu so its label names the other
 * view. Tapping a train opens its trip with the train number, its destination and this departure
 * station.
 */
package zalvonia.apps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import zalvonia.apps.Constants;
import zalvonia.apps.R;
import zalvonia.apps.SupportLibs;
import zalvonia.apps.adapter.ScheduleTrainArrayAdapter;
import zalvonia.apps.model.TrainScheduleModel;
import zalvonia.apps.storage.TrainDatabase;

/**
 * The trains that stop at the departure station from the waiting time on, or all of the day's.
 */
public class TrainScheduleActivity extends SherlockListActivity {

	private String departureStationName;
	private String waitingStationId;
	private String waitingTime;
	/**
	 * Starts false, so the page opens showing trains from the waiting time.
	 */
	private boolean isShowingAllDay;

	private HashMap<String, String> stationNameCodeMapping;
	private HashMap<String, Integer> stationColorCodeMapping;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrainDatabase.newInstance(this);

		Bundle b = getIntent().getExtras();
		// getExtras is used without a null check, so this page must be started with both extras.
		departureStationName = b.getString("departureStationName");
		waitingTime = b.getString("waitingTime");
		// When the caller passes the Right Now label, it is replaced by the current hour and
		// minute. Each part goes through SupportLibs.pad and the two are joined by a dot.
		if (getString(R.string.Right_Now).equals(waitingTime)) {
			Calendar cal = Calendar.getInstance();
			waitingTime = SupportLibs.pad(cal.get(Calendar.HOUR_OF_DAY)) + "." + SupportLibs.pad(cal.get(Calendar.MINUTE));
		}

		waitingStationId = TrainDatabase.instance.getStationIdFromStationName(departureStationName);
		stationNameCodeMapping = TrainDatabase.instance.getStationNameCodeMapping();
		stationColorCodeMapping = TrainDatabase.instance.getStationColorCodeMapping();

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(departureStationName);
		showTrains();
	}

	private void showTrains() {
		ArrayList<TrainScheduleModel> trains = isShowingAllDay
				? TrainDatabase.instance.findAllTrainsInDay(waitingStationId)
				: TrainDatabase.instance.findNextTrains(waitingStationId, waitingTime);
		getSupportActionBar().setSubtitle(isShowingAllDay ? getString(R.string.All_trains_today)
				: getString(R.string.Trains_from) + " " + waitingTime);
		setListAdapter(new ScheduleTrainArrayAdapter(this, trains, stationNameCodeMapping, stationColorCodeMapping));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The title always names the other view: while all of the day is shown the item offers the
		// waiting-time view, and the reverse.
		menu.add(Menu.NONE, Constants.IC_MENU_FILTER_SCHEDULE_ID, Menu.NONE,
				getString(isShowingAllDay ? R.string.Trains_from : R.string.All_trains_today))
				.setIcon(R.drawable.ic_list2).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case Constants.IC_MENU_FILTER_SCHEDULE_ID:
			isShowingAllDay = !isShowingAllDay;
			showTrains();
			// Rebuilding the menu makes onCreateOptionsMenu read the flipped flag and pick the new
			// title.
			supportInvalidateOptionsMenu();
			break;
		}
		return true;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		TrainScheduleModel m = (TrainScheduleModel) l.getItemAtPosition(position);
		startActivity(new Intent(this, TrainTripActivity.class)
				.putExtra("trainNumber", m.getTrainNumber())
				.putExtra("destinationStationName", m.getDestinationStationName())
				.putExtra("departureStationName", departureStationName));
	}
}
