/*
 * Shows each station from TrainDatabase as a marker on a MapView, lets the user type a station
 * name to pan to it, and passes line choices from a chooser activity to a TrainLineDrawer.
 * onCreate loads the station models, onCreateView builds the map and finds the views, and
 * onActivityCreated places the markers and wires the autocomplete field. Markers are added in the
 * same order as listOfStationModels, so one index addresses both lists. The camera position is
 * saved in onPause and restored in onResume, and the MapView is forwarded the fragment's resume,
 * pause and destroy calls.
 */
package zalvonia.apps.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import zalvonia.apps.R;
import zalvonia.apps.SupportLibs;
import zalvonia.apps.activity.MapTrainLineChooserActivity;
import zalvonia.apps.adapter.AutoCompleteArrayAdapter;
import zalvonia.apps.helper.LogMe;
import zalvonia.apps.model.StationModel;
import zalvonia.apps.storage.TrainDatabase;
import zalvonia.apps.supportcomponent.TrainLineDrawer;

public class StationMapFragment extends Fragment {
	private final String TAG = "STATION_MAP";
	
	// Views on the layout
	private MapView mapView;
	/**
	 * Stays null when the map cannot be obtained; showTrainLineColoringChooser and onPause check
	 * it before use.
	 */
	private GoogleMap gMap;
	private AutoCompleteTextView stationAutoComplete;
	private Button goToButton;
	
	// Data holder
	private ArrayList<StationModel> listOfStationModels;
	/**
	 * Parallel to listOfStationModels: entry i is the marker for station i. It is only created
	 * when gMap is non-null.
	 */
	private ArrayList<Marker> listOfStationMarkers;
	/**
	 * Camera saved in onPause and reapplied in onResume, because the MapView is created without
	 * saved state.
	 */
	private CameraPosition currentCameraPos;
	
	// Train line drawer
	private TrainLineDrawer lineDrawer;
	
	// Host activity context
	private Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();

		// Must run before TrainDatabase.instance is read here and later in performGoToStation.
		TrainDatabase.newInstance(context);

		listOfStationModels = TrainDatabase.instance.getListOfStationModels();
		
		lineDrawer = new TrainLineDrawer();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_support_map, container, false);
		
        // Gets the MapView from the XML layout and creates it
		try {
			// A failure is only printed, so gMap may come back null and the null checks below take
			// over.
			MapsInitializer.initialize(context);	// Required to load map
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}
		
		mapView = (MapView)rootView.findViewById(R.id.map);
		stationAutoComplete = (AutoCompleteTextView)rootView.findViewById(R.id.stationAutoComplete);
		goToButton = (Button)rootView.findViewById(R.id.goToButton);

		// Passing null means the MapView restores nothing itself; currentCameraPos does that job
		// instead.
		mapView.onCreate(null);
		gMap = mapView.getMap();
		return rootView;
	}
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	
    	// Setup googlemap object for the first time
    	setUpMapIfNeeded();	
    	// Sets variable for lineDrawer
    	lineDrawer.setGMapIfNeeded(gMap);
    	
    	// Names are collected in model order, so the suggestion list follows the station list.
    	ArrayList<String> stationNames = new ArrayList<String>(listOfStationModels.size());
    	for (int i = 0; i < listOfStationModels.size(); ++i) {
    		StationModel m = listOfStationModels.get(i);
    		stationNames.add(m.name);
    	}

    	AutoCompleteArrayAdapter adapter = new AutoCompleteArrayAdapter(context, stationNames);
    	stationAutoComplete.setAdapter(adapter);
    	// A threshold of 1 shows suggestions after the first typed character.
    	stationAutoComplete.setThreshold(1);
    	
    	goToButton.setOnClickListener(new GoToStationClickListener());
    	stationAutoComplete.setOnKeyListener(new GoToStationKeyListener());
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the one sent by showTrainLineColoringChooser. resultCode is not
		// checked, so any result that carries data triggers a redraw.
		if (requestCode == 0) {
			if (data != null) {
				// Get the list of line ids to be drawn
				ArrayList<Integer> listOfActiveTrainLineIds = data.getExtras().getIntegerArrayList(
						"visibleTrainLineIds");

				setUpTrainLines(listOfActiveTrainLineIds);
			}
		}
	}
    
    @Override
    public void onResume() {
       super.onResume();
       mapView.onResume();

       // Restore the current state of the map
       if (currentCameraPos != null) {
    	   // The centre is moved instantly and then the zoom is animated, which brings back both
    	   // parts of the saved camera.
    	   gMap.moveCamera(CameraUpdateFactory.newLatLng(currentCameraPos.target));
    	   gMap.animateCamera(CameraUpdateFactory.zoomTo(currentCameraPos.zoom));
       }
    }

    @Override
    public void onPause() {
       super.onPause();
       mapView.onPause();
       
       // Save the current camera position
       if (gMap != null)
    	   currentCameraPos = gMap.getCameraPosition();
    }
    
    @Override
    public void onDestroy() {
       mapView.onDestroy();
       super.onDestroy();
    }
    
    /**
     * Sends the currently active line ids so the chooser can start from them; its answer comes
     * back through onActivityResult with request code 0. Without a map it only shows a toast.
     */
    public void showTrainLineColoringChooser() {
    	if (gMap != null) {
    		Bundle extras = new Bundle();
        	ArrayList<Integer> ids = lineDrawer.getActiveTrainLineIds();
        	
        	extras.putIntegerArrayList("visibleTrainLineIds", ids);
        	
    		Intent intent = new Intent(context, MapTrainLineChooserActivity.class).putExtras(extras);
    		startActivityForResult(intent, 0);
    	} else {
    		SupportLibs.toast(context, getString(R.string.Open_train_line_coloring_failed) + ". " +
    				getString(R.string.Needed_google_play_service_to_open_feature));
    	}
    }
    
    private void setUpMapIfNeeded() {
        gMap = mapView.getMap();
        if (gMap != null) {
            setUpStationMap();
        }
    }
    
    private void setUpStationMap() {  
    	// A fresh list is made on each call and filled in station order, so index i matches
    	// listOfStationModels entry i.
    	listOfStationMarkers = new ArrayList<Marker>();
    	
    	// Initialize marker for each station
    	for (int i = 0; i < listOfStationModels.size(); ++i) {
    		StationModel m = listOfStationModels.get(i);
    		MarkerOptions markerOptions = new MarkerOptions()
    			.position(new LatLng(m.latitude, m.longitude))
    			.title(m.name)
    			.snippet(getString(R.string.Station))
    			.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker2));
    		Marker marker = gMap.addMarker(markerOptions);
    		listOfStationMarkers.add(marker);
    	}
    	
    	// Set default center on the map
    	gMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(-6.209405, 106.849844)));
    	gMap.animateCamera(CameraUpdateFactory.zoomTo(10));   	
    }
    
    /**
     * Replaces the drawer's active ids with the chosen ones and then redraws.
     */
    private void setUpTrainLines(ArrayList<Integer> selectedRouteIds) {
		// Draw the appropriate line geopoints
    	lineDrawer.setActiveTrainLineIds(selectedRouteIds);
    	lineDrawer.draw();
	}
    
    private class GoToStationClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			performGoToStation();
			
			// Hide keyboard and reset autocomplete field's focus
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard and drops focus after the jump, so the map becomes visible again.
			imm.hideSoftInputFromWindow(stationAutoComplete.getWindowToken(), 0);
			stationAutoComplete.clearFocus();
		}
    }
    
    private class GoToStationKeyListener implements View.OnKeyListener {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// If the key is the "enter" button, once per press
			if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
				performGoToStation();
				
				// Hide keyboard and reset autocomplete field's focus
				InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(stationAutoComplete.getWindowToken(), 0);
				stationAutoComplete.clearFocus();
				return true;
			}
			// Returning false lets every other key reach the text field as normal input.
			return false;
		}
    }
    
    /**
     * Looks up the typed name in TrainDatabase, where latitude and longitude both 0 mean not
     * found. The info window is opened for the first model whose name matches ignoring case; if
     * none matches, only the camera moves.
     */
    private void performGoToStation() {
		String stationNameFromInput = stationAutoComplete.getText().toString();
		double[] latLng = TrainDatabase.instance.getStationLatLngFromStationName(stationNameFromInput);
		
		if (!(latLng[0] == 0 && latLng[1] == 0)) {
			// Show station info window
			for (int i = 0; i < listOfStationModels.size(); ++i) {
				StationModel m = listOfStationModels.get(i);
				if (m.name.equalsIgnoreCase(stationNameFromInput)) {
					listOfStationMarkers.get(i).showInfoWindow();
					break;
				}
			}
			
			gMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(latLng[0], latLng[1])));
		} else {
			SupportLibs.toast(context, getString(R.string.warning_message_unknown_station));
		}
		
		// Logs the input and the looked-up pair, including 0,0 for an unknown name.
		LogMe.d(TAG, "Input station " + stationNameFromInput + "(" + latLng[0] + ", " + latLng[1] + ")");
    }
}
