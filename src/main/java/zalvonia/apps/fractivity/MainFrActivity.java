/*
 * Hosts the main screen, which is either a three-page ViewPager with a tab indicator for Home or a
 * single content frame where one feature fragment at a time is swapped in. featureId records the
 * current feature. switchContent sets it, chooses pager or frame, and invalidates the options menu
 * so onCreateOptionsMenu rebuilds that feature's action items. onOptionsItemSelected then
 * dispatches their numeric ids back to the matching fragment. Feature fragments are created once
 * in onCreate and reused, and isTrackingMap decides whether train tracking shows its list or its
 * map fragment.
 */
package zalvonia.apps.fractivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import zalvonia.apps.BaseActivity;
import zalvonia.apps.Constants;
import zalvonia.apps.R;
import zalvonia.apps.SupportLibs;
import zalvonia.apps.activity.AboutActivity;
import zalvonia.apps.activity.PrefsActivity;
import zalvonia.apps.fragment.ColorFragment;
import zalvonia.apps.fragment.GeneralInfoFragment;
import zalvonia.apps.fragment.InfoSharingFragment;
import zalvonia.apps.fragment.NearestStationFragment;
import zalvonia.apps.fragment.ScheduleFragment;
import zalvonia.apps.fragment.SideMenuFragment;
import zalvonia.apps.fragment.StationMapFragment;
import zalvonia.apps.fragment.StationMapWithTrackingFragment;
import zalvonia.apps.fragment.TrainTrackingFragment;
import zalvonia.apps.fragment.TweetFragment;
import zalvonia.apps.fragment.WakeMeUpFragment;
import zalvonia.apps.storage.PrefsStorage;
import zalvonia.apps.storage.TrainDatabase;

public class MainFrActivity extends BaseActivity {
	
	/**
	 * Key of the feature on screen, compared case-insensitively, such as "Home" or "Map". Both
	 * menu building and switchContent branch on it.
	 */
	private String				featureId;
	/**
	 * Fragment last placed in content_frame by switchContent. It is compared by identity so that
	 * picking the same feature again does not commit another replace.
	 */
	private Fragment			activeFragment;
	
	/**
	 * These fragments are built once in onCreate and reused on every switch, so each keeps its own
	 * state between visits.
	 */
	private TrainTrackingFragment				frTrainTracking;
	private StationMapFragment					frMap;
	private NearestStationFragment				frNearestStation;
	private InfoSharingFragment					frInfoSharing;
	/**
	 * Map variant of train tracking. flipToTrackingMap puts it in content_frame in place of
	 * frTrainTracking.
	 */
	private StationMapWithTrackingFragment		frMapOnTrackingMode;
	private TweetFragment						frTweetKRLMania;
	private TweetFragment						frTweetCommuterLine;
	private TweetFragment						frTweetZalvonia;
	
	/**
	 * True while the tracking map is shown. switchContent resets it to false only when
	 * TrainTracking is entered from another feature.
	 */
	private boolean	isTrackingMap;
	
	/**
	 * True when the content layout has no menu_frame, so the side menu slides over the content.
	 * False when menu_frame is part of the layout and sliding is disabled.
	 */
	private boolean				isSinglePane;
	
	private ViewPager			vp;
	private TabPageIndicator	vpIndicator;
	private FrameLayout			frame;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.content_frame);
		
		// Starts on Home. The switchContent call below relies on this value to show the pager.
		this.featureId = Constants.HOME_FEATURE_ID;
		this.activeFragment = new ColorFragment(R.color.almost_white);		
		this.frTrainTracking = new TrainTrackingFragment();
		this.frMap = new StationMapFragment();
		this.frNearestStation = new NearestStationFragment();
		this.frInfoSharing = new InfoSharingFragment();
		this.frInfoSharing.init();
		this.frMapOnTrackingMode = new StationMapWithTrackingFragment();
		this.frTweetKRLMania = new TweetFragment();
		this.frTweetCommuterLine = new TweetFragment();
		this.frTweetZalvonia = new TweetFragment();
		
		// The three TweetFragment instances differ only by the string passed to init.
		this.frTweetKRLMania.init(Constants.TWEET_ACC_KRLMANIA);
		this.frTweetCommuterLine.init(Constants.TWEET_ACC_COMMUTER_LINE);
		this.frTweetZalvonia.init(Constants.TWEET_ACC_ZALVONIA);
		
		this.vp = (ViewPager)findViewById(R.id.pager);
		this.vpIndicator = (TabPageIndicator)findViewById(R.id.indicator);
		this.frame = (FrameLayout)findViewById(R.id.content_frame);
		this.vp.setAdapter(new HomeFragmentPagerAdapter(getSupportFragmentManager()));
		// With three pages and a limit of 3, no page is ever destroyed while swiping.
		this.vp.setOffscreenPageLimit(3);
		this.vp.setCurrentItem(0);
		this.vpIndicator.setViewPager(this.vp);
		
		// Whether the inflated content layout contains menu_frame decides single- or two-pane
		// mode.
		if (findViewById(R.id.menu_frame)==null) {
			this.isSinglePane = true;
			
			// set the Behind View
			setBehindContentView(R.layout.menu_frame);
			// customize the SlidingMenu (touch mode: margin)
			getSlidingMenu().setSlidingEnabled(true);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			
			// show home as up so we can toggle
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} else {
			this.isSinglePane = false;
			
			// for tablet, we dont show the sliding menu
			// set the Behind View			
			setBehindContentView(new View(this));
			// customize the SlidingMenu (touch mode: none)
			getSlidingMenu().setSlidingEnabled(false);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);			
		}
		
		// Home is shown through the normal path, so the title, featureId, pane visibility and menu
		// are all set the same way as a later switch.
		switchContent(getString(R.string.title_home), this.featureId);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new SideMenuFragment()).commit();
		
		
		// check whether our app is first-used or not
		boolean isFirst = PrefsStorage.newInstance(this).getIsFirstInPrefs();
		// Only in single-pane mode, the first-use flag is saved as false before the delayed open,
		// so the menu opens by itself on one launch only.
		if (isFirst && isSinglePane) {
			PrefsStorage.instance.saveIsFirstToPrefs(false);
			
			// The Handler is created on the main thread, so toggle runs on the UI thread 1000 ms
			// later.
			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// open the menu
					toggle();	
				}
			}, 1000);
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the shared TrainDatabase when this activity is destroyed.
		TrainDatabase.instance.closeDB();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportActionBar().setNavigationMode( ActionBar.NAVIGATION_MODE_STANDARD );
		
		// Feature-specific action ids (the IC_MENU_ constants) must match the cases in
		// onOptionsItemSelected. For example, TrainTracking in list mode adds the flip to the map
		// and refresh. After flipToTrackingMap, the rebuilt menu adds the flip to the list and
		// refresh instead.
		if (this.featureId.equalsIgnoreCase(Constants.MAP_FEATURE_ID)) {
			// color line chooser
			menu.add(Menu.NONE, Constants.IC_MENU_TRAIN_LINE_COLORING_ID, Menu.NONE, getString(R.string.Train_Line_Coloring)).setIcon(R.drawable.ic_linecolor)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else if (this.featureId.equalsIgnoreCase(Constants.NEAREST_STATION_ID)) {
			menu.add(Menu.NONE, Constants.IC_MENU_MAP_NEAREST_STATION_ID, Menu.NONE, getString(R.string.To_Map_Mode)).setIcon(R.drawable.ic_map2)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			
			menu.add(Menu.NONE, Constants.IC_MENU_REFRESH_NEAREST_STATION_ID, Menu.NONE, getString(R.string.Refresh)).setIcon(R.drawable.refresh)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			
		} else if (this.featureId.equalsIgnoreCase(Constants.TRAIN_TRACKING_FEATURE_ID)) {
			
			if (this.isTrackingMap) {
				menu.add(Menu.NONE, Constants.IC_MENU_FLIP_TO_TRACKING_LIST_ID, Menu.NONE, getString(R.string.To_Tracking_List)).setIcon(R.drawable.ic_list2)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
			else {
				menu.add(Menu.NONE, Constants.IC_MENU_FLIP_TO_TRACKING_MAP_ID, Menu.NONE, getString(R.string.To_Tracking_Map)).setIcon(R.drawable.ic_map2)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
			menu.add(Menu.NONE, Constants.IC_MENU_REFRESH_TRAIN_TRACKING_ID, Menu.NONE, getString(R.string.Refresh)).setIcon(R.drawable.refresh)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else if (this.featureId.equalsIgnoreCase(Constants.TWEET_ZALVONIA_FEATURE_ID)) {
			menu
			.add(Menu.NONE, Constants.IC_MENU_POST_TWEET_ID, Menu.NONE, getString(R.string.Post_Tweet)).setIcon(R.drawable.ic_post)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else if (this.featureId.equalsIgnoreCase(Constants.INFO_SHARING_FEATURE_ID)) {
			menu
			.add(Menu.NONE, Constants.IC_MENU_POST_MIND_ID, Menu.NONE, getString(R.string.Post_Mind)).setIcon(R.drawable.ic_post)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		
		// Every feature also gets an overflow submenu with the ITEM_MENU_ ids, shown as an action
		// icon that is always visible.
		SubMenu subMenu = menu.addSubMenu(getString(R.string.Options));
		
		subMenu.add(Menu.NONE, Constants.ITEM_MENU_ABOUT_ID, Menu.NONE, getString(R.string.title_about));
		subMenu.add(Menu.NONE, Constants.ITEM_MENU_SEND_FEEDBACK_ID, Menu.NONE, getString(R.string.Send_Feedback));
		subMenu.add(Menu.NONE, Constants.ITEM_MENU_SHARE_APP_ID, Menu.NONE, getString(R.string.Share_App));
		subMenu.add(Menu.NONE, Constants.ITEM_MENU_RATE_APP_ID, Menu.NONE, getString(R.string.Rate_This_App));
		subMenu.add(Menu.NONE, Constants.ITEM_MENU_SETTING_ID, Menu.NONE, getString(R.string.title_setting));
		
		MenuItem subMenuItem = subMenu.getItem();
		subMenuItem.setIcon(R.drawable.abs__ic_menu_moreoverflow_normal_white);
		subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case Constants.ITEM_MENU_ABOUT_ID:
			startActivity(new Intent(getApplicationContext(), AboutActivity.class));
			break;
		case Constants.ITEM_MENU_SEND_FEEDBACK_ID:
			// send feedback -> send e-mail
			SupportLibs.callEmailApp(this, "feedback@mail.example", this.getString(R.string.feedback_for_zalvonia), "");
			break;
		case Constants.ITEM_MENU_SHARE_APP_ID:
			// share this app
			SupportLibs.shareToNativeApps(this, 
					getString(R.string.share_to), 
					getString(R.string.zalvonia_kereta_komuter), 
					getString(R.string.desc_about_share_app));
			break;
		case Constants.ITEM_MENU_RATE_APP_ID:
			// rate this app
			try {
				// An exception while opening the store is caught and shown as a toast instead of
				// ending the activity.
				SupportLibs.goToGooglePlay(this, "zalvonia.apps");
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "Google Play is unsupported", Toast.LENGTH_SHORT).show();
			}
			break;
		case Constants.ITEM_MENU_SETTING_ID:
			startActivityForResult(
					new Intent(getApplicationContext(), PrefsActivity.class),
					0);
			break;
		case Constants.IC_MENU_REFRESH_TRAIN_TRACKING_ID: // refresh
			// Refresh reloads whichever tracking view is showing, chosen by isTrackingMap.
			if (this.isTrackingMap) {
				this.frMapOnTrackingMode.initTrackingOnMap();
			} else {
				this.frTrainTracking.initTracking();
			}
			break;
		case Constants.IC_MENU_TRAIN_LINE_COLORING_ID: // show dialog to color the map
			this.frMap.showTrainLineColoringChooser();
			break;
		case Constants.IC_MENU_POST_MIND_ID: // show the post page of the story
			this.frInfoSharing.showPostMindPage();
			break;
		case Constants.IC_MENU_FLIP_TO_TRACKING_MAP_ID: // go to tracking-map-mode
			flipToTrackingMap();
			break;			
		case Constants.IC_MENU_FLIP_TO_TRACKING_LIST_ID: // go to tracking-list-mode
			flipToTrackingList();
			break;
		case Constants.IC_MENU_POST_TWEET_ID: // find the twitter client and then post the tweet
			final boolean doNotShowMeStatus = PrefsStorage.instance.getDoNotShowMeAgainStatusInPrefs();
			// If the skip box was ticked earlier, the explanation dialog is bypassed and the
			// Twitter client lookup runs directly.
			if (doNotShowMeStatus) {
				SupportLibs.findTwitterClient(this, "@app_account ");
			} else {
				LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    	final View view = inflater.inflate(R.layout.view_dont_show_me_again, null);
		    	
		    	// Captured because, inside the listener below, this refers to the anonymous class
		    	// and not the activity.
		    	final MainFrActivity activity = this;
		    	
		    	SupportLibs.showCustomMessageDialog(this, 
					getString(R.string.What_is_this_q), 
					view, 
					getString(R.string.info_message_auto_retweet_by_zalvonia), 
					"OK", 
					new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							SupportLibs.findTwitterClient(activity, "@app_account ");
							// The checkbox is read only when OK is clicked. Its state is saved and
							// decides whether the dialog appears the next time Post Tweet is chosen.
							CheckBox skipCheckBox = (CheckBox)view.findViewById(R.id.skipCheckBox);
							PrefsStorage.instance.saveDoNotShowMeStatusToPrefs(skipCheckBox.isChecked());
						}
					});
			}
			break;
		case Constants.IC_MENU_REFRESH_NEAREST_STATION_ID: // refresh the location
			this.frNearestStation.refreshLocation();
			break;
		case Constants.IC_MENU_MAP_NEAREST_STATION_ID:
			this.frNearestStation.startMapMode();
			break;
		case android.R.id.home:
			// The home icon only toggles the menu in single pane. The keyboard is hidden first so
			// it does not stay up over the sliding menu.
			if (isSinglePane) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				View curView = getCurrentFocus();
				if (curView!=null) {
					imm.hideSoftInputFromWindow(curView.getWindowToken(), 0);
				}
				toggle();
			}
			break;
		}
		// Returns true for every id, including ids no case handles.
		return true;
	}

	/**
	 * Switches the Fragment added in the main content view
	 */
	public void switchContent(String title, String featureId) {
    	// A "Tweet" key is ignored entirely: featureId, the title, the pane and the menu all stay
    	// unchanged.
    	if (featureId.equalsIgnoreCase(Constants.TWEET_FEATURE_ID)) {
			return;
		}
		// Hides the soft keyboard so it does not remain up over the new screen.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View curView = getCurrentFocus();
		if (curView!=null) {
			imm.hideSoftInputFromWindow(curView.getWindowToken(), 0);
		}
		this.featureId = featureId;
		// Home always commits a fresh ColorFragment, even when Home is already shown, unlike the
		// other features.
		if (featureId.equalsIgnoreCase(Constants.HOME_FEATURE_ID)) {
			showViewPagerScreen();
			ColorFragment frC = new ColorFragment(R.color.almost_white);
	    	getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, frC).commit();
	    	this.activeFragment = frC;
		} else if (featureId.equalsIgnoreCase(Constants.MAP_FEATURE_ID)) {
			showFrameScreen();
			// The identity check skips a redundant replace when the same feature is picked again.
			if (this.activeFragment!=this.frMap) {
		    	getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, this.frMap).commit();
		    	this.activeFragment = this.frMap;
			}
		} else if (featureId.equalsIgnoreCase(Constants.NEAREST_STATION_ID)) {
			showFrameScreen();
			if (this.activeFragment!=this.frNearestStation) {
		    	getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, this.frNearestStation).commit();
		    	this.activeFragment = this.frNearestStation;
			}
		} else if (featureId.equalsIgnoreCase(Constants.INFO_SHARING_FEATURE_ID)) {
			showFrameScreen();
			if (this.activeFragment!=this.frInfoSharing) {
				getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, this.frInfoSharing).commit();
				this.activeFragment = this.frInfoSharing;
			}
		} else if (featureId.equalsIgnoreCase(Constants.TRAIN_TRACKING_FEATURE_ID)) {
			showFrameScreen();
			// Reselecting TrainTracking while its map is shown changes nothing, because
			// activeFragment is still frTrainTracking. The map and isTrackingMap stay as they are.
			if (this.activeFragment!=this.frTrainTracking) {
				this.isTrackingMap = false;
				getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, this.frTrainTracking).commit();
				this.activeFragment = this.frTrainTracking;
			}
		} else if (featureId.equalsIgnoreCase(Constants.TWEET_KRLMANIA_FEATURE_ID)) {
			showFrameScreen();
			if (this.activeFragment!=this.frTweetKRLMania) {
				getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, this.frTweetKRLMania).commit();
				this.activeFragment = this.frTweetKRLMania;
			}
		} else if (featureId.equalsIgnoreCase(Constants.TWEET_COMMUTER_LINE_FEATURE_ID)) {
			showFrameScreen();
			if (this.activeFragment!=this.frTweetCommuterLine) {
				getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, this.frTweetCommuterLine).commit();
				this.activeFragment = this.frTweetCommuterLine;
			}
		} else if (featureId.equalsIgnoreCase(Constants.TWEET_ZALVONIA_FEATURE_ID)) {
			showFrameScreen();
			if (this.activeFragment!=this.frTweetZalvonia) {
				getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, this.frTweetZalvonia).commit();
				this.activeFragment = this.frTweetZalvonia;
			}
		}
		// Runs for every key not rejected above, including unknown ones. It sets the title, closes
		// the sliding menu and rebuilds the menu for the new featureId.
		getSupportActionBar().setTitle(title);
    	getSlidingMenu().showContent();
    	supportInvalidateOptionsMenu();
	}
	
	/**
	 * Passes the station code and name selected in the list fragment to the map fragment before
	 * showing it. activeFragment is left as frTrainTracking, so switchContent still treats
	 * TrainTracking as active.
	 */
	public void flipToTrackingMap() {
		this.isTrackingMap = true;
    	this.frMapOnTrackingMode.setSelectedStationCodeAndName(
    			this.frTrainTracking.getSelectedStationCode(), 
    			this.frTrainTracking.getSelectedStationName());
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, this.frMapOnTrackingMode).commit();
		this.supportInvalidateOptionsMenu();
	}
	
	/**
	 * Reverse of flipToTrackingMap. Both rebuild the menu so the toggle action swaps between the
	 * flip to the map and the flip to the list.
	 */
	public void flipToTrackingList() {
		this.isTrackingMap = false;
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, this.frTrainTracking).commit();
		this.supportInvalidateOptionsMenu();
	}
	
	/**
	 * Pager and frame are never visible together. This method and showFrameScreen each set all
	 * three views.
	 */
	public void showViewPagerScreen() {
		this.frame.setVisibility(View.GONE);
		this.vp.setVisibility(View.VISIBLE);
		this.vpIndicator.setVisibility(View.VISIBLE);
	}
	
	public void showFrameScreen() {
		this.frame.setVisibility(View.VISIBLE);
		this.vp.setVisibility(View.GONE);
		this.vpIndicator.setVisibility(View.GONE);
	}
	
	/**
	 * Three fixed pages built once in the constructor, with titles kept in a parallel list. A page
	 * and its title must be added at the same index.
	 */
	private class HomeFragmentPagerAdapter extends FragmentPagerAdapter {

		private ArrayList<Fragment>		listOfFragments;
		private List<String>			listOfFrTitles;
		
		public HomeFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
			this.listOfFragments = new ArrayList<Fragment>();
			this.listOfFrTitles = new ArrayList<String>();
			
			this.listOfFragments.add(new ScheduleFragment());
			this.listOfFrTitles.add(getString(R.string.title_schedule));
			
			this.listOfFragments.add(new WakeMeUpFragment());
			this.listOfFrTitles.add(getString(R.string.title_alarm));
			
			this.listOfFragments.add(new  GeneralInfoFragment());
			this.listOfFrTitles.add(getString(R.string.title_general_info));
			
		}

		@Override
		public int getCount() {
			return this.listOfFragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the same stored instances on every call rather than creating new fragments.
			// The pager asks only for positions below getCount, so 0 to 2 here.
			return this.listOfFragments.get(position);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return this.listOfFrTitles.get(position);
		}
		
	}

}
