/*
 * Hosts a NearestStationMapFragment full-screen under an action bar titled for the nearest-station
 * map, with a subtitle built from Constants.NUM_OF_NEAREST_STATIONS. The launching intent's extras
 * are handed to the fragment as its arguments, and the up button closes the screen.
 */
package zalvonia.apps.activity;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import zalvonia.apps.Constants;
import zalvonia.apps.R;
import zalvonia.apps.fragment.NearestStationMapFragment;

public class NearestStationMapActivity extends SherlockFragmentActivity{

	private NearestStationMapFragment frNearestStationMap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame_side_navigation);
        
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.title_nearest_station_map));
        getSupportActionBar().setSubtitle(Constants.NUM_OF_NEAREST_STATIONS + " " + getString(R.string.nearest_stations));
		
		frNearestStationMap = new NearestStationMapFragment();
		// The fragment reads whatever this activity was started with through these arguments.
		frNearestStationMap.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction()
        .replace(R.id.content_frame, frNearestStationMap)
        .commit();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
        }
		// Every item is reported as handled, but only the home (up) button acts, by finishing this
		// activity.
		return true;
	}

}
