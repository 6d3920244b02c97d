/*
 * Hosts the wake-me-up map screen. onCreate takes the destination station name from the launching
 * intent and shows it as the action bar subtitle, then passes the same extras to a new map
 * fragment placed in content_frame. Back and Up both ask that fragment whether its calculation is
 * active. If it is, a yes/no dialog must be confirmed before the activity finishes; otherwise the
 * activity closes at once. After a rotation it takes back the fragment restored with its state.
 */
package zalvonia.apps.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import zalvonia.apps.R;
import zalvonia.apps.fragment.WakeMeUpMapFragment;
import zalvonia.apps.helper.DialogHelper;

public class WakeMeUpMapActivity extends SherlockFragmentActivity {
	
	/**
	 * Created or restored in every onCreate, so it is non-null whenever back or Up handling runs.
	 */
	private WakeMeUpMapFragment frWakeMeUpMap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame_side_navigation);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.title_alarm_map));
		
		// Extras may be absent; the subtitle is then left unset, while the fragment still gets the
		// same null extras as its arguments.
		Bundle b = getIntent().getExtras();
		if(b != null){
			String destStationName = b.getString("markedStationName");
			getSupportActionBar().setSubtitle(getString(R.string.Mark_station) + " " + destStationName);
		}
		
		// After a rotation the fragment manager has brought the map fragment back, with its state
		if (savedInstanceState != null) {
			frWakeMeUpMap = (WakeMeUpMapFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
			return;
		}
		frWakeMeUpMap = new WakeMeUpMapFragment();
		frWakeMeUpMap.setArguments(getIntent().getExtras());
		
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, frWakeMeUpMap).commit();
	}
	
	@Override
	public void onBackPressed() {
		if(frWakeMeUpMap.getCalculationActive()){
			showQuitWakeMeUpDialog();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
			case android.R.id.home:
				if(frWakeMeUpMap.getCalculationActive()){
					showQuitWakeMeUpDialog();
				} else {
					finish();
				}
				break;
			
		}
		// Returns true for every item, so no menu selection is passed on to other handlers.
		return true;
	}
	
	private void showQuitWakeMeUpDialog(){
		String title = getString(R.string.title_alarm_map);
		String message = getString(R.string.asking_message_quit_marker_alarm_map);
		DialogHelper.showYesNoDialog(this,
				title,
				message,
				getString(R.string.Quit),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only Quit finishes the activity; Cancel gets a null listener, so the
						// screen and its running calculation stay as they were.
						finish();
					}
				},
				getString(R.string.Cancel),
				null);
	}
}
