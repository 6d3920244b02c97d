/*
 * Tests the wake-me-up screen, which is started from the second home pager page with a station
 * name. It follows location fixes and rings an alarm when the phone comes near that station. Setup
 * gives the phone an alarm sound, a ringer volume and location permissions. alarmOf reads the
 * fragment's private alarm by reflection so its playing state can be checked. The tests cover the
 * distance text, the alarm and its dismissal, the finished state surviving recreation, the
 * question asked on Back while running, and the unknown-station toast.
 */
package zalvonia.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import zalvonia.apps.activity.WakeMeUpMapActivity;
import zalvonia.apps.fractivity.MainFrActivity;
import zalvonia.apps.fragment.WakeMeUpMapFragment;
import zalvonia.apps.supportcomponent.Alarm;

@RunWith(AppTestRunner.class)
public class WakeMeUpTest extends AppTestBase {

	@Before
	public void phoneHasAnAlarmSound() {
		// the host's part: the phone's alarm sound, and its ringer volume up
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// The ring stream gets a nonzero volume, and the default alarm URI gets a 60000 ms media
		// entry. Without that entry, Robolectric's media player shadow cannot prepare the sound.
		audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)), new ShadowMediaPlayer.MediaInfo(60000, 0));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	private static View wakeMeUpPage(MainFrActivity home) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		// Page 1 of the pager holds the wake-me-up form, fetched through the adapter in the same
		// way as the schedule page.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
	}

	private static WakeMeUpMapActivity start(String station) {
		return (WakeMeUpMapActivity) startController(station).get();
	}

	private static ActivityController<? extends Activity> startController(String station) {
		MainFrActivity home = launchHome();
		View page = wakeMeUpPage(home);
		((AutoCompleteTextView) page.findViewById(R.id.stationAutoComplete)).setText(station);
		page.findViewById(R.id.startButton).performClick();
		return startNext(home);
	}

	private static Alarm alarmOf(WakeMeUpMapActivity activity) throws Exception {
		WakeMeUpMapFragment fragment = (WakeMeUpMapFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.content_frame);
		// The field is looked up by the string "alarm", so renaming it breaks these tests at run
		// time rather than at compile time.
		Field alarm = WakeMeUpMapFragment.class.getDeclaredField("alarm");
		alarm.setAccessible(true);
		return (Alarm) alarm.get(fragment);
	}

	@Test
	public void alarmRingsWithin500MetresOfTheMarkedStationAndOkStopsIt() throws Exception {
		WakeMeUpMapActivity map = start("Depok");
		TextView description = (TextView) map.findViewById(R.id.descriptionTextView);

		fix(-6.2099, 106.8502); // Manggarai, about 22 km away
		// About 22 km renders as "~" and a five-digit count starting with 2, so anything from
		// 20000 to 29999 metres matches. The text also records when the fix was captured.
		assertTrue(description.getText().toString().matches("~2\\d{4} meters from station Depok \\(captured at .*"));
		assertFalse(alarmOf(map).isPlaying());

		// Advances 8000 ms of time before the near fix is given.
		idle(8000);
		fix(-6.4030, 106.8180); // a few hundred metres from Depok
		// Within 500 m the alarm plays, a dialog titled with the station opens and the text
		// switches to the welcome message.
		assertTrue(alarmOf(map).isPlaying());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Close to Depok", shadowOf(dialog).getTitle().toString());
		assertTrue(description.getText().toString().startsWith("Welcome to station Depok."));

		// OK on the dialog stops the alarm, and after that Back no longer asks.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertFalse(alarmOf(map).isPlaying());

		// the calculation is over: Back leaves without asking
		map.onBackPressed();
		assertTrue(map.isFinishing());
	}

	@Test
	public void turningThePhoneAfterTheAlarmKeepsTheCalculationOver() throws Exception {
		ActivityController<? extends Activity> controller = startController("Depok");
		fix(-6.4030, 106.8180); // a few hundred metres from Depok
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);

		// recreate rebuilds the activity as a rotation would. The finished state must survive it,
		// so a new near fix does not ring and Back finishes directly.
		WakeMeUpMapActivity turned = (WakeMeUpMapActivity) controller.recreate().get();
		idle(8000);
		fix(-6.4030, 106.8180);
		assertFalse(alarmOf(turned).isPlaying());
		turned.onBackPressed();
		assertTrue(turned.isFinishing());
	}

	@Test
	public void backWhileTheCalculationRunsAsksBeforeLeaving() {
		WakeMeUpMapActivity map = start("Depok");
		// While the calculation runs, Back only shows a confirmation. The activity stays open
		// until its positive button is pressed.
		map.onBackPressed();
		assertFalse(map.isFinishing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("The alarm is still active. Quit anyway?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertTrue(map.isFinishing());
	}

	@Test
	public void unknownStationWarnsAndStartsNothing() {
		MainFrActivity home = launchHome();
		View page = wakeMeUpPage(home);
		((AutoCompleteTextView) page.findViewById(R.id.stationAutoComplete)).setText("Atlantis");
		page.findViewById(R.id.startButton).performClick();
		assertEquals("Unknown station", ShadowToast.getTextOfLatestToast());
		// No activity is queued, so the map screen never opens for an unknown name.
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
