/*
 * Checks the overflow options that Home offers, by their ids. After each click the test reads the
 * intent it started; getNextStartedActivity removes that intent, so the next check sees only the
 * next one. Two more tests cover a store page that nothing can open and the settings checkbox that
 * brings back a feature's explanation dialog.
 */
package zalvonia.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import zalvonia.apps.activity.AboutActivity;
import zalvonia.apps.activity.PrefsActivity;
import zalvonia.apps.fractivity.MainFrActivity;
import zalvonia.apps.storage.PrefsStorage;

@RunWith(AppTestRunner.class)
public class OverflowMenuTest extends AppTestBase {

	@Test
	public void eachOptionStartsWhatItSays() {
		MainFrActivity home = launchHome();

		shadowOf(home).clickMenuItem(1);
		AboutActivity about = (AboutActivity) startNext(home).get();
		// The About page shows the app's name among its visible texts.
		assertTrue(visibleTexts(about.getWindow().getDecorView()).contains("Zalvonia Kereta Komuter"));

		shadowOf(home).clickMenuItem(3);
		Intent mail = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		// A chooser wraps the real intent in EXTRA_INTENT, and the assertions read that inner
		// intent.
		Intent feedback = mail.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Feedback for Zalvonia", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("feedback@mail.example", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		shadowOf(home).clickMenuItem(4);
		Intent share = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals("Share to", share.getStringExtra(Intent.EXTRA_TITLE));
		Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(home.getString(R.string.desc_about_share_app), text.getStringExtra(Intent.EXTRA_TEXT));

		shadowOf(home).clickMenuItem(5);
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=zalvonia.apps", store.getDataString());

		shadowOf(home).clickMenuItem(6);
		assertEquals(PrefsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rateThisAppWithoutAStoreSaysSo() {
		MainFrActivity home = launchHome();
		// the host's part: no app handles the store's address
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// Robolectric now throws ActivityNotFoundException for an intent that nothing resolves,
		// and the app turns that into this toast.
		shadowOf(home).clickMenuItem(5);
		assertEquals("Google Play is unsupported", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void untickingTheSettingMakesPostTweetExplainItselfAgain() {
		MainFrActivity home = launchHome();
		PrefsStorage.instance.saveDoNotShowMeStatusToPrefs(true);
		shadowOf(home).clickMenuItem(6);
		PrefsActivity settings = (PrefsActivity) startNext(home).get();
		CheckBoxPreference skip = (CheckBoxPreference) settings.findPreference("ZalvoniaDoNotShowMeStatus");
		// The checkbox reads the same stored flag that PrefsStorage wrote, so it starts ticked;
		// unticking it writes false back.
		assertTrue(skip.isChecked());
		skip.setChecked(false);

		pick(home, "TwZalvonia");
		shadowOf(home).clickMenuItem(14);
		// Option 14 on that feature shows the explanation dialog again, with the title checked
		// here.
		assertEquals("What is this?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
