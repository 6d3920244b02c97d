/*
 * Loads a train's stops from TrainDatabase by train number and destination station id. It then
 * walks them once to flag the stop named as the departure station and to give each later stop a
 * fare from the running distance. The same list feeds the trip adapter and is also passed, through
 * the map button, as a parcelable list to the map page.
 */
package zalvonia.apps.activity;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

import zalvonia.apps.Constants;
import zalvonia.apps.R;
import zalvonia.apps.SupportLibs;
import zalvonia.apps.adapter.ScheduleTrainTripArrayAdapter;
import zalvonia.apps.model.TrainTripStationModel;
import zalvonia.apps.storage.TrainDatabase;

/**
 * A train's trip: every stop with its time, the waiting station marked, and the fare from there
 * to each later stop.
 */
public class TrainTripActivity extends SherlockListActivity {

	private ArrayList<TrainTripStationModel> listOfTrainTripStationModels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrainDatabase.newInstance(this);

		Bundle b = getIntent().getExtras();
		String trainNumber = b.getString("trainNumber");
		String destinationStationName = b.getString("destinationStationName");
		String destinationStationId = TrainDatabase.instance.getStationIdFromStationName(destinationStationName);
		listOfTrainTripStationModels = TrainDatabase.instance.getTrainTripStations(trainNumber, destinationStationId);
		markWaitingStationAndPrices(b.getString("departureStationName"));

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.Train) + " " + trainNumber);
		getSupportActionBar().setSubtitle(destinationStationName);
		setListAdapter(new ScheduleTrainTripArrayAdapter(this, listOfTrainTripStationModels));
	}

	/**
	 * Stops before the waiting station get no flag and no price, and if no stop carries the
	 * waiting name nothing is marked. Each later stop adds the SupportLibs distance between it and
	 * the stop before it, so a fare follows the path through every stop, not the direct line from
	 * the waiting station.
	 */
	private void markWaitingStationAndPrices(String waitingStationName) {
		boolean isAfterWaitingStation = false;
		float distance = 0;
		for (int i = 0; i < listOfTrainTripStationModels.size(); i++) {
			TrainTripStationModel m = listOfTrainTripStationModels.get(i);
			if (isAfterWaitingStation) {
				// i - 1 is always valid here, because the flag can only have been set at an
				// earlier index.
				TrainTripStationModel previous = listOfTrainTripStationModels.get(i - 1);
				distance += SupportLibs.calculateDistanceBetween(m.latitude, m.longitude,
						previous.latitude, previous.longitude);
				m.isPriceDisplayed = true;
				m.priceAtThisStation = calculatePrice(distance);
			} else if (m.name.equals(waitingStationName)) {
				m.isWaitingStation = true;
				isAfterWaitingStation = true;
			}
		}
	}

	/**
	 * Rp2000 for the first 25 km, Rp1000 more for each further 10 km begun.
	 */
	public static int calculatePrice(float distanceInMeters) {
		double km = distanceInMeters / 1000.0;
		// 0 m and 25 km both give 2000. 25.5 km gives ceil(0.05) = 1, so 3000. 40 km gives
		// ceil(1.5) = 2, so 4000.
		return km <= 25 ? 2000 : 2000 + 1000 * (int) Math.ceil((km - 25) / 10);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Constants.IC_MENU_MAP_TRAIN_TRIP_ID, Menu.NONE, getString(R.string.title_map))
				.setIcon(R.drawable.ic_map2).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case Constants.IC_MENU_MAP_TRAIN_TRIP_ID:
			startActivity(new Intent(this, TrainTripMapActivity.class)
					.putParcelableArrayListExtra("listOfTrainTripStationModels", listOfTrainTripStationModels));
			break;
		}
		return true;
	}
}
