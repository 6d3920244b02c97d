/*
 * Names the file "ZalvoniaPrefs" before loading R.xml.prefs, so the screen reads and writes that
 * file rather than the default preferences.
 */
package zalvonia.apps.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import zalvonia.apps.R;

/**
 * Settings, kept in PrefsStorage's preference file.
 */
public class PrefsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName("ZalvoniaPrefs");
		addPreferencesFromResource(R.xml.prefs);
	}
}
