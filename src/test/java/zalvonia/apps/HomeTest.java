/*
 * Checks Home itself: its three tabs, its side menu's entries, and how picking an entry swaps the
 * content frame, hides or shows the tab pager, sets the title and rebuilds the options menu.
 * Further tests cover recreation, the side menu opening by itself on a first launch only, the
 * large-screen layout and the General Info tab's texts. Every test starts from launchHome, which
 * goes through Main's splash as a phone would.
 */
package zalvonia.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import zalvonia.apps.fractivity.MainFrActivity;
import zalvonia.apps.fragment.StationMapFragment;
import zalvonia.apps.fragment.TrainTrackingFragment;
import zalvonia.apps.model.SideMenuModel;

@RunWith(AppTestRunner.class)
public class HomeTest extends AppTestBase {

	@Test
	public void homeShowsTabsAndSideMenuSwitchesFeatures() {
		MainFrActivity activity = launchHome();

		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Exactly three tabs, with the titles below in this order.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("Schedule", pager.getAdapter().getPageTitle(0));
		assertEquals("Wake Me Up", pager.getAdapter().getPageTitle(1));
		assertEquals("General Info", pager.getAdapter().getPageTitle(2));
		assertEquals("Home", activity.getSupportActionBar().getTitle());

		ListView menu = sideMenu(activity);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < menu.getCount(); i++) {
			names.add(((SideMenuModel) menu.getItemAtPosition(i)).getFeatureName());
		}
		// Nine entries in this order; pick() matches the entries' feature ids, not these shown
		// names.
		assertEquals(Arrays.asList("Home", "Map", "Nearest Station", "Train Tracking", "Info Sharing", "Tweet",
				"@CommuterLine", "@KRLMania", "@AppAccount"), names);

		pick(activity, "Map");
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof StationMapFragment);
		// The Map feature hides the tab pager and brings option 9 into the options menu.
		assertEquals(View.GONE, pager.getVisibility());
		Menu options = optionsMenu(activity);
		assertNotNull(options.findItem(9));

		pick(activity, "TrainTracking");
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof TrainTrackingFragment);
		// optionsMenu builds a fresh menu on each call, so it holds only the current feature's
		// items: 12 and 8 for tracking, and no longer 9.
		options = optionsMenu(activity);
		assertNotNull(options.findItem(12));
		assertNotNull(options.findItem(8));
		assertNull(options.findItem(9));

		// the Tweet header is a caption: nothing changes
		pick(activity, "Tweet");
		// The title and the content both stay those of Train Tracking.
		assertEquals("Train Tracking", activity.getSupportActionBar().getTitle());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof TrainTrackingFragment);

		pick(activity, "Home");
		// Going back Home shows the pager again and restores the Home title.
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals("Home", activity.getSupportActionBar().getTitle());
	}

	@Test
	public void turningThePhoneOnHomeShowsHomeAgain() {
		ActivityController<? extends Activity> home = homeController();
		// The same controller hands back the new activity instance after recreate, which must
		// again open on Home.
		home.recreate();
		MainFrActivity again = (MainFrActivity) home.get();
		ViewPager pager = (ViewPager) again.findViewById(R.id.pager);
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("Home", again.getSupportActionBar().getTitle());
	}

	@Test
	public void sideMenuOpensByItselfOnTheFirstLaunchOnly() {
		MainFrActivity first = launchHome();
		// launchHome has already idled Main's 1600 ms splash plus 100 ms. The menu is not open
		// yet, but it is open after 1000 ms more.
		assertFalse(first.getSlidingMenu().isMenuShowing());
		idle(1000);
		assertTrue(first.getSlidingMenu().isMenuShowing());
		// the Up icon closes it again
		shadowOf(first).clickMenuItem(android.R.id.home);
		assertFalse(first.getSlidingMenu().isMenuShowing());

		// The stored preferences are reset only after the test, so this second launch sees that a
		// first one happened and keeps the menu shut.
		MainFrActivity second = launchHome();
		idle(1000);
		assertFalse(second.getSlidingMenu().isMenuShowing());
	}

	@Test
	@Config(qualifiers = "large")
	public void aLargeScreenShowsTheSideMenuBesideTheContentWithoutSliding() {
		MainFrActivity activity = launchHome();
		idle(1000);
		// On a large screen the menu sits beside the content, so it never counts as slid open. It
		// still holds all nine entries, and picking from it still works.
		assertFalse(activity.getSlidingMenu().isMenuShowing());
		assertEquals(9, sideMenu(activity).getCount());
		pick(activity, "Map");
		assertTrue(content(activity) instanceof StationMapFragment);
	}

	@Test
	public void generalInfoShowsHoursAndFareRule() {
		MainFrActivity activity = launchHome();
		// visibleTexts skips every view that is not VISIBLE, so these lines must be on views that
		// are shown. By these rules a 45 km trip costs Rp2000 plus 2 × Rp1000, which is Rp4000.
		List<String> texts = visibleTexts(activity.findViewById(R.id.pager));
		assertTrue(texts.contains("Operational hours: 04.00 s.d. 23.00 WIB"));
		assertTrue(texts.contains("\u2022 Rp2000 for the first 25 km"));
		assertTrue(texts.contains("\u2022 Rp1000 for each next 10 km"));
	}
}
