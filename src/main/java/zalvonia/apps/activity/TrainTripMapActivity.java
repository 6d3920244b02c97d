/*
 * Hosts a TrainTripMapFragment in the content frame and gives it this activity's intent extras
 * unchanged as its arguments, so the stop list sent by the caller reaches the fragment.
 */
package zalvonia.apps.activity;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import zalvonia.apps.R;
import zalvonia.apps.fragment.TrainTripMapFragment;

public class TrainTripMapActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame_side_navigation);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.title_train_trip));

		TrainTripMapFragment frTrainTripMap = new TrainTripMapFragment();
		frTrainTripMap.setArguments(getIntent().getExtras());
		// Runs on every create, including after the activity is recreated, so a fresh fragment
		// replaces any restored one.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, frTrainTripMap)
				.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}
}
