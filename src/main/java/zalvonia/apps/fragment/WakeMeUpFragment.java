/*
 * Offers station names from TrainDatabase in an auto-complete field, prefilled with the last
 * station saved in PrefsStorage. Both stores are set up in onCreate and the views are found in
 * onCreateView. onActivityCreated then attaches the adapter and the click listeners, so it relies
 * on that order. Start looks up the typed name's coordinates and, for a known station, saves the
 * name and opens the map with it.
 */
package zalvonia.apps.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;

import java.util.ArrayList;

import zalvonia.apps.R;
import zalvonia.apps.SupportLibs;
import zalvonia.apps.activity.WakeMeUpMapActivity;
import zalvonia.apps.adapter.AutoCompleteArrayAdapter;
import zalvonia.apps.model.StationModel;
import zalvonia.apps.storage.PrefsStorage;
import zalvonia.apps.storage.TrainDatabase;

/**
 * Home's second page: the station to be woken at, and the button that starts the alarm map.
 */
public class WakeMeUpFragment extends Fragment {
	private Context context;

	private AutoCompleteTextView stationAutoComplete;
	private ImageButton btnShowAll;
	private Button btnStart;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();

		TrainDatabase.newInstance(context);
		PrefsStorage.newInstance(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_wakemeup, null);
		stationAutoComplete = (AutoCompleteTextView) v.findViewById(R.id.stationAutoComplete);
		btnShowAll = (ImageButton) v.findViewById(R.id.showAllButton);
		btnStart = (Button) v.findViewById(R.id.startButton);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ArrayList<String> stationNames = new ArrayList<String>();
		for (StationModel m : TrainDatabase.instance.getListOfStationModels()) {
			stationNames.add(m.name);
		}
		stationAutoComplete.setAdapter(new AutoCompleteArrayAdapter(context, stationNames));
		// A threshold of one shows suggestions after the first typed character.
		stationAutoComplete.setThreshold(1);
		stationAutoComplete.setText(PrefsStorage.instance.getStationNameInWakeMeUpPrefs());

		btnShowAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Focus is taken first, then the drop-down lists the names matching the current
				// text, or all of them when the field is empty.
				stationAutoComplete.requestFocus();
				stationAutoComplete.showDropDown();
			}
		});
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performStartWakeMeUp();
			}
		});
	}

	private void performStartWakeMeUp() {
		String stationNameFromInput = stationAutoComplete.getText().toString();
		double[] latLng = TrainDatabase.instance.getStationLatLngFromStationName(stationNameFromInput);

		// A result of exactly 0.0, 0.0 is taken to mean the name is not a known station. In that
		// case only a warning appears and the saved name is left unchanged.
		if (latLng[0] == 0.0 && latLng[1] == 0.0) {
			SupportLibs.toast(context, getString(R.string.warning_message_unknown_station));
		} else {
			// The name is saved only after it resolves, so the next prefill is a name the database
			// knew.
			PrefsStorage.instance.saveStationNameInWakeMeUpToPrefs(stationNameFromInput);
			startActivity(new Intent(context, WakeMeUpMapActivity.class)
					.putExtra("markedStationName", stationNameFromInput));
		}
	}
}
