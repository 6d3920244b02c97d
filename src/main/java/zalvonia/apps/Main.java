/*
 * Splash screen that shows the main layout and waits 1.5 seconds. It then sets up the train
 * database and preferences storage, opens MainFrActivity and closes itself.
 */
package zalvonia.apps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import zalvonia.apps.fractivity.MainFrActivity;
import zalvonia.apps.storage.PrefsStorage;
import zalvonia.apps.storage.TrainDatabase;

public class Main extends Activity {
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			init();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		// The delay is in milliseconds; the same Runnable is removed later, so it has to stay in
		// this field.
		handler.postDelayed(runnable, 1500);
	}

	@Override
	protected void onDestroy() {
		// a splash left early starts nothing
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	public void init() {
		handler.removeCallbacks(runnable);

		// init datastorage
		TrainDatabase.newInstance(Main.this);

		// init sharedPreferences
		PrefsStorage.newInstance(Main.this);

		startActivity(new Intent(Main.this, MainFrActivity.class));
		// finish takes the splash off the back stack, so Back does not return to it.
		finish();
	}
}
