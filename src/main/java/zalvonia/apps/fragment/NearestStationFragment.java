/*
 * Gets the device position, loads stations from the local train database, sorts them by estimated
 * distance and lists the closest ones, up to Constants.NUM_OF_NEAREST_STATIONS. onActivityCreated
 * starts location updates. The listener accepts only the first reading, starts reverse geocoding
 * for the address line, fills the list and removes the updates. Coordinates, place name and the
 * sorted list are kept in fields, so a re-created view shows them again without a new request.
 * refreshLocation starts the cycle again, and startMapMode hands the same capped list to the map
 * screen.
 */
package zalvonia.apps.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import zalvonia.apps.Constants;
import zalvonia.apps.R;
import zalvonia.apps.SupportLibs;
import zalvonia.apps.activity.NearestStationMapActivity;
import zalvonia.apps.adapter.NearestStationArrayAdapter;
import zalvonia.apps.helper.DialogHelper;
import zalvonia.apps.helper.LogMe;
import zalvonia.apps.model.NearestStationModel;
import zalvonia.apps.storage.PrefsStorage;
import zalvonia.apps.storage.TrainDatabase;

public class NearestStationFragment extends ListFragment {
	
	private Context context;
	
	private NearestStationArrayAdapter adapter;
	
	/**
	 * Holds the full sorted result; every display path shows only its first
	 * NUM_OF_NEAREST_STATIONS entries.
	 */
	private ArrayList<NearestStationModel> listOfNearestStations;
	
	private NearestStationLocListener locListener;
	private LocationManager locManager;	
	
	private TextView descriptionTextView;
	private ProgressBar progBar;
	private TextView infoTextView;
	
	/**
	 * A value of 0 means no reading yet, and onActivityCreated treats either coordinate equal to 0
	 * as missing.
	 */
	private double myLatitude;
	private double myLongitude;	
	/**
	 * Set by GetLocAddressTask once geocoding succeeds, and null until then.
	 */
	private String myLocationName;
	
	private GetLocAddressTask getLocAddressTask;
	
	private final int LOC_MIN_TIME = 5000;
	
	/**
	 * Gates the listener: it turns true once a reading is taken, so updates that arrive before
	 * removeUpdates are ignored. refreshLocation clears it.
	 */
	private boolean isLocCaptured;	
	
	private final String TAG = "NEAREST STATION";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		
		// Sets up TrainDatabase, whose instance field processNearestStationLocation reads later.
		TrainDatabase.newInstance(context);
		PrefsStorage.newInstance(context);	
		
		locListener = new NearestStationLocListener();
		locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_nearest_station, null);
		descriptionTextView = (TextView) v.findViewById(R.id.descriptionTextView);
		progBar = (ProgressBar) v.findViewById(R.id.progBar);
		infoTextView = (TextView) v.findViewById(R.id.infoTextView);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		setLoadingOnEmptyView(getString(R.string.Finding_nearest_stations));
		
		// The fields start at 0 on a new fragment, so this separates a first display from a
		// re-created view. A reading whose latitude or longitude is exactly 0 is handled the same
		// way.
		if ((myLatitude == 0) || (myLongitude == 0)) {
			descriptionTextView.setVisibility(View.GONE);
		} else {
			descriptionTextView.setText(getString(R.string.Location) + ": " + myLatitude + ", " + myLongitude);
			descriptionTextView.setVisibility(View.VISIBLE);
			
			// The coordinates are shown first and are replaced by the place name when the address
			// task finishes.
			if (myLocationName == null) {
				// Start task to get location's address
				getLocAddressTask = new GetLocAddressTask(context, myLatitude, myLongitude);
				getLocAddressTask.execute();
			} else {
				descriptionTextView.setText(getString(R.string.Location) + ": " + myLocationName);
			}	
		}
		
		// Set adapter
		adapter = new NearestStationArrayAdapter(context, new ArrayList<NearestStationModel>());
		
		if (listOfNearestStations != null) {
			// Show 10 nearest stations
			for (int i=0; i<listOfNearestStations.size(); i++) {
				if (i != Constants.NUM_OF_NEAREST_STATIONS) {
					adapter.add(listOfNearestStations.get(i));
				} else {
					break;
				}
			}
		} else {
			// Location updates are requested only if no reading has been taken yet.
			if (!isLocCaptured) {
				try {
					// Get location data immediately
					String bestProvider = locManager.getBestProvider(new Criteria(), true);
					if (bestProvider == null) {
						bestProvider = LocationManager.NETWORK_PROVIDER;	// Fall back to the network provider
					}
					// With a minimum distance of 0, updates are spaced only by LOC_MIN_TIME
					// milliseconds, and the listener keeps just the first one.
					locManager.requestLocationUpdates(bestProvider, LOC_MIN_TIME, 0, locListener);	
				} catch (IllegalArgumentException e) {
					setMessageOnEmptyView(getString(R.string.error_message_retrieve_location_failed));
				}
			}	
		}		
		setListAdapter(adapter);	
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The model is final so the dialog's click listener can read it; the Cancel button is
		// given no listener.
		final NearestStationModel m = (NearestStationModel) l.getItemAtPosition(position);
		String title = m.name;
		String message = getString(R.string.asking_message_get_directions);
		
		DialogHelper.showYesNoDialog(context, title, message, 
				getString(R.string.Get_Directions), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Passes the station's coordinates on to SupportLibs.callGMapActivity.
						SupportLibs.callGMapActivity(context, m.latitude, m.longitude);
					}
				}, getString(R.string.Cancel), null);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		LogMe.d(TAG, "Remove location listener on onDestroy()");
		// Updates are removed here as well, because a reading may never have arrived to trigger
		// the removal in processNearestStationLocation.
		locManager.removeUpdates(locListener);
		
		if (getLocAddressTask != null) {
			// cancel(true) may interrupt the geocoding thread, and a cancelled AsyncTask calls
			// onCancelled instead of onPostExecute, so the description view is not updated.
			getLocAddressTask.cancel(true);
		}
	}

	/**
	 * Set a loading stuff on the default empty view
	 */
	private void setLoadingOnEmptyView(String message) {
		progBar.setVisibility(View.VISIBLE);
		infoTextView.setText(message);
	}

	/**
	 * Set a custom message on the default empty view
	 */
	private void setMessageOnEmptyView(String message) {
		progBar.setVisibility(View.GONE);
		infoTextView.setText(message);
	}
	
	public void refreshLocation() {
		// Cleared so the listener accepts the next reading. listOfNearestStations keeps the old
		// result, so startMapMode still uses it until new data arrives.
		isLocCaptured = false;	
		descriptionTextView.setVisibility(View.GONE);
		setLoadingOnEmptyView(getString(R.string.Finding_nearest_stations));
		adapter.clear();
		
		// Start to find nearest locations
		String bestProvider = locManager.getBestProvider(new Criteria(), true);
		if (bestProvider == null) {
			bestProvider = LocationManager.NETWORK_PROVIDER;	// Fall back to the network provider
		}		
		
		try {
			locManager.requestLocationUpdates(bestProvider, LOC_MIN_TIME, 0, locListener);
		} catch (IllegalArgumentException e) {
			setMessageOnEmptyView(getString(R.string.error_message_retrieve_location_failed));
		}		
	}
	
	public void startMapMode() {
		if (listOfNearestStations != null) {
			// The copy is capped the same way as the list view, so the map receives the same
			// stations that are shown.
			ArrayList<NearestStationModel> selectedNearestStations = new ArrayList<NearestStationModel>();
			
			// Show 10 nearest stations
			for (int i=0; i<listOfNearestStations.size(); i++) {
				if (i != Constants.NUM_OF_NEAREST_STATIONS) {
					selectedNearestStations.add(listOfNearestStations.get(i));
				} else {
					break;
				}
			}
			
			Bundle b = new Bundle();
			b.putParcelableArrayList("listOfNearestStationModels", selectedNearestStations);
			b.putDouble("myLatitude", myLatitude);
			b.putDouble("myLongitude", myLongitude);
			// myLocationName may still be null if geocoding has not finished or found nothing.
			b.putString("myLocationName", myLocationName);
			startActivity(new Intent(context, NearestStationMapActivity.class).putExtras(b));
		} else {
			SupportLibs.toast(context, getString(R.string
					.warning_message_no_nearest_stations_available));
		}		
	}
	
	
	private void processNearestStationLocation() {
		listOfNearestStations = TrainDatabase.instance.getNearestStations(myLatitude, myLongitude);
		// The list is sorted here by estimatedDistance, nearest first, before the display cap is
		// applied.
		Collections.sort(listOfNearestStations, new NearestStationComparator());
		
		// Show 10 nearest stations
		adapter.clear();
		for (int i=0; i<listOfNearestStations.size(); i++) {
			if (i != Constants.NUM_OF_NEAREST_STATIONS) {
				adapter.add(listOfNearestStations.get(i));
			} else {
				break;
			}
		}
		
		LogMe.d(TAG, "Remove location listener");
		locManager.removeUpdates(locListener);	
	}
	

	private class NearestStationComparator implements Comparator<NearestStationModel> {

		@Override
		public int compare(NearestStationModel lhs, NearestStationModel rhs) {
			// Sorts in ascending order; Double.compare gives a total order, so NaN values sort
			// last.
			return Double.compare(lhs.estimatedDistance, rhs.estimatedDistance);
		}			
	}
	
	private class NearestStationLocListener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			// The flag makes this run once per request cycle, even if several readings arrive
			// before removeUpdates takes effect.
			if (location != null && !isLocCaptured) {
				isLocCaptured = true;
				myLatitude = location.getLatitude();
				myLongitude = location.getLongitude();
				descriptionTextView.setText(getString(R.string.Location) + ": " + myLatitude + ", " + myLongitude);
				descriptionTextView.setVisibility(View.VISIBLE);
				
				// Start task to get location's address
				getLocAddressTask = new GetLocAddressTask(context, myLatitude, myLongitude);
				getLocAddressTask.execute();
				
				LogMe.d(TAG, "Get nearest location");
				processNearestStationLocation();	
			}
		}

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
	
	/**
	 * Converting coordinates to address
	 */
	private class GetLocAddressTask extends AsyncTask<Void, Void, String> {
		
	    private Context context;
	    
	    private double latitude;
	    private double longitude;
	 
	    public GetLocAddressTask(Context context, double latitude, double longitude) {
	        this.context = context;	  
	        this.latitude = latitude;
	        this.longitude = longitude;
	    }
	    
	    @Override
	    protected String doInBackground(Void... params) {
	        String result = null;
	        Geocoder geocoder = new Geocoder(context, Locale.getDefault());        
	         
	        List<Address> addresses = null;
	        try {
	            // Asks for at most one result; Geocoder throws IOException when the lookup service
	            // cannot be reached.
	            addresses = geocoder.getFromLocation(latitude, longitude, 1);
	        } catch (IOException ioe) {
	        	LogMe.d(TAG, "IO exception in getFromLocation() when reverse geocoding");
	            ioe.printStackTrace();
	        } catch (IllegalArgumentException iae) {
	        	LogMe.d(TAG, "Illegal arguments exception in getFromLocation() when reverse geocoding");
	            iae.printStackTrace();
	        }      
	        
	        // Use the first address found, if any
	        if (addresses != null && addresses.size() > 0) {
	            Address address = addresses.get(0);
	            // The first address line is used only when the highest line index is above 0;
	            // otherwise the first part is empty, giving ", city, country". A null locality or
	            // country is formatted as the text null.
	            result = String.format("%s, %s, %s",
	            // If there's a street address, add it
	            address.getMaxAddressLineIndex() > 0 ?
	                    address.getAddressLine(0) : "",
	            // Locality is usually a city
	            address.getLocality(),
	            // The country of the address
	            address.getCountryName());
	            // Written from the background thread; onActivityCreated reads it to show the name
	            // instead of coordinates on a re-created view.
	            myLocationName = result;
           }
	        return result;
	   }
	   
	   @Override
	   protected void onPostExecute(String response) {
		   // A null result, meaning no address or a lookup error, leaves the coordinate text in
		   // place.
		   if (response != null) {
			   descriptionTextView.setText(getString(R.string.Location) + ": " + response);
		   }
	   }
	}
}
