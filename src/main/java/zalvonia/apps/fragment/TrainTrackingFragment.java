/*
 * Shows the trains tracked at one station, chosen in a spinner, as a list that refreshes itself.
 * Station names come sorted from TrainDatabase, and each is turned into a tracking code through a
 * name-to-code map. The spinner position is saved in PrefsStorage and restored when the activity
 * is created. While the fragment is started, a Handler runnable launches a RetrieveTrackingTask
 * every minute. That task posts the selected code off the UI thread, parses the JSON reply, and
 * then fills the adapter or shows a message in the empty view; onActivityCreated must set up the
 * adapter and empty view before onStart posts the first refresh.
 */
package zalvonia.apps.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.devspark.appmsg.AppMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import zalvonia.apps.R;
import zalvonia.apps.SupportLibs;
import zalvonia.apps.adapter.SpinnerArrayAdapter;
import zalvonia.apps.adapter.TrainTrackingArrayAdapter;
import zalvonia.apps.helper.StationCodeMapper;
import zalvonia.apps.jsonresponse.JSONTrackingResponse;
import zalvonia.apps.model.TrackingModel;
import zalvonia.apps.parser.JSONProcessor;
import zalvonia.apps.storage.PrefsStorage;
import zalvonia.apps.storage.TrainDatabase;

public class TrainTrackingFragment extends ListFragment {
	private final String TAG = "TRAIN_TRACKING";

	private Context context;
	private Spinner spinnerStation;

	private String selectedStationCode;
	/**
	 * Stays at its default of 0 when no position has been saved, so the first sorted station is
	 * used.
	 */
	private int selectedStationPos;
	private HashMap<String, String> hmTrackingStCode; // stationName as key and
														// stationCode as value
	private View emptyView;

	/**
	 * Sorted names, indexed the same way as the spinner positions and as selectedStationPos.
	 */
	private String[] listOfStations;

	private Handler trainPosHandler;
	private TrainTrackingArrayAdapter adapter;

	// refreshes the tracking data every minute
	private Runnable updateTrainPosTask = new Runnable() {
		@Override
		public void run() {
			new RetrieveTrackingTask().execute();
			trainPosHandler.postDelayed(this, 60000L);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();

		hmTrackingStCode = StationCodeMapper.getTrackingCodeByNameInHashMap();
		ArrayList<String> arrListOfStations = TrainDatabase.instance.getStationNames();
		// Sorting fixes the order that the saved spinner position refers to; if the order changes,
		// a saved position points at a different station.
		Collections.sort(arrListOfStations);
		listOfStations = new String[arrListOfStations.size()];
		for (int i = 0; i < arrListOfStations.size(); i++) {
			listOfStations[i] = arrListOfStations.get(i);
		}
		// Created on the UI thread, so the posted runnable also runs there, which is where
		// AsyncTask.execute must be called.
		trainPosHandler = new Handler();
	}

	@SuppressWarnings("static-access")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_new_train_tracking, container, false);
		spinnerStation = (Spinner) v.findViewById(R.id.spinnerStation);
		emptyView = v.findViewById(R.id.emptyView);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// check if TrainDatabase and PrefsStorage have instance or not
		TrainDatabase.newInstance(context);
		PrefsStorage.newInstance(context);

		initEmptyView();
		// The progress bar shows until the first task reports back.
		setLoadingOnEmptyView();
		
		int rememberedStationPos = PrefsStorage.instance.getStationSpinPosInTrackingPrefs();
		SupportLibs.d(TAG, "remembered station: " + rememberedStationPos);
		// -1 means no position has been saved yet.
		if (rememberedStationPos != -1) {
			selectedStationPos = rememberedStationPos;
		}
		// This can be null for a station with no tracking entry; the task then skips the request
		// and onPostExecute shows the no-service message.
		selectedStationCode = getTrackingStationCode(listOfStations[selectedStationPos]);

		ArrayAdapter<String> spinStationAdapter = new SpinnerArrayAdapter(context, listOfStations);
		spinStationAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerStation.setAdapter(spinStationAdapter);
		spinnerStation.setSelection(selectedStationPos);
		spinnerStation.setOnItemSelectedListener(new StationSpinnerListener());

		// Starts empty; onPostExecute fills it on each successful refresh.
		adapter = new TrainTrackingArrayAdapter(context, new ArrayList<TrackingModel>());
		setListAdapter(adapter);
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStop stops the refresh, so it starts here
		trainPosHandler.post(updateTrainPosTask);
	}

	@Override
	public void onStop() {
		// This stops future runs only; a task already in flight still finishes, which is why
		// onPostExecute checks isAdded.
		trainPosHandler.removeCallbacks(updateTrainPosTask);
		super.onStop();
	}

	/**
	 * Clears the old station's trains and shows the progress bar before fetching, so stale rows
	 * don't stay visible while the new station loads.
	 */
	public void initTracking() {
		setLoadingOnEmptyView();
		adapter.clear();
		new RetrieveTrackingTask().execute();
	}

	// emptyView is a LinearLayout which contains a ProgressBar and a
	// TextView
	private void initEmptyView() {
	}

	/**
	 * Hides both the bar and the text whenever a reply arrives; a non-OK status then turns the
	 * text back on through setMessageOnEmptyView.
	 */
	private void setEmptyView() {
		ProgressBar progBar = (ProgressBar) emptyView.findViewById(R.id.progBar);
		TextView textInfo = (TextView) emptyView.findViewById(R.id.textInfo);
		progBar.setVisibility(ProgressBar.GONE);
		textInfo.setVisibility(TextView.GONE);
		textInfo.setText(null);
	}

	private void setLoadingOnEmptyView() {
		ProgressBar progBar = (ProgressBar) emptyView.findViewById(R.id.progBar);
		TextView textInfo = (TextView) emptyView.findViewById(R.id.textInfo);
		progBar.setVisibility(ProgressBar.VISIBLE);
		// INVISIBLE keeps the text's space in the layout, unlike GONE.
		textInfo.setVisibility(TextView.INVISIBLE);
	}

	private void setMessageOnEmptyView(String message) {
		ProgressBar progBar = (ProgressBar) emptyView.findViewById(R.id.progBar);
		TextView textInfo = (TextView) emptyView.findViewById(R.id.textInfo);
		progBar.setVisibility(ProgressBar.GONE);
		textInfo.setVisibility(TextView.VISIBLE);
		textInfo.setText(message);
	}

	/**
	 * Returns null when the map is missing or has no entry for the name; callers treat null as "no
	 * tracking service".
	 */
	private String getTrackingStationCode(String stationName) {
		String res = null;
		if (hmTrackingStCode != null) {
			boolean isExist = hmTrackingStCode.containsKey(stationName);
			if (isExist) {
				res = hmTrackingStCode.get(stationName);
			}
		}

		return res;
	}

	public String getSelectedStationCode() {
		return selectedStationCode;
	}

	public String getSelectedStationName() {
		return listOfStations[selectedStationPos];
	}

	private void showInfoAppMsg(String message) {
		// Both notices last 3000 ms at the bottom of the screen and differ only in colour.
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

	/***********************
	 * Parsing response from url
	 ***********************/
	@SuppressLint("ShowToast")
	private class RetrieveTrackingTask extends AsyncTask<Void, Void, JSONTrackingResponse> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before every fetch, so this notice reappears once a minute
			// while refreshing.
			showInfoAppMsg(getString(R.string.Retrieve_data_from_InfoKA_KRL_server_for_station) + " "
					+ listOfStations[selectedStationPos]);
		}

		@Override
		protected JSONTrackingResponse doInBackground(Void... arg) {
			JSONTrackingResponse response = null;
			// With no code, no request is sent and the task returns null.
			if (selectedStationCode != null) {
				HttpParams httpParameters = new BasicHttpParams();
				// Connect timeout 1000 ms, read timeout 5000 ms; if either expires, the exception
				// is caught below and the result stays null.
				int timeoutConnection = 1000;
				// Set the timeout in milliseconds until a connection is established.
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 5000;
				// Set the default socket timeout (SO_TIMEOUT) in milliseconds
				// which is the timeout for waiting for data.
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				HttpClient client = new DefaultHttpClient(httpParameters);
				HttpPost request = new HttpPost(
						"http://info.krl.co.id/cEAVVw5jQ1JGaFpcC0EQREJQEjhfQAdSTVFHDgl1QFhcRhEIXFxHGVNcWkZZRhBBUxhUAEBCWRBdFVsKAksPDQYCBVgBCAc6ZDllNWQ2OWY=");

				ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
				parameters.add(new BasicNameValuePair("Stasiun_id",
						selectedStationCode));

				// Any failure in sending, reading or parsing leaves response null, which
				// onPostExecute reports as the tracking error.
				try {
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters);
					request.setEntity(entity);
					HttpResponse rp = client.execute(request);
					String result = EntityUtils.toString(rp.getEntity());
					response = JSONProcessor.parsingTrackingJSON(context, result);
				} catch (Exception e) { // ClientProtocolException,
										// UnsupportedEncodingException
					e.printStackTrace();
				}
				// Runs whether or not the request failed, releasing this task's own client
				// connections.
				client.getConnectionManager().shutdown();
			}

			return response;
		}

		@Override
		protected void onPostExecute(JSONTrackingResponse response) {
			// set adapter with the result of above received arrayList
			// response may be null if Internet dead; a screen left meanwhile takes no answer
			if (!isAdded()) {
				return;
			}
			// Checked before the null response because a station without a code also yields null,
			// and it needs its own message rather than the generic error.
			if (selectedStationCode == null) {
				String message = getString(R.string.no_tracking_service_at_station);
				setMessageOnEmptyView(message);
			} else if (response == null) {
				String message = getString(R.string.error_message_tracking);
				setMessageOnEmptyView(message);
				showErrorAppMsg(message);
			} else {
				setEmptyView();

				if (response.getStatus() == JSONProcessor.STATUS_JSON_OK) {
					// Clearing before adding makes each minute's refresh replace the rows instead
					// of appending to them.
					adapter.clear();
					ArrayList<TrackingModel> listOfTrackingModels = response
							.getListOfTrackingModels();
					for (TrackingModel m : listOfTrackingModels) {
						adapter.add(m);
					}
				} else {
					// A non-OK status shows the message from the parsed response in place of the
					// list.
					setMessageOnEmptyView(response.getMessage());
				}
			}
		}
	}

	/**********************************
	 * subclass Listener
	 **********************************/
	private class StationSpinnerListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			// The spinner's adapter was built from the same array, so the position indexes it
			// directly.
			String stationName = listOfStations[position];
			String stationCode = getTrackingStationCode(stationName);
			if (stationCode != null) {
				// Only stations with a code become the selection, trigger a refresh and have their
				// position saved.
				selectedStationCode = stationCode;
				selectedStationPos = position;		
				
				initTracking();
				//save tracking station pos to prefs (used in Tracking Fragment)
				PrefsStorage.instance.saveStationSpinPosInTrackingToPrefs(selectedStationPos);
			} else {
				selectedStationCode = null;
				// Moves the spinner back to the last station that had a code, without saving a new
				// position.
				spinnerStation.setSelection(selectedStationPos);

				SupportLibs.toast(context, getString(R.string.no_tracking_service_at_station)
						+ " " + stationName);
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// nothing to do
		}
	}
}
