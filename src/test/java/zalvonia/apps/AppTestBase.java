package zalvonia.apps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.StubServer;
import zalvonia.apps.fractivity.MainFrActivity;
import zalvonia.apps.model.SideMenuModel;
import zalvonia.apps.storage.PrefsStorage;
import zalvonia.apps.storage.TrainDatabase;

/**
 * The host's part for the tests: the stand-in server, starting the app from Main as a phone
 * would, and letting the main looper and the background work run.
 */
public abstract class AppTestBase {

	protected static StubServer server;

	public static void startServer() throws Exception {
		if (server == null) {
			server = StubServer.start();
		}
	}

	public static void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	@Before
	public void startHost() throws Exception {
		startServer();
		// AsyncTasks finish before execute() returns, so no task outlives its test
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void resetSingletons() {
		// a new test is a new install: the app's singletons must not outlive it
		if (TrainDatabase.instance != null) {
			TrainDatabase.instance.closeDB();
		}
		TrainDatabase.instance = null;
		PrefsStorage.instance = null;
	}

	public static MainFrActivity launchHome() {
		return (MainFrActivity) homeController().get();
	}

	/** Launches Main, lets its splash pass and builds the activity it starts. */
	public static ActivityController<? extends Activity> homeController() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		idle(1600);
		return startNext(main);
	}

	/** Builds (created, started, resumed, visible) the activity that the given one started last. */
	public static ActivityController<? extends Activity> startNext(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
			idle(100);
			return controller;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static ListView sideMenu(MainFrActivity activity) {
		return (ListView) activity.findViewById(R.id.menu_frame).findViewById(android.R.id.list);
	}

	/** Taps the side menu's item for the feature. */
	public static void pick(MainFrActivity activity, String featureId) {
		ListView menu = sideMenu(activity);
		for (int i = 0; i < menu.getCount(); i++) {
			if (((SideMenuModel) menu.getItemAtPosition(i)).getFeatureId().equals(featureId)) {
				shadowOf(menu).performItemClick(i);
				idle(100);
				return;
			}
		}
		throw new AssertionError("no side menu item " + featureId);
	}

	/** The fragment now in the content frame. */
	@SuppressWarnings("unchecked")
	public static <T> T content(MainFrActivity activity) {
		return (T) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** A location fix from the phone, as the host gives it. */
	public static void fix(double latitude, double longitude) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		String provider = lm.getBestProvider(new Criteria(), true);
		Location location = new Location(provider == null ? LocationManager.NETWORK_PROVIDER : provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(location);
		idle(100);
	}

	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds, for background work such as network calls. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("condition not reached in time");
				}
				Thread.sleep(20);
				idle(20);
			}
		} catch (RuntimeException | Error e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Builds the activity's options menu as the action bar does, and returns it. */
	public static Menu optionsMenu(Activity activity) {
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return menu;
	}

	/** The texts that the view tree shows, in order. */
	public static List<String> visibleTexts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View v, List<String> texts) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
