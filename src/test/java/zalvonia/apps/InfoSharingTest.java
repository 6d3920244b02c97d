/*
 * Drives the shared-info channel end to end through the app's own screens against StubServer:
 * loading and caching posts, paging older ones, logging in, posting and replying. Each test
 * restarts the server, launches Home and opens the channel from the side menu, then reads posts
 * through the fragment's list adapter. Pages opened for a result are built with startNext, and the
 * test itself hands each result back with receiveResult or callOnActivityResult, one page at a
 * time.
 */
package zalvonia.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Scanner;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import zalvonia.apps.activity.DetailPostMindtalkActivity;
import zalvonia.apps.activity.LoginMindtalkActivity;
import zalvonia.apps.activity.PostMindtalkActivity;
import zalvonia.apps.fractivity.MainFrActivity;
import zalvonia.apps.fragment.InfoSharingFragment;
import zalvonia.apps.model.MindtalkModel;
import zalvonia.apps.storage.PrefsStorage;

@RunWith(AppTestRunner.class)
public class InfoSharingTest extends AppTestBase {

	@Before
	public void freshChannel() throws Exception {
		// Replaces the StubServer that AppTestBase keeps across tests with a newly started one, so
		// each test here begins with a server started for it alone.
		stopServer();
		startServer();
	}

	/**
	 * Returns whatever fragment is in the content frame after the pick; content() infers
	 * InfoSharingFragment from this method's return type.
	 */
	private static InfoSharingFragment openChannel(MainFrActivity home) {
		pick(home, "InfoSharing");
		return content(home);
	}

	/**
	 * Reads the adapter's i-th item, where 0 is the newest post, unlike the list view, whose first
	 * row is a header.
	 */
	private static MindtalkModel post(InfoSharingFragment fragment, int i) {
		return (MindtalkModel) fragment.getListAdapter().getItem(i);
	}

	/**
	 * Submits on the login page that from started last. startNext consumes that started intent, so
	 * a caller that later needs it for receiveResult must peek it before calling this.
	 */
	private static LoginMindtalkActivity login(Activity from, String user, String password) {
		LoginMindtalkActivity login = (LoginMindtalkActivity) startNext(from).get();
		((EditText) login.findViewById(R.id.etUsername)).setText(user);
		((EditText) login.findViewById(R.id.etPassword)).setText(password);
		login.onClickLogin(null);
		idle(100);
		return login;
	}

	@Test
	public void theChannelShowsTheServersPostsAndKeepsThemAcrossARestart() {
		InfoSharingFragment fragment = openChannel(launchHome());
		ListAdapter posts = fragment.getListAdapter();
		assertEquals(5, posts.getCount());
		assertEquals("Last train to Bogor leaves Jakarta Kota at 22.00.", post(fragment, 0).message);
		assertEquals("bayu", post(fragment, 0).username);
		assertEquals("Tangerang line back to normal after the signal fault.", post(fragment, 4).message);

		// the author's picture replaces the loading image
		final ImageView picture = (ImageView) posts.getView(0, null, fragment.getListView()).findViewById(R.id.profpic);
		// The row's picture starts as the drawable checked here. waitFor keeps idling the looper,
		// for up to fifteen seconds, until the picture comes from anything else.
		waitFor(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.no_image_mindtalk);

		// With the server stopped, a relaunch that still shows the same five posts can only be
		// showing what the app saved on the first visit.
		stopServer();
		InfoSharingFragment again = openChannel(launchHome());
		assertEquals(5, again.getListAdapter().getCount());
		assertEquals("Last train to Bogor leaves Jakarta Kota at 22.00.", post(again, 0).message);
	}

	@Test
	public void aCacheCutShortIsFetchedAgain() throws Exception {
		openChannel(launchHome());
		// Minds is the file in the app's private files that the first visit leaves behind;
		// readAllBytes throws if it is missing.
		Path cache = RuntimeEnvironment.getApplication().getFileStreamPath("Minds").toPath();
		byte[] whole = Files.readAllBytes(cache);
		// Keeps only the first half of the file, for example 800 bytes of a 1600-byte file; with
		// an odd length, integer division drops the extra byte.
		Files.write(cache, Arrays.copyOf(whole, whole.length / 2));
		InfoSharingFragment again = openChannel(launchHome());
		// The server is still running, so a damaged cache must lead to a fresh fetch of all five
		// posts, not to an empty or partial list.
		assertEquals(5, again.getListAdapter().getCount());
		assertEquals("Last train to Bogor leaves Jakarta Kota at 22.00.", post(again, 0).message);
	}

	@Test
	public void postTimesAreThePhonesLocalTime() {
		TimeZone zone = TimeZone.getDefault();
		// Asia/Jakarta is UTC+7 all year, so 09:10 UTC formats as 16:10. The finally block
		// restores the JVM's default zone so that later tests keep their own zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Jakarta"));
		try {
			// 09.10 UTC
			assertEquals("Dec, 16 16:10", SupportLibs.getDateStringFromEpoch(1765876200L));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void pullingUpAddsOnlyTheOlderPosts() {
		MainFrActivity home = launchHome();
		InfoSharingFragment fragment = openChannel(home);
		// A PULL_FROM_END view tells onRefresh that the pull came from the bottom, which must add
		// posts older than the last one shown.
		fragment.onRefresh(new PullToRefreshListView(home, Mode.PULL_FROM_END));
		idle(100);
		ListAdapter posts = fragment.getListAdapter();
		// The first five posts plus four older ones: 5 + 4 = 9.
		assertEquals(9, posts.getCount());
		HashSet<String> ids = new HashSet<String>();
		for (int i = 0; i < posts.getCount(); i++) {
			ids.add(post(fragment, i).postId);
			if (i > 0) {
				assertTrue(Long.parseLong(post(fragment, i).postId) < Long.parseLong(post(fragment, i - 1).postId));
			}
		}
		// Nine distinct ids for nine rows means no post was added twice; with each id below the
		// one above it, newest first is kept across the join.
		assertEquals(9, ids.size());
		assertEquals("102", post(fragment, 8).postId);
	}

	@Test
	public void loginChecksItsFieldsAndAWrongPasswordDoesNotClaimALogin() {
		MainFrActivity home = launchHome();
		openChannel(home);
		// With no username saved, option 10 starts the login page, which login() then builds.
		shadowOf(home).clickMenuItem(10);
		// A username of a single space must be refused as empty.
		LoginMindtalkActivity login = login(home, " ", "x");
		assertEquals("Username couldn't be empty", ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.etUsername)).setText("rina");
		((EditText) login.findViewById(R.id.etPassword)).setText("");
		login.onClickLogin(null);
		assertEquals("Password couldn't be empty", ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.etPassword)).setText("wrong");
		login.onClickLogin(null);
		idle(100);
		// A wrong password must not produce the success toast, save a username or start a next
		// page.
		assertFalse(ShadowToast.getTextOfLatestToast().startsWith("You have been login successfully"));
		assertEquals("Something went wrong with Mindtalk: the login or request failed", ShadowToast.getTextOfLatestToast());
		assertNull(PrefsStorage.instance.getUsernameInMindtalk());
		assertNull(shadowOf(login).getNextStartedActivity());

		// Sign-up leaves the app: it fires an ACTION_VIEW intent at the registration page instead
		// of opening a screen of its own.
		login.onClickSignUp(null);
		Intent browser = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.mindtalk.com/registration", browser.getDataString());
	}

	@Test
	public void aGoodLoginJoinsTheChannelAndAPostRefreshesTheList() throws Exception {
		MainFrActivity home = launchHome();
		InfoSharingFragment fragment = openChannel(home);
		shadowOf(home).clickMenuItem(10);
		// Peeked, not taken: login() consumes this intent, and receiveResult needs it later to
		// match Home's request code.
		Intent loginRequest = shadowOf(home).peekNextStartedActivity();
		LoginMindtalkActivity login = login(home, "dewi", "dewi-pass");
		assertEquals("You have been login successfully as dewi", ShadowToast.getTextOfLatestToast());
		assertEquals("dewi", PrefsStorage.instance.getUsernameInMindtalk());
		// Asks the server directly whether dewi is now a member of the channel, so a good login
		// must also have joined it.
		try (InputStream in = new URL("http://api.mindtalk.com/v1/channel/is_member?user_name=dewi&channel_name=zalvonia").openStream()) {
			assertTrue(new Scanner(in).nextLine().contains("true"));
		}

		// Peeked for the same reason as loginRequest, because startNext removes it from the queue.
		Intent postRequest = shadowOf(login).peekNextStartedActivity();
		PostMindtalkActivity post = (PostMindtalkActivity) startNext(login).get();
		((EditText) post.findViewById(R.id.etMind)).setText("Platform 2 at Depok is flooded.");
		post.onClickPost(null);
		idle(100);
		assertTrue(post.isFinishing());
		// The post page finishes with REFRESH_TIMELINE_SIGN as its result action, and that result
		// is what reaches Home below.
		assertEquals(Sign.REFRESH_TIMELINE_SIGN, shadowOf(post).getResultIntent().getAction());

		// The result goes back one page at a time: from post to login, which finishes and hands it
		// on, then from login to Home.
		shadowOf(login).receiveResult(postRequest, Activity.RESULT_OK, shadowOf(post).getResultIntent());
		assertTrue(login.isFinishing());
		shadowOf(home).receiveResult(loginRequest, Activity.RESULT_OK, shadowOf(login).getResultIntent());
		idle(100);
		// The new post heads the list, so Home's result handling reloaded the channel.
		assertEquals("Platform 2 at Depok is flooded.", post(fragment, 0).message);
		assertEquals("dewi", post(fragment, 0).username);
	}

	@Test
	public void aTooShortPostIsRefused() {
		launchHome();
		PrefsStorage.instance.saveUsernameInMindtalk("rina");
		PostMindtalkActivity post = Robolectric.buildActivity(PostMindtalkActivity.class).setup().get();
		((EditText) post.findViewById(R.id.etMind)).setText("ok");
		post.onClickPost(null);
		idle(100);
		// "ok" is 2 characters, below the range of 3 to 160, so the post is refused and the page
		// stays open.
		assertEquals("Your info length is 2 characters. Shared information must be 3 to 160 characters long",
				ShadowToast.getTextOfLatestToast());
		assertFalse(post.isFinishing());
	}

	@Test
	public void aRefusedTokenLogsOutAndTheNextLoginsPostStillRefreshesTheList() {
		MainFrActivity home = launchHome();
		InfoSharingFragment fragment = openChannel(home);
		// A saved user with a token the server refuses: option 10 then goes straight to the post
		// page, not to login.
		PrefsStorage.instance.saveUsernameInMindtalk("rina");
		PrefsStorage.instance.saveAccessTokenInMindtalk("stale-token");
		shadowOf(home).clickMenuItem(10);
		// Kept now because the login page started later carries FLAG_ACTIVITY_FORWARD_RESULT, so
		// its result reaches Home under this code.
		int postRequestCode = shadowOf(home).peekNextStartedActivityForResult().requestCode;
		PostMindtalkActivity post = (PostMindtalkActivity) startNext(home).get();
		((EditText) post.findViewById(R.id.etMind)).setText("Is the 17.00 to Bekasi on time?");
		post.onClickPost(null);
		idle(100);
		// A refused token clears both the saved username and the saved token, then opens the login
		// page.
		assertNull(PrefsStorage.instance.getUsernameInMindtalk());
		assertNull(PrefsStorage.instance.getAccessTokenInMindtalk());
		Intent loginRequest = shadowOf(post).peekNextStartedActivity();
		assertEquals(LoginMindtalkActivity.class.getName(), loginRequest.getComponent().getClassName());
		assertTrue((loginRequest.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);

		LoginMindtalkActivity login = login(post, "dewi", "dewi-pass");
		Intent newPostRequest = shadowOf(login).peekNextStartedActivity();
		PostMindtalkActivity newPost = (PostMindtalkActivity) startNext(login).get();
		((EditText) newPost.findViewById(R.id.etMind)).setText("Is the 17.00 to Bekasi on time?");
		newPost.onClickPost(null);
		idle(100);
		// The new post page is the login page's own request, so its result goes back to login
		// through the intent peeked above.
		shadowOf(login).receiveResult(newPostRequest, Activity.RESULT_OK, shadowOf(newPost).getResultIntent());
		// forwarded, it comes with the request code that Home gave the post page
		shadowOf(home).callOnActivityResult(postRequestCode, Activity.RESULT_OK, shadowOf(login).getResultIntent());
		idle(100);
		// The post made after the second login heads the list under its new author.
		assertEquals("Is the 17.00 to Bekasi on time?", post(fragment, 0).message);
		assertEquals("dewi", post(fragment, 0).username);
	}

	@Test
	public void aPostsDetailRepliesToItsAuthor() {
		MainFrActivity home = launchHome();
		InfoSharingFragment fragment = openChannel(home);
		PrefsStorage.instance.saveUsernameInMindtalk("rina");
		// the list's first row is the pull-down header
		shadowOf(fragment.getListView()).performItemClick(1);
		DetailPostMindtalkActivity detail = (DetailPostMindtalkActivity) startNext(home).get();
		// The detail view shows the message with a newline after it.
		assertEquals("Last train to Bogor leaves Jakarta Kota at 22.00.\n",
				((TextView) detail.findViewById(R.id.messageTextView)).getText().toString());

		detail.onClickToMindtalk(null);
		PostMindtalkActivity post = (PostMindtalkActivity) startNext(detail).get();
		// The reply is prefilled with @, the author's name and a space, ready for the message.
		assertEquals("@bayu ", ((EditText) post.findViewById(R.id.etMind)).getText().toString());
	}
}
