/*
 * Shows the stations of one train trip on a Google Map hosted in a MapView. The station list
 * arrives through the fragment arguments. onActivityCreated adds a marker for each station and
 * asks TrainLineDrawer to draw the lines given by the colour codes of the first and last stations.
 * The waiting station gets a blue default marker and the camera is centred on it. Lifecycle calls
 * are forwarded to the MapView by hand, and the camera position is saved in onPause and restored
 * in onResume.
 */
package zalvonia.apps.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

import zalvonia.apps.R;
import zalvonia.apps.model.TrainTripStationModel;
import zalvonia.apps.storage.TrainDatabase;
import zalvonia.apps.supportcomponent.TrainLineDrawer;

public class TrainTripMapFragment extends Fragment {
	private final String TAG = "TRAIN_TRIP_STATION_MAP";

	private Context context;
	private MapView mapView;
	private GoogleMap gMap;
	/**
	 * Empty by default and replaced by the argument list when arguments exist; it is read by
	 * index, with the first and last entries used as the trip's ends.
	 */
	private ArrayList<TrainTripStationModel> listOfTrainTripStationModels;
	private ArrayList<Marker> listOfStationMarkers;
	private TrainLineDrawer lineDrawer;
	
	/**
	 * Null until a pause happens with a map present; onResume uses it to restore the view.
	 */
	private CameraPosition currentCameraPos;
	

	// ================= LIFE CYCLE OVERRIDE METHODS =================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();

		TrainDatabase.newInstance(context);

		listOfTrainTripStationModels = new ArrayList<TrainTripStationModel>();
		lineDrawer = new TrainLineDrawer();
		// retrieve the data from bundle into this fragment
		Bundle b = getArguments();
		if (b != null) {
			// The key must match the one the caller used when filling the arguments bundle.
			listOfTrainTripStationModels = b.getParcelableArrayList("listOfTrainTripStationModels");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View inflatedView = inflater
				.inflate(R.layout.fragment_support_map_in_train_trip, container, false);

		// the maps API has to be initialized before the MapView is used
		try {
			// On failure this only logs, and gMap may then be null, which the later null checks
			// handle.
			MapsInitializer.initialize(context);
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}

		mapView = (MapView) inflatedView.findViewById(R.id.map);
		// Passing null means the MapView restores no saved state of its own; the camera is
		// restored from currentCameraPos instead.
		mapView.onCreate(null);

		gMap = mapView.getMap();

		return inflatedView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setUpMapIfNeeded();
		lineDrawer.setGMapIfNeeded(gMap);
		
		if (gMap != null && listOfTrainTripStationModels.size() != 0) {
			TrainTripStationModel startStationModel = listOfTrainTripStationModels.get(0);
			TrainTripStationModel endStationModel = listOfTrainTripStationModels
					.get(listOfTrainTripStationModels.size() - 1);

			ArrayList<Integer> routeIds = new ArrayList<Integer>();
			// Two colour codes are added only when they differ: start 2 and end 5 give [2, 5],
			// while start 3 and end 3 give [3].
			if (startStationModel.colorCode != endStationModel.colorCode) {
				routeIds.add(startStationModel.colorCode);
			}
			routeIds.add(endStationModel.colorCode);

			lineDrawer.setActiveTrainLineIds(routeIds);
			lineDrawer.draw();
		}
	}

	// The following lifecycle calls are forwarded to the MapView
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		if (currentCameraPos != null) {
			// This runs only after an earlier pause, so the first resume keeps the camera set in
			// setUpStationMap.
			gMap.moveCamera(CameraUpdateFactory.newLatLng(currentCameraPos.target));
			gMap.animateCamera(CameraUpdateFactory.zoomTo(currentCameraPos.zoom));
		}
		
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		if (gMap != null) {
			currentCameraPos = gMap.getCameraPosition();
		}

	}

	@Override
	public void onDestroy() {
		// The MapView is destroyed before the fragment's own teardown.
		mapView.onDestroy();
		super.onDestroy();
	}

	// ==================== HELPER METHODS ====================
	private void setUpMapIfNeeded() {
		// the Map might be null if Google Play services APK is not available.
		gMap = mapView.getMap();
		if (gMap != null) {
			setUpStationMap();
		}
	}

	private void setUpStationMap() {
		// These stay at 0,0 when no station is marked as waiting, and if several are marked, the
		// last one wins.
		double waitingStationLatitude = 0;
		double waitingStationLongitude = 0;

		listOfStationMarkers = new ArrayList<Marker>();
		for (int i = 0; i < listOfTrainTripStationModels.size(); i++) {
			TrainTripStationModel st = listOfTrainTripStationModels.get(i);
			String snippetMessage;
			BitmapDescriptor markerDescriptor;
			if (st.isWaitingStation) {
				snippetMessage = getString(R.string.info_message_here_is_your_waiting_station);
				waitingStationLatitude = st.latitude;
				waitingStationLongitude = st.longitude;
				markerDescriptor = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE);
			} else {
				snippetMessage = getString(R.string.Station);
				markerDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.marker2);
			}

			MarkerOptions markerOptions = new MarkerOptions()
					.position(new LatLng(st.latitude, st.longitude)).title(st.name)
					.snippet(snippetMessage).icon(markerDescriptor);
			Marker marker = gMap.addMarker(markerOptions);
			listOfStationMarkers.add(marker);

		}

		gMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(waitingStationLatitude,	waitingStationLongitude)));
		// Zoom level 10, animated after the instant move to the waiting station.
		gMap.animateCamera(CameraUpdateFactory.zoomTo(10));
	}

}
