/*
 * Shows station markers on a MapView. Once a station has been set through
 * setSelectedStationCodeAndName, it repeatedly posts that station's code over HTTP and draws one
 * marker per tracked train located at a known station. Polling runs on trainPosHandler: onStart
 * posts updateTrainPosTask, which starts a RetrieveTrackingTask and reposts itself every 60
 * seconds until onStop removes it. Each task fetches and parses in doInBackground and replaces the
 * train markers in onPostExecute. The camera position is saved in onPause and restored in
 * onResume.
 */
package zalvonia.apps.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.devspark.appmsg.AppMsg;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import zalvonia.apps.R;
import zalvonia.apps.SupportLibs;
import zalvonia.apps.activity.MapTrainLineChooserActivity;
import zalvonia.apps.helper.LineColorCode;
import zalvonia.apps.helper.StationCodeMapper;
import zalvonia.apps.jsonresponse.JSONTrackingResponse;
import zalvonia.apps.model.StationModel;
import zalvonia.apps.model.TrackingModel;
import zalvonia.apps.parser.JSONProcessor;
import zalvonia.apps.storage.TrainDatabase;

public class StationMapWithTrackingFragment extends Fragment {
	private final String TAG = "STATION_MAP";
	
	// Views on the layout
	private MapView mMapView;
	private GoogleMap mMap;
	private LinearLayout llTracking;
	private TextView trackingInfoText;
	
	private Handler trainPosHandler;
	/**
	 * Because trainPosHandler is created in onCreate, this runs on that thread's looper. Each run
	 * starts a fetch at once and then reschedules itself, so the first fetch happens as soon as
	 * the task is posted.
	 */
	private Runnable updateTrainPosTask = new Runnable() {

		public void run() {
			new RetrieveTrackingTask().execute();
			trainPosHandler.postDelayed(this, 60000); // 60 seconds
		}
	};
	
	// Data holder
	private ArrayList<Marker> listOfStationMarkers;
	/**
	 * Holds only the current train markers; clearTrainMap removes them from the map before each
	 * redraw.
	 */
	private ArrayList<Marker> listOfTrainMarkers;
	/**
	 * Station names in getStationNames order; getIndexOfSelectedStation and the dialog listener
	 * return indexes into this array.
	 */
	private String[] listOfStations;
	
	// Line geopoints
	private ArrayList<LatLng> redLineGeopoints;
	private ArrayList<LatLng> orangeLineGeopoints;
	private ArrayList<LatLng> blueLineGeopoints;
	private ArrayList<LatLng> greenLineGeopoints;
	private ArrayList<LatLng> chocolateLineGeopoints;
	private ArrayList<LatLng> pinkLineGeopoints;
	/**
	 * Set to true only by setSelectedStationCodeAndName and never reset in this class.
	 */
	private boolean isInTrackingMode;
	private String selectedStationCode;
	private String selectedStationName;
	
	private CameraPosition currentCameraPos;
	
	// Host activity context
	private Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();

		TrainDatabase.newInstance(context);
		ArrayList<String> arrListOfStations = TrainDatabase.instance.getStationNames();
		// Copied into an array so the dialog listener can index it with the dialog's item
		// position.
		listOfStations = new String[arrListOfStations.size()];
		for (int i = 0; i < arrListOfStations.size(); ++i)
			listOfStations[i] = arrListOfStations.get(i);
		
		// Init line geopoints
		redLineGeopoints = TrainDatabase.instance.getListOfTrainLineGeopoints(LineColorCode.LINE_RED_ID);
		orangeLineGeopoints = TrainDatabase.instance.getListOfTrainLineGeopoints(LineColorCode.LINE_ORANGE_ID);
		blueLineGeopoints = TrainDatabase.instance.getListOfTrainLineGeopoints(LineColorCode.LINE_BLUE_ID);
		greenLineGeopoints = TrainDatabase.instance.getListOfTrainLineGeopoints(LineColorCode.LINE_GREEN_ID);
		chocolateLineGeopoints = TrainDatabase.instance.getListOfTrainLineGeopoints(LineColorCode.LINE_CHOCOLATE_ID);
		pinkLineGeopoints = TrainDatabase.instance.getListOfTrainLineGeopoints(LineColorCode.LINE_PINK_ID);
		
		listOfStationMarkers = new ArrayList<Marker>();
		listOfTrainMarkers = new ArrayList<Marker>();
		
		// Created here so the polling task is bound to the thread that creates the fragment.
		trainPosHandler = new Handler();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_support_map_with_tracking, container, false);
		
        // Gets the MapView from the XML layout and creates it
		try {
			MapsInitializer.initialize(context);	// Required to load map
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}
		
		mMapView = (MapView)rootView.findViewById(R.id.map);
		mMapView.onCreate(null);
		mMap = mMapView.getMap();
		
		llTracking = (LinearLayout) rootView.findViewById(R.id.llTracking);
		trackingInfoText = (TextView) rootView.findViewById(R.id.trackingInfoText);
		
		return rootView;
	}
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	
    	// Setup googlemap object for the first time
    	setUpMapIfNeeded();	
    	
    	// In tracking mode the banner names the chosen station. Otherwise the code and name are
    	// cleared, so a fetch returns null without contacting the server.
    	if (isInTrackingMode) {
    		llTracking.setVisibility(View.VISIBLE);
    		trackingInfoText.setText(getString(R.string.Train_tracking_for_station) + " " + selectedStationName);
    	} else {
    		llTracking.setVisibility(View.GONE);
    		
    		selectedStationCode = null;
    		selectedStationName = null;
    	}
    }
    
    @Override
    public void onResume() {
       super.onResume();
       mMapView.onResume();

       // Restore the current state of the map
       if (currentCameraPos != null) {
    	   mMap.moveCamera(CameraUpdateFactory.newLatLng(currentCameraPos.target));
    	   mMap.animateCamera(CameraUpdateFactory.zoomTo(currentCameraPos.zoom));
       }
    }

    @Override
    public void onPause() {
       super.onPause();
       mMapView.onPause();
       
       // Save the current camera position
       if (mMap != null)
    	   currentCameraPos = mMap.getCameraPosition();
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	// the map exists from onCreateView on; onStop stops the refresh, so it starts here
    	if (isInTrackingMode && mMap != null)
    		trainPosHandler.post(updateTrainPosTask);
    }
    
    @Override
    public void onStop() {
    	// Removing the callback stops future reposts only; a task already running still finishes,
    	// and its onPostExecute checks isAdded.
    	trainPosHandler.removeCallbacks(updateTrainPosTask);
    	super.onStop();
    }
    
    @Override
    public void onDestroy() {
       mMapView.onDestroy();
       super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Request code 0 matches the one used by setTrainLineColoring; resultCode is not checked.
    	if (requestCode == 0) {
    		if (data != null) {
    			// Get the list of showed lines
    			ArrayList<Integer> ids = data.getExtras().getIntegerArrayList("visibleRouteIds");
    			setUpTrainLines(ids);
    		}
    	}
    }
    
    /**
     * Opens the chooser with empty extras. Without a map it only shows a toast.
     */
    public void setTrainLineColoring() {
    	if (mMap != null) {
    		Bundle extras = new Bundle();
        	
    		Intent intent = new Intent(context, MapTrainLineChooserActivity.class).putExtras(extras);
    		startActivityForResult(intent, 0);
    	} else {
    		SupportLibs.toast(context, getString(R.string.Open_train_line_coloring_failed) + ". " +
    				getString(R.string.Needed_google_play_service_to_open_feature));
    	}
    }
    
    private void setUpMapIfNeeded() {
        mMap = mMapView.getMap();
        if (mMap != null) {
            setUpStationMap();
        }
    }
    
    private void setUpStationMap() {
    	// A new list is read from TrainDatabase on each setup, and markers are added in that
    	// order.
    	List<StationModel> stations = TrainDatabase.instance.getListOfStationModels();
    	
    	listOfStationMarkers = new ArrayList<Marker>();
    	
    	// Initialize marker for each station
    	for (int i = 0; i < stations.size(); ++i) {
    		StationModel st = stations.get(i);
    		MarkerOptions markerOptions = new MarkerOptions()
    			.position(new LatLng(st.latitude, st.longitude))
    			.title(st.name)
    			.snippet(getString(R.string.Station))
    			.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker2));
    		
    		Marker marker = mMap.addMarker(markerOptions);
    		listOfStationMarkers.add(marker);
    	}
    	
    	// Set default center on the map
    	mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(-6.386271, 106.852798)));
    	mMap.animateCamera(CameraUpdateFactory.zoomTo(10));
    }
    
    /**
     * Parses each train's position text, which must split on single spaces into exactly two
     * tokens. The first token must contain "BER" or "DI", and the second must be a key in the
     * tracking-name map. For example, "DI X", where X maps to name N, gives a red marker at
     * station N, and "BER X" gives a green one. Every other form is skipped. The index comes from
     * listOfStations but is used on the stations list, so both need the same order.
     */
    private void setUpTrainMap(ArrayList<TrackingModel> trackingList) {
    	clearTrainMap();
    	
    	List<StationModel> stations = TrainDatabase.instance.getListOfStationModels();
    	HashMap<String, String> hmTrackingStName = StationCodeMapper.getNameByTrackingNameInHashMap(); 
    	
    	// Initialize marker for each tracked train
    	listOfTrainMarkers = new ArrayList<Marker>();
    	for (int i = 0; i < trackingList.size(); ++i) {
    		TrackingModel tm = trackingList.get(i);
    		String positionInfoArr[] = tm.getPositionInfo().split(" ");
    		
    		boolean isExist = false;
    		String stationName;
    		int selectedIndexOfTrainPos = -1;
    		boolean isArrived = false;
    		if (positionInfoArr.length == 2 && (positionInfoArr[0].contains("BER") || positionInfoArr[0].contains("DI"))) {
    			isExist = hmTrackingStName.containsKey(positionInfoArr[1]);
    			if (isExist) {
    				stationName = hmTrackingStName.get(positionInfoArr[1]);
    				selectedIndexOfTrainPos = getIndexOfSelectedStation(stationName);
    				// A first token containing "DI" is shown as arrived at the station; otherwise
    				// the train is shown as departing from it.
    				if (positionInfoArr[0].contains("DI"))
    					isArrived = true;
    			}
    		}
    		
    		StationModel sm;
    		// -1 means the text was not parsable or the name was not found; no marker is added.
    		if (selectedIndexOfTrainPos != -1) {
    			sm = stations.get(selectedIndexOfTrainPos);
    			
    			String arrivedInfo;
    			BitmapDescriptor iconMarkerDescriptor;
    			if (isArrived) {
    				arrivedInfo = " " + getString(R.string.at) + " ";
    				iconMarkerDescriptor = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
    			} else {
    				arrivedInfo = " " + getString(R.string.departing_from) + " ";
    				iconMarkerDescriptor = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
    			}
    			
    			MarkerOptions markerOptions = new MarkerOptions()
        			.position(new LatLng(sm.latitude, sm.longitude))
        			.title(getString(R.string.Train) + " " + tm.getTrainNo() + arrivedInfo + sm.name)
        			.snippet(getString(R.string.line) + " " + tm.getLine())
        			.icon(iconMarkerDescriptor);
        		
        		Marker marker = mMap.addMarker(markerOptions);
        		listOfTrainMarkers.add(marker);
    		}
    	}
    }
    
    /**
     * Each marker is removed from the map before the list is emptied, so no earlier train marker
     * stays visible.
     */
    private void clearTrainMap() {
    	for (Marker m : listOfTrainMarkers)
    		m.remove();
    	listOfTrainMarkers.clear();
    }
    
    /**
     * Linear, case-sensitive search that returns the first matching index, or -1 when no name
     * matches.
     */
    private int getIndexOfSelectedStation(String stationName) {
    	int res = -1;
    	
    	for (int i = 0; i < listOfStations.length; ++i)
    		if (listOfStations[i].equals(stationName)) {
    			res = i;
    			break;
    		}
    	return res;
    }
    
    private void setUpTrainLines(List<Integer> selectedRouteIds) {
    }
    
    private class RetrieveTrackingTask extends AsyncTask<Void, Void, JSONTrackingResponse> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before every fetch, including each 60-second refresh.
			showInfoAppMsg(getString(R.string.Retrieve_data_from_InfoKA_KRL_server));	
		}
		
		@Override
		protected JSONTrackingResponse doInBackground(Void... arg) {
			JSONTrackingResponse response = null;
			
			// Return directly if no station is selected
			if (selectedStationCode == null)
				return response;	
			
			// Each task uses its own client; the shutdown below runs whether or not the request
			// threw, because the exception is caught.
			HttpClient httpClient = new DefaultHttpClient();
			
			HttpPost request = new HttpPost("http://info.krl.co.id/cEAVVw5jQ1JGaFpcC0EQREJQEjhfQAdSTVFHDgl1QFhcRhEIXFxHGVNcWkZZRhBBUxhUAEBCWRBdFVsKAksPDQYCBVgBCAc6ZDllNWQ2OWY=");

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			// The selected station code is sent as a form-encoded POST field.
			parameters.add(new BasicNameValuePair("Stasiun_id", selectedStationCode));
			
			try {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters);
				request.setEntity(entity);
				HttpResponse httpResponse = httpClient.execute(request);
				
				// =========================================
				// Retrieve string from InfoKA KRL server
				
				String rawResult = EntityUtils.toString(httpResponse.getEntity());
				
				// ===========================
				// Parse the JSON response
				
				response = JSONProcessor.parsingTrackingJSON(context, rawResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
			httpClient.getConnectionManager().shutdown();
			return response;
		}

		@Override
		protected void onPostExecute(JSONTrackingResponse response) {
			// a screen left meanwhile takes no answer
			if (!isAdded()) {
				return;
			}
			if (response == null) {
				String message = context.getString(R.string.error_message_tracking);
				showErrorAppMsg(message);
			} else if (response.getStatus() == JSONProcessor.STATUS_JSON_OK) {
				setUpTrainMap(response.getListOfTrackingModels());
			}
		}
		
	}
    
    /**
     * Starts a single fetch outside the 60-second cycle. If the fragment is not in tracking mode
     * or has no map, it shows the same toast in both cases.
     */
    public void initTrackingOnMap() {
    	if (isInTrackingMode && mMap != null) {
    		new RetrieveTrackingTask().execute();
    	} else {
    		SupportLibs.toast(context, getString(R.string.Needed_google_play_service_to_open_feature));
    	}
    }
    
    /**
     * Takes effect for the banner and polling only if it is called before onActivityCreated and
     * onStart run.
     */
    public void setSelectedStationCodeAndName(String selectedStationCode, String selectedStationName) {
		this.selectedStationCode = selectedStationCode;
		this.selectedStationName = selectedStationName;
		isInTrackingMode = true;
	}
    
    private void showInfoAppMsg(String message) {
    	// AppMsg style with a 3000 ms duration, shown at the bottom of the host activity.
    	AppMsg.Style style = new AppMsg.Style(3000, R.color.custom);
        AppMsg appMsg = AppMsg.makeText(getActivity(), message, style);
        appMsg.setLayoutGravity(Gravity.BOTTOM);
        appMsg.show();
    }
    
    private void showErrorAppMsg(String message) {
    	AppMsg.Style style = new AppMsg.Style(3000, R.color.dark_red);
        AppMsg appMsg = AppMsg.makeText(getActivity(), message, style);
        appMsg.setLayoutGravity(Gravity.BOTTOM);
        appMsg.show();
    }
    
    /**
     * which is used as an index into both listOfStations and listOfStationMarkers, so the marker
     * order must match the order of the names.
     */
    private class SelectGoToStationDialogListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			double[] geo = TrainDatabase.instance.getStationLatLngFromStationName(listOfStations[which]);
    		mMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(geo[0], geo[1])));
    		
    		// Show the marker info window
    		Marker marker = listOfStationMarkers.get(which);
    		marker.showInfoWindow();
		}
    }
}
