/*
 * Covers the tweet timeline fragments that the home menu opens, one per account, fed by the base
 * class's server. The tests check how a timeline is rendered and kept, how a bearer token the
 * server refuses is handled, and the post-tweet menu item. That item shows an explanation dialog
 * until its skip box is ticked. It then either reports that no Twitter client exists or lists the
 * installed ones. dialogTitle reads only the most recently shown alert dialog.
 */
package zalvonia.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import zalvonia.apps.fractivity.MainFrActivity;
import zalvonia.apps.fragment.TweetFragment;
import zalvonia.apps.model.TweetModel;
import zalvonia.apps.storage.PrefsStorage;

@RunWith(AppTestRunner.class)
public class TweetTest extends AppTestBase {

	private static TweetModel tweet(TweetFragment fragment, int i) {
		return (TweetModel) fragment.getListAdapter().getItem(i);
	}

	private static String dialogTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void aTimelineShowsTheAccountsTweetsAndKeepsThemAcrossARestart() {
		MainFrActivity home = launchHome();
		pick(home, "TwCommuterLine");
		TweetFragment fragment = content(home);
		ListAdapter tweets = fragment.getListAdapter();
		assertEquals(3, tweets.getCount());
		assertEquals("Please let passengers off before boarding.", tweet(fragment, 0).getContent());
		// A retweet's author text names the original account on its first line, while an own
		// tweet's author starts with the account name.
		assertTrue(tweet(fragment, 0).getAuthor().startsWith("Retweeted from KRL Mania\n"));
		assertTrue(tweet(fragment, 2).getAuthor().startsWith("CommuterLine - "));

		// a photo when the tweet has one
		final ImageView photo = (ImageView) tweets.getView(1, null, fragment.getListView()).findViewById(R.id.photoView);
		assertEquals(View.VISIBLE, photo.getVisibility());
		// The photo view first shows the placeholder drawable and is checked again only once the
		// loaded image has replaced it.
		waitFor(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.placeholder);
		assertEquals(View.GONE, tweets.getView(2, null, fragment.getListView()).findViewById(R.id.photoView).getVisibility());

		// With the server stopped, a second launch can show the three tweets only if they were
		// stored from the first fetch.
		stopServer();
		MainFrActivity again = launchHome();
		pick(again, "TwCommuterLine");
		TweetFragment kept = content(again);
		assertEquals(3, kept.getListAdapter().getCount());
		assertEquals("Please let passengers off before boarding.", tweet(kept, 0).getContent());
	}

	@Test
	public void aRefusedTokenIsDroppedAndTheNextRefreshGetsANewOne() {
		MainFrActivity home = launchHome();
		// A token saved before the timeline opens is refused, so the list stays empty and the
		// stored token is cleared.
		PrefsStorage.instance.saveBearerTokenInTwitterToPrefs("expired-token");
		pick(home, "TwKRLMania");
		TweetFragment fragment = content(home);
		assertEquals(0, fragment.getListAdapter().getCount());
		assertNull(PrefsStorage.instance.getBearerTokenInTwitterPrefs());

		// With no token stored, the refresh must obtain a new one and then load the two tweets.
		fragment.onRefresh(fragment.getPullToRefreshListView());
		idle(100);
		assertNotNull(PrefsStorage.instance.getBearerTokenInTwitterPrefs());
		assertEquals(2, fragment.getListAdapter().getCount());
		assertEquals("Thanks for the reports, commuters!", tweet(fragment, 0).getContent());
	}

	@Test
	public void postTweetExplainsItselfUntilTheBoxIsTickedAndSaysWhenNoTwitterAppIsInstalled() {
		MainFrActivity home = launchHome();
		pick(home, "TwZalvonia");
		assertNotNull(optionsMenu(home).findItem(14));

		shadowOf(home).clickMenuItem(14);
		AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("What is this?", dialogTitle());
		((CheckBox) explanation.findViewById(R.id.skipCheckBox)).setChecked(true);
		explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertEquals("Twitter Client", dialogTitle());
		assertEquals("No Twitter client found on this phone",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Resetting clears the recorded dialogs, so the next title can only come from the second
		// click.
		ShadowAlertDialog.reset();
		shadowOf(home).clickMenuItem(14);
		assertEquals("Twitter Client", dialogTitle());
	}

	@Test
	public void postTweetHandsTheTextToThePickedTwitterApp() {
		MainFrActivity home = launchHome();
		// the host's part: a Twitter app is installed
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		ResolveInfo twitter = new ResolveInfo();
		twitter.activityInfo = new ActivityInfo();
		twitter.activityInfo.packageName = "com.twitter.android";
		twitter.activityInfo.name = "com.twitter.android.PostActivity";
		// Registers one activity for ACTION_SEND with plain text, so the chooser lists it. Saving
		// the skip flag as well keeps the explanation dialog from appearing.
		shadowOf(home.getPackageManager()).addResolveInfoForIntent(send, twitter);
		PrefsStorage.instance.saveDoNotShowMeStatusToPrefs(true);

		pick(home, "TwZalvonia");
		shadowOf(home).clickMenuItem(14);
		assertEquals("Select Twitter Client", dialogTitle());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle(10);
		Intent tweet = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, tweet.getAction());
		assertEquals("com.twitter.android", tweet.getPackage());
		// The text handed over is the account handle followed by a single space.
		assertEquals("@app_account ", tweet.getStringExtra(Intent.EXTRA_TEXT));
	}
}
