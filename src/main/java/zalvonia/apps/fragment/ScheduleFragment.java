/*
 * Lets the user choose a departure station by name and a departure hour, then opens
 * TrainScheduleActivity with both. onCreate loads the station list from TrainDatabase, builds the
 * hour choices and reads the last remembered station and hour from PrefsStorage. onActivityCreated
 * binds these to the autocomplete field and the spinner and wires up the listeners. A typed name
 * counts as a known station only when the database returns a latitude or longitude other than 0.0
 * for it, and only known names are saved back to preferences. The hour position is saved every
 * time the spinner selection changes.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;

import java.util.ArrayList;

import zalvonia.apps.R;
import zalvonia.apps.SupportLibs;
import zalvonia.apps.activity.TrainScheduleActivity;
import zalvonia.apps.adapter.AutoCompleteArrayAdapter;
import zalvonia.apps.adapter.SpinnerArrayAdapter;
import zalvonia.apps.helper.LogMe;
import zalvonia.apps.model.StationModel;
import zalvonia.apps.storage.PrefsStorage;
import zalvonia.apps.storage.TrainDatabase;

public class ScheduleFragment extends Fragment
{
	private final String TAG = "SCHEDULE";
	private Context context;

	// components
	private Button btnShowSchedule;
	private ImageButton btnShowAll;
	private Spinner spinnerWaitingTime;
	private AutoCompleteTextView stationAutoComplete;

	private ArrayList<StationModel> listOfStationModels;
	private ArrayList<String> listOfWaitingTimes;
	private String selectedStationName;
	/**
	 * Index into listOfWaitingTimes. Position 0 is the "right now" entry and position n+1 is hour
	 * n. The field defaults to 0 when nothing is remembered.
	 */
	private int selectedWaitingTimePos;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		context = getActivity();
		
		TrainDatabase.newInstance(context);
		PrefsStorage.newInstance(context);
		
		listOfStationModels = TrainDatabase.instance.getListOfStationModels();
		
		// prepare list of waiting times
		listOfWaitingTimes = new ArrayList<String>();	
		listOfWaitingTimes.add(getString(R.string.Right_Now));
		
		for (int i=0; i<24; i++) {
			// Each label is SupportLibs.pad applied to the hour, followed by ".00". For example, i
			// = 13 gives pad(13) + ".00".
			String s = SupportLibs.pad(i);
			s = s + ".00";
			listOfWaitingTimes.add(s);
		}
		
		// prepare remembered preferences
		int rememberedWaitingTimePos = PrefsStorage.instance.getWaitingTimeSpinPosInSchedulePrefs();
		// -1 from preferences means no hour was saved. In that case the field keeps its default of
		// 0, which selects the "right now" entry.
		if (rememberedWaitingTimePos != -1) selectedWaitingTimePos = rememberedWaitingTimePos;
		selectedStationName = PrefsStorage.instance.getStationNameInSchedulePrefs();
		
		LogMe.d(TAG, "Remembered station name: " + selectedStationName );
		LogMe.d(TAG, "Remembered waiting time: " + rememberedWaitingTimePos);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_schedule, null);
		
		// init components
		btnShowSchedule = (Button) v.findViewById(R.id.showScheduleButton);
		btnShowAll = (ImageButton) v.findViewById(R.id.showAllButton);
		spinnerWaitingTime = (Spinner) v.findViewById(R.id.spinnerWaitingTime);
		stationAutoComplete = (AutoCompleteTextView) v.findViewById(R.id.stationAutoComplete);
		
		return v;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState)
	{
        super.onActivityCreated(savedInstanceState);
        
        // Copies the names in database order to feed the autocomplete adapter.
        ArrayList<String> stationNames = new ArrayList<String>(listOfStationModels.size());
        StationModel m;
        for (int i=0; i<listOfStationModels.size(); i++) {
        	m = listOfStationModels.get(i);
        	stationNames.add(m.name);
        }
    	
        AutoCompleteArrayAdapter autoComplStationAdapter = new AutoCompleteArrayAdapter(context, stationNames);
    	stationAutoComplete.setAdapter(autoComplStationAdapter);
    	// Suggestions appear after a single typed character.
    	stationAutoComplete.setThreshold(1);
    	stationAutoComplete.setText(selectedStationName);
    	
        ArrayAdapter<String> spinWaitingTimeAdapter = new SpinnerArrayAdapter(context, listOfWaitingTimes);
        spinWaitingTimeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerWaitingTime.setAdapter(spinWaitingTimeAdapter);
        // Restores the remembered hour before the listener is attached.
        spinnerWaitingTime.setSelection(selectedWaitingTimePos);
        spinnerWaitingTime.setOnItemSelectedListener(new WaitingTimeItemSelectedListener());
        
        // setup UI listeners
        stationAutoComplete.setOnKeyListener(new SelectStationKeyListener());
        stationAutoComplete.setOnItemClickListener(new SelectStationItemListener());
        btnShowSchedule.setOnClickListener(new ShowScheduleClickListener());
        btnShowAll.setOnClickListener(new ShowAllStationsClickListener());
    }
	
	private void rememberStationName()
	{
		String stationNameFromInput = stationAutoComplete.getText().toString();
		// Index 0 is used as latitude and index 1 as longitude. A result of 0.0 for both is the
		// signal for an unknown name.
		double[] latLng = TrainDatabase.instance.getStationLatLngFromStationName(stationNameFromInput);
		// make sure the input is valid to be remembered
		if (latLng[0] != 0.0 || latLng[1]  != 0.0) {
			selectedStationName = stationNameFromInput;
			PrefsStorage.instance.saveStationNameInScheduleToPrefs(selectedStationName);
		}
	}
	
	private void clearStationAutoCompleteSoftInput()
	{
		// Hides the soft keyboard for the field's window and drops focus, so typing ends after a
		// selection.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(stationAutoComplete.getWindowToken(), 0);
		stationAutoComplete.clearFocus();
	}
	
	private void performShowSchedule()
	{
		String stationNameFromInput = stationAutoComplete.getText().toString();
		double[] latLng = TrainDatabase.instance.getStationLatLngFromStationName(stationNameFromInput);
		
		// An unknown name only produces a toast. Nothing is saved and no activity starts.
		if (latLng[0] == 0.0 && latLng[1] == 0.0) {
			SupportLibs.toast(context, getString(R.string.warning_message_unknown_station));
		} else {
			selectedStationName = stationNameFromInput; // backup the user input
			PrefsStorage.instance.saveStationNameInScheduleToPrefs(selectedStationName);
			
			// Reads the label at the stored position, so the extra carries the text shown in the
			// spinner, such as the "right now" string or an hour label, not the index.
			String waitingTime = (String) spinnerWaitingTime.getItemAtPosition(selectedWaitingTimePos);
			LogMe.d(TAG, "Departure station " + selectedStationName);
			LogMe.d(TAG, "Waiting time " + waitingTime);
			
			Bundle b = new Bundle();
			b.putString("departureStationName", selectedStationName);
			b.putString("waitingTime", waitingTime);
			// The receiving activity gets the station name and the hour label under these two
			// keys.
			startActivity(new Intent(  context, TrainScheduleActivity.class).putExtras(b) );
		}
	}
	
	
	
	/*
	 * *** l i s t e n e r s ***
	 */

	private class WaitingTimeItemSelectedListener implements AdapterView.OnItemSelectedListener
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			// Saved on every selection, so the choice is restored by the next onCreate.
			selectedWaitingTimePos = position; // backup the user input
			PrefsStorage.instance.saveWaitingTimeSpinPosInScheduleToPrefs(selectedWaitingTimePos);
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
			// Do nothing
		}
	}
	
	private class SelectStationKeyListener implements View.OnKeyListener
	{
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			boolean isDone = false;
			// Only Enter is consumed, and the other keys return false so normal typing reaches the
			// field. onKey is called for both key down and key up, so this branch can run twice
			// for one press.
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				rememberStationName();
				clearStationAutoCompleteSoftInput();
				isDone = true;
			}
			return isDone;
		}
	}
	
	private class SelectStationItemListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Picking a suggestion has already put it into the field, so the check in
			// rememberStationName sees the chosen name.
			rememberStationName();
			clearStationAutoCompleteSoftInput();
		}
	}
	
	private class ShowScheduleClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// The keyboard is hidden whether or not the station was known.
			performShowSchedule();
			clearStationAutoCompleteSoftInput();
		}
	}
	
	private class ShowAllStationsClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// The keyboard is hidden first, then focus is given back so showDropDown can open the
			// suggestion list without anything being typed.
			clearStationAutoCompleteSoftInput();
			stationAutoComplete.requestFocus();
			stationAutoComplete.showDropDown();
		}
	}
}
