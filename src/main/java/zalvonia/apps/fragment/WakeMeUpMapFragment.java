/*
 * Watches the device's position and sounds an alarm once it comes within 500 meters of a station
 * named in the fragment arguments, while a map shows every station with that one highlighted.
 * onCreate finds the station's coordinates in TrainDatabase and registers the inner listener for
 * updates every 8 seconds. Each fix goes through onLocationChanged into
 * processMyLocationForMarkedStation, which updates the description text. On the first fix inside
 * the radius it stops updates and calls toStateAlarmOn. MapView lifecycle calls are forwarded by
 * hand, the camera position is kept in a field across pause and resume, and isCalculationActive is
 * saved with the instance state so the alarm fires only once per fragment and its recreations.
 */
package zalvonia.apps.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import java.util.Calendar;

import zalvonia.apps.R;
import zalvonia.apps.SupportLibs;
import zalvonia.apps.helper.DialogHelper;
import zalvonia.apps.helper.LogMe;
import zalvonia.apps.model.StationModel;
import zalvonia.apps.storage.TrainDatabase;
import zalvonia.apps.supportcomponent.Alarm;

/*
 * Supporting Classes
 * Handling "WakeMeUp Map"
 */
public class WakeMeUpMapFragment extends Fragment {
	private Context context;
	/**
	 * Plays and stops the alarm sound; created in onCreate, started by toStateAlarmOn and stopped
	 * by either dialog callback.
	 */
	private Alarm alarm;
	
	/**
	 * The listener is registered in onCreate and removed when the alarm fires or in onDestroy.
	 */
	private LocationManager locManager;
	private WakeMeUpLocListener locListener;
	
	/*
	 * for station Map
	 */
	private GoogleMap gMap;
	private MapView mapView;
	/**
	 * Every station loaded from TrainDatabase in onCreate; setUpStationMap draws one marker per
	 * entry.
	 */
	private ArrayList<StationModel> listOfStationModels;
	
	/*
	 * camera position kept between pause and resume of the MapView
	 */
	private CameraPosition currentCameraPos;

	/*
	 * for controlling wheteher calculation is still active or not
	 */
	private boolean isCalculationActive;

	/*
	 * for markers
	 */
	private ArrayList<Marker> listOfStationMarkers;

	/*
	 * description text view
	 */
	private TextView descriptionTextView;

	/*
	 * why location updates could not be requested, if they could not
	 */
	private String locationErrorMessage;

	/*
	 * Station Data
	 */
	private String markedStationName;
	/**
	 * Resolved from markedStationName in onCreate; both stay at their default 0.0 when no
	 * arguments were passed.
	 */
	private double markedStationLatitude;
	private double markedStationLongitude;

	/*
	 * radius around the marked station that turns the alarm on (meters)
	 */
	private final int ALARM_ON_RADIUS_500M = 500;
	
	/*
	 * time interval for each location update (milisecond)
	 */
	private final int LOC_MIN_TIME = 8000;	//8000 ms = 8 seconds

	/*
	 * TAG for LogMe
	 */
	private final String TAG = "WAKEMEUP_MAP";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// Creates the shared database instance that the TrainDatabase.instance lookups below read
		// from, so it must come first.
		TrainDatabase.newInstance(context);
		// True on first creation; after recreation it takes the saved value, so an alarm that
		// already fired stays off.
		isCalculationActive = savedInstanceState == null || savedInstanceState.getBoolean("isCalculationActive");
		listOfStationModels = TrainDatabase.instance.getListOfStationModels();
		locListener = new WakeMeUpLocListener();
		locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		alarm = new Alarm(context);

		/*
		 * Get Passed Data from Bundle
		 */
		Bundle args = getArguments();
        if (args != null) {
        	markedStationName = args.getString("markedStationName");
        	// Expects a two-element array: latitude first, then longitude.
        	double[] latAndLng = TrainDatabase.instance.getStationLatLngFromStationName(markedStationName);
        	markedStationLatitude = latAndLng[0];
        	markedStationLongitude = latAndLng[1];
        }
		
		/*
		 * Get gps locations updates
		 */
		try {
			// Passing true limits the choice to enabled providers; null means none is enabled, so
			// the network provider is tried instead and may throw below.
			String locationProvider = locManager.getBestProvider(new Criteria(), true);
			if(locationProvider == null)
				locationProvider = LocationManager.NETWORK_PROVIDER;
			// A minimum distance of 0 delivers an update at most every LOC_MIN_TIME ms however
			// little the device moved.
			locManager.requestLocationUpdates(locationProvider, LOC_MIN_TIME, 0, locListener);
		} catch (IllegalArgumentException e) {
			// the view comes in onCreateView: onActivityCreated shows this
			locationErrorMessage = getString(R.string.error_message_retrieve_location_failed);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mapRootView = inflater.inflate(R.layout.fragment_support_map_in_wakemeup, container, false);
		/*
		 * set up map
		 */
		try {
			// Lets BitmapDescriptorFactory and CameraUpdateFactory be used later in
			// setUpStationMap; on failure the stack trace is printed and setup continues.
			MapsInitializer.initialize(context);
        } catch (GooglePlayServicesNotAvailableException e) {
            // TODO handle this situation
        	e.printStackTrace();
        }
		mapView = (MapView) mapRootView.findViewById(R.id.map);
		// Null is passed rather than savedInstanceState; camera state survives through
		// currentCameraPos instead.
		mapView.onCreate(null); // this creates the mapView
		// May be null when no map is available; onActivityCreated fetches it again before use.
		gMap = mapView.getMap();
		
		descriptionTextView = (TextView) mapRootView.findViewById(R.id.descriptionTextView);
		return mapRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		descriptionTextView.setText(getString(R.string.Initializing_location_calculation) + "...\n");
		// Any stored location error replaces the initializing text, since onCreate could not set
		// it before the view existed.
		if (locationErrorMessage != null) {
			descriptionTextView.setText(locationErrorMessage);
		}
		
		/*
		 * set up the map if it's needed
		 */
		setUpMapIfNeeded();
		/*
		 * enable mapview to get "my location"
		 */
		if (gMap != null) {
			// Shows the device's position dot on the map; this is separate from the fragment's own
			// location updates.
			gMap.setMyLocationEnabled(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		/*
		 * restore the camera position saved in onPause
		 */
		if (currentCameraPos != null) {
            // currentCameraPos is only set in onPause while gMap was non-null, so gMap is usable
            // here; the target is restored at once and the zoom is animated.
            gMap.moveCamera(CameraUpdateFactory.newLatLng(currentCameraPos.target));
            gMap.animateCamera(CameraUpdateFactory.zoomTo(currentCameraPos.zoom));
        }
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		/*
		 * keep the camera position for onResume
		 */
		if (gMap != null) {
            currentCameraPos = gMap.getCameraPosition();
        }
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Persisted so a recreated fragment does not sound the alarm a second time.
		outState.putBoolean("isCalculationActive", isCalculationActive);
	}

	@Override
	public void onDestroy() {
		mapView.onDestroy();
		// Keeps the listener from calling back into this fragment after it is destroyed; updates
		// may already have been removed when the alarm fired.
		locManager.removeUpdates(locListener);
		super.onDestroy();
	}

	/*
	 * setup Map if needed
	 */
	private void setUpMapIfNeeded() {
        // Try to obtain the map from the MapView.
        gMap = mapView.getMap();
        // Check if we were successful in obtaining the map.
        if (gMap != null) {
            // Markers are drawn only when a map was obtained.
            setUpStationMap();
        }
	}
	
	/*
	 * setup Station Map
	 */
	private void setUpStationMap() {
		// A new list on each call; markers are added in the same order as listOfStationModels.
		listOfStationMarkers = new ArrayList<Marker>();
		String snippetMessage;
		BitmapDescriptor markerDescriptor;

		for(int i = 0; i < listOfStationModels.size(); i++) {
			StationModel st = listOfStationModels.get(i);

			// A name match gets the blue default marker; with no marked name nothing matches and
			// every station gets the custom drawable.
			if(st.name.equals(markedStationName)) {
				snippetMessage = getString(R.string.Marked_Station);
				markerDescriptor = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE);
			} else {
				snippetMessage = getString(R.string.Station);
				markerDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.marker2);
			}
			
			MarkerOptions markerOptions = new MarkerOptions()
				.position(new LatLng(st.latitude, st.longitude))
				.title(st.name)
				.snippet(snippetMessage)
				.icon(markerDescriptor);

			Marker marker = gMap.addMarker( markerOptions );
			listOfStationMarkers.add(marker);
		}
		
		/*
		 * set to the marked station position
		 */
		gMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(markedStationLatitude, markedStationLongitude)));
		// After centering on the marked station, zooms to level 10; with no arguments the center
		// is latitude 0, longitude 0.
		gMap.animateCamera(CameraUpdateFactory.zoomTo(10.0f));
	}

	/*
	 * get whether location calculation is still active or not
	 */
	public boolean getCalculationActive() {
		// Turns false once the alarm has fired and stays false, including across saved state.
		return isCalculationActive;
	}
	
	/*
	 * Location Calculation
	 */
	private void processMyLocationForMarkedStation(double myLatitude, double myLongitude) {
		// The result is compared with a radius in meters below and shown as meters in the
		// description.
		float myDistance = SupportLibs.calculateDistanceBetween(markedStationLatitude, markedStationLongitude, myLatitude, myLongitude);
		
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);

		// The float is truncated by the int cast, so a distance of 734.9 shows as ~734.
		descriptionTextView.setText(
			"~" + (int) myDistance + " " + getString(R.string.meters_from_station) + " " + markedStationName +
			" (" + getString(R.string.capture_time) + " " + SupportLibs.pad(hour) + ":" + SupportLibs.pad(minute) + ":" + SupportLibs.pad(second) + ")"
			);

		// Example: at 480 m with the flag still true, the flag is cleared, updates stop and the
		// alarm starts; a fix already queued at 450 m then fails the flag test, so the alarm does
		// not restart.
		if(myDistance <= ALARM_ON_RADIUS_500M && isCalculationActive == true) {
			isCalculationActive = false;
			locManager.removeUpdates(locListener);
			toStateAlarmOn();
		}
	}
	
	/*
	 * turn off alarm
	 */
	private void letAlarmOff() {
		alarm.stop();
	}

	/*
	 * to state alarm on
	 */
	private void toStateAlarmOn() {
		// The sound starts before the dialog appears and runs until the user taps OK or cancels,
		// and both of these stop it.
		alarm.play();
		descriptionTextView.setText(getString(R.string.Welcome_to_station) + " " + markedStationName + ". "
				+ getString(R.string.Hope_you_enjoy_your_trip_with_Zalvonia));
		String title = getString(R.string.Close_to) + " " + markedStationName;
		String message = getString(R.string.info_message_alarm_on);
		String okButton = "OK";
		
		DialogHelper.showMessageDialog(context, title, message, okButton, new  DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				letAlarmOff();
			}}, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					letAlarmOff();
				}});
	}

	/*
	 * Location Listener for GPS
	 */
	private class WakeMeUpLocListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			// Null fixes are ignored.
			if (location != null) {
				double myLatitude = location.getLatitude();
				double myLongitude = location.getLongitude();
				LogMe.d(TAG, "Get wakemeup location");
				processMyLocationForMarkedStation(myLatitude, myLongitude);
			}
		}

		/**
		 * Provider changes are not acted on; a disabled provider simply stops sending fixes.
		 */
		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}
}	// Akhir dari Class => WakeMeUpMapFragment
