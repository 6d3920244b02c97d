/*
 * Shows the stations passed in through the fragment arguments as map markers and highlights the
 * train line of the first station in the list. onCreate reads the station list, the user's
 * coordinates and the place name from the arguments. onCreateView initializes the MapView.
 * onActivityCreated fills the location label, places the markers, centres the camera and has
 * TrainLineDrawer draw the line. The MapView is passed the fragment's resume, pause and destroy
 * callbacks, and the camera position saved in onPause is restored in onResume. Tapping a marker's
 * info window hands that marker's coordinates to SupportLibs.callGMapActivity.
 */
package zalvonia.apps.fragment;

import android.content.Context;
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
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import zalvonia.apps.R;
import zalvonia.apps.SupportLibs;
import zalvonia.apps.helper.LogMe;
import zalvonia.apps.model.NearestStationModel;
import zalvonia.apps.storage.TrainDatabase;
import zalvonia.apps.supportcomponent.TrainLineDrawer;

public class NearestStationMapFragment extends Fragment
{
	private final String TAG = "NEAREST_STATION_MAP";
	private Context context;
	private MapView mapView;
	private GoogleMap gMap;
	/**
	 * Camera snapshot taken in onPause. It stays null until the first pause, so the first onResume
	 * leaves the camera where setUpStationMap put it.
	 */
	private CameraPosition currentCameraPos;
	private ArrayList<Marker> listOfStationMarkers;
	private ArrayList<NearestStationModel> listOfNearestStationModels;
	private TrainLineDrawer lineDrawer;
	private TextView descriptionTextView;
	private double myLatitude, myLongitude;
	private String myLocationName;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		context = getActivity();
		
		// Prepares the shared database instance before anything in this fragment draws on the map.
		TrainDatabase.newInstance(context);
		// Empty default, used when the fragment is created without an arguments bundle.
		listOfNearestStationModels = new ArrayList<NearestStationModel>();
		lineDrawer = new TrainLineDrawer();
		
		Bundle b = this.getArguments();
		if (b != null) {
			listOfNearestStationModels = b.getParcelableArrayList("listOfNearestStationModels");
			myLatitude = b.getDouble("myLatitude");
			myLongitude = b.getDouble("myLongitude");
			myLocationName = b.getString("myLocationName");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View inflatedView = inflater.inflate(R.layout.fragment_support_map_in_nearest_station, container, false);
		
		try {
			MapsInitializer.initialize(context);
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}

		mapView = (MapView) inflatedView.findViewById(R.id.map);
		// The MapView needs its own onCreate before getMap is called. Passing null means no saved
		// map state is restored.
		mapView.onCreate(null);
		gMap = mapView.getMap();

		descriptionTextView = (TextView) inflatedView.findViewById(R.id.descriptionTextView);
		
		return inflatedView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Display start text label
		if (myLatitude != 0 && myLongitude != 0) {
			descriptionTextView.setText(	getString(R.string.Location) + ": "  + myLatitude + ", " + myLongitude );
			
			if (myLocationName != null) {
				// A place name, when one was passed, replaces the coordinate text set just above.
				descriptionTextView.setText( getString(R.string.Location) + ": " + myLocationName );
			}
			
		} else {
			descriptionTextView.setVisibility(View.GONE);
		}
		
		// setup map
		setUpMapIfNeeded();
		// getMap yields null when the map cannot be shown. Everything below needs the map, so
		// setup stops here.
		if (gMap == null) {
			return;
		}
		gMap.setMyLocationEnabled(true);

		//setup other components
		lineDrawer.setGMapIfNeeded(gMap);
		
		//draw nearest line
		if (listOfNearestStationModels.size() != 0) {
			NearestStationModel m = listOfNearestStationModels.get(0); //still ASSUMING the first record is the nearest one 
			LogMe.d(TAG,  "Nearest station is " + m.name);
			
			// Only the first station's colorCode goes in, so exactly one line is highlighted.
			ArrayList<Integer> routeIds = new ArrayList<Integer>();
			routeIds.add(m.colorCode);
			
			lineDrawer.setActiveTrainLineIds(routeIds);
			lineDrawer.draw();
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		mapView.onResume();

		// Moves to the saved target first, then animates to the saved zoom, so the view returns to
		// where the user left it.
		if (currentCameraPos != null) {
			gMap.moveCamera(CameraUpdateFactory.newLatLng(currentCameraPos.target));
			gMap.animateCamera(CameraUpdateFactory.zoomTo(currentCameraPos.zoom));
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();

		mapView.onPause();
		
		if (gMap != null) {
			currentCameraPos = gMap.getCameraPosition();
		}
	}
	
	@Override
	public void onDestroy()
	{
		// The MapView is told to release its resources before the fragment itself is destroyed.
		mapView.onDestroy();
	    super.onDestroy();
	}
	
	private void setUpMapIfNeeded()
	{
		gMap = mapView.getMap();
		
		if (gMap != null) {
			setUpStationMap();
		}
	}
	
	private void setUpStationMap()
	{
		double nearestLatitude = 0.0;
		double nearestLongitude = 0.0;
		NearestStationModel st;
		MarkerOptions markerOptions;
		Marker marker;
		// Rebuilt on every setup, so it holds only the markers added by this call.
		listOfStationMarkers = new ArrayList<Marker>();
		
		for (int i=0; i<listOfNearestStationModels.size(); i++) {
			st = listOfNearestStationModels.get(i);
			
			markerOptions = new MarkerOptions()
					.position(new LatLng(st.latitude, st.longitude))	
	                .title(st.name)
	                .snippet(getString(R.string.Tap_this_to_get_directions))
	                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker2));

			marker = gMap.addMarker(markerOptions);
			listOfStationMarkers.add(marker);
			
			// The camera centres on the first station whose position is not exactly (0.0, 0.0).
			// For example, with stations at (0.0, 0.0) and then (1.5, 2.5), the camera goes to
			// (1.5, 2.5). With an empty list it goes to (0, 0).
			if (nearestLatitude == 0.0 && nearestLongitude == 0.0) {
				nearestLatitude = st.latitude;
				nearestLongitude = st.longitude;
			}
		}
		
		gMap.setOnInfoWindowClickListener(new InfoWindowMarkerListener());
		gMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(nearestLatitude, nearestLongitude)));
		// Fixed zoom level 13 is applied after centring, whatever the spread of the stations.
		gMap.animateCamera(CameraUpdateFactory.zoomTo(13));
	}
	
	
	
	/* LISTENERS */
	
	private class InfoWindowMarkerListener implements GoogleMap.OnInfoWindowClickListener
	{
		@Override
		public void onInfoWindowClick(Marker marker)
		{
			// open google map for direction from here to there
			LatLng position = marker.getPosition();
			// The directions target comes from the marker's own position, not from a lookup in the
			// model list.
			SupportLibs.callGMapActivity(context, position.latitude, position.longitude);
		}
	}
}
