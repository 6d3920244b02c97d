/*
 * Shared constant values: string ids for features and tweet feeds, numeric ids for menu items and
 * action icons, remote endpoints, internal file names, and the nearest-station count. The class
 * has no logic, and each value is a compile-time constant, so callers get it inlined when they are
 * compiled.
 */
package zalvonia.apps;

public class Constants {

	/**
	 * Each feature id is a distinct string, so features can be told apart with equals.
	 */
	public static final String HOME_FEATURE_ID = "Home";
	public static final String TRAIN_TRACKING_FEATURE_ID = "TrainTracking";
	public static final String MAP_FEATURE_ID = "Map";
	public static final String TWEET_FEATURE_ID = "Tweet";
	public static final String INFO_SHARING_FEATURE_ID = "InfoSharing";
	public static final String NEAREST_STATION_ID = "NearestStation";

	/**
	 * Ids 1 to 6 name menu items and ids 7 to 17 name icon actions; every value is distinct, so
	 * one switch on an id can separate them.
	 */
	public static final int ITEM_MENU_ABOUT_ID = 1;
	public static final int ITEM_MENU_APP_TOUR_ID = 2;
	public static final int ITEM_MENU_SEND_FEEDBACK_ID = 3;
	public static final int ITEM_MENU_SHARE_APP_ID = 4;
	public static final int ITEM_MENU_RATE_APP_ID = 5;
	public static final int ITEM_MENU_SETTING_ID = 6;
	public static final int IC_MENU_FILTER_SCHEDULE_ID = 7;
	public static final int IC_MENU_REFRESH_TRAIN_TRACKING_ID = 8;
	public static final int IC_MENU_TRAIN_LINE_COLORING_ID = 9;
	public static final int IC_MENU_POST_MIND_ID = 10;
	public static final int IC_MENU_FLIP_TO_TRACKING_MAP_ID = 12;
	public static final int IC_MENU_FLIP_TO_TRACKING_LIST_ID = 13;
	public static final int IC_MENU_POST_TWEET_ID = 14;
	public static final int IC_MENU_REFRESH_NEAREST_STATION_ID = 15;
	public static final int IC_MENU_MAP_NEAREST_STATION_ID = 16;
	public static final int IC_MENU_MAP_TRAIN_TRIP_ID = 17;

	public static final String MMM = "http://info.krl.co.id/cEAVVw5jQ1JGaFpcC0EQREJQEjhfQAdSTVFHDgl1QFhcRhEIXFxHGVNcWkZZRhBBUxhUAEBCWRBdFVsKAksPDQYCBVgBCAc6ZDllNWQ2OWY=";
	public static final String URL_TRAIN_TRACKING = "http://infoka.krl.co.id/to/";

	/**
	 * Tweet feed ids, account names and internal file names form three parallel groups: Zalvonia,
	 * KRLMania and CommuterLine.
	 */
	public static final String TWEET_ZALVONIA_FEATURE_ID = "TwZalvonia";
	public static final String TWEET_KRLMANIA_FEATURE_ID = "TwKRLMania";
	public static final String TWEET_COMMUTER_LINE_FEATURE_ID = "TwCommuterLine";

	public static final String TWEET_ACC_ZALVONIA = "Zalvonia";
	public static final String TWEET_ACC_KRLMANIA = "KRLMania";
	public static final String TWEET_ACC_COMMUTER_LINE = "CommuterLine";

	/**
	 * Internal file names: one for posted minds and one for each tweet account.
	 */
	public static final String INTERNAL_FILENAME_MIND = "Minds";
	public static final String INTERNAL_FILENAME_TWEET_ZALVONIA = "ZalvoniaTweets";
	public static final String INTERNAL_FILENAME_TWEET_KRLMANIA = "KRLManiaTweets";
	public static final String INTERNAL_FILENAME_TWEET_COMMUTER_LINE = "CommuterLineTweets";

	/**
	 * Endpoints for registration, xauth login, checking and joining channel membership, and
	 * writing a post.
	 */
	public static final String URL_MINDTALK_TO_REGISTER = "https://www.mindtalk.com/registration";
	public static final String URL_MINDTALK_XAUTH = "https://auth.mindtalk.com/xauth";
	public static final String URL_MINDTALK_IS_CH_MEMBER = "http://api.mindtalk.com/v1/channel/is_member";
	public static final String URL_MINDTALK_JOIN_CH = "https://api.mindtalk.com/v1/channel/join";
	public static final String URL_MINDTALK_WRITE_MIND = "https://api.mindtalk.com/v1/post/write_mind";

	/**
	 * Number of nearest stations to show.
	 */
	public static final int NUM_OF_NEAREST_STATIONS = 10;

}
