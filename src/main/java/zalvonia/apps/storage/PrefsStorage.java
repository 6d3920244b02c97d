/*
 * Persists a handful of app settings and tokens in one private SharedPreferences file, with a save
 * method and a matching get method for each key. Each save opens an editor, writes one value and
 * commits it synchronously, so a later get sees it. Each get supplies its own default when the key
 * was never written. Callers reach a shared object through either static factory, and both fill
 * the same static field.
 */
package zalvonia.apps.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStorage {

    /**
     * Filled lazily by newInstance or sharedInstance. Once it is set, later calls return it and
     * ignore the Context they pass, so the preferences come from the first caller's Context.
     */
    public static PrefsStorage instance;

    /**
     * This is the preferences file name. Changing it, or any key string below, leaves earlier
     * saved values unreachable, and the getters then return their defaults.
     */
    private final String ZALVONIA_PREFS = "ZalvoniaPrefs";
    /**
     * The stored key string differs from the constant's name, and saved data is keyed by the
     * string, not the name.
     */
    private final String KEY_IS_FIRST = "IsActive";
    private final String KEY_SCHEDULE_STATION_NAME = "ScheduleStationName";
    private final String KEY_SCHEDULE_WAITING_TIME_SPINNER_POS = "ScheduleWaitingTimePos";
    private final String KEY_WAKEMEUP_STATION_NAME = "WakeMeUpStationName";
    private final String KEY_TRACKING_STATION_SPINNER_POS = "TrackingStationPos";
    private final String KEY_TW_TOKEN = "TwToken";
    private final String KEY_TW_ZALVONIA_DO_NOT_SHOW_ME_STATUS = "ZalvoniaDoNotShowMeStatus";
    private final String KEY_MINDTALK_TOKEN = "MindtalkToken";
    private final String KEY_MINDTALK_USERNAME = "MindtalkUsername";

    private SharedPreferences prefs;


    /**
     * An object built directly is not stored in the static field, yet it reads and writes the same
     * named file.
     */
    public PrefsStorage(Context context) {
        this.prefs = context.getSharedPreferences(ZALVONIA_PREFS, Context.MODE_PRIVATE);
    }


    public static PrefsStorage newInstance(Context context) {
        if(instance == null) {
            instance = new PrefsStorage(context);
        }

        return instance;
    }



    /**
     * Runs the same lazy creation on the same field as newInstance, so the two factories return
     * the same object.
     */
    public static PrefsStorage sharedInstance(Context context) {
        if(instance == null) {
            instance = new PrefsStorage(context);
        }

        return instance;
    }



    public void saveIsFirstToPrefs(boolean isFirst) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean(KEY_IS_FIRST, isFirst);
        // commit() writes to disk before returning, and its boolean result is discarded here;
        // every save method below follows this pattern.
        prefsEditor.commit();
    }



    public void saveWaitingTimeSpinPosInScheduleToPrefs(int waitingTimeSpinPos) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt(KEY_SCHEDULE_WAITING_TIME_SPINNER_POS, waitingTimeSpinPos);
        prefsEditor.commit();
    }



    public void saveStationNameInScheduleToPrefs(String stationName) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString(KEY_SCHEDULE_STATION_NAME, stationName);
        prefsEditor.commit();
    }



    public void saveStationNameInWakeMeUpToPrefs(String stationName) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString(KEY_WAKEMEUP_STATION_NAME, stationName);
        prefsEditor.commit();
    }



    public void saveStationSpinPosInTrackingToPrefs(int stationSpinPos) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt(KEY_TRACKING_STATION_SPINNER_POS, stationSpinPos);
        prefsEditor.commit();
    }



    public void saveBearerTokenInTwitterToPrefs(String token) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString(KEY_TW_TOKEN, token);
        prefsEditor.commit();
    }



    public void saveDoNotShowMeStatusToPrefs(boolean doNotShowMeStatus) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean(KEY_TW_ZALVONIA_DO_NOT_SHOW_ME_STATUS, doNotShowMeStatus);
        prefsEditor.commit();
    }



    public void saveAccessTokenInMindtalk(String accessToken) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString(KEY_MINDTALK_TOKEN, accessToken);
        prefsEditor.commit();
    }



    public void saveUsernameInMindtalk(String username) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString(KEY_MINDTALK_USERNAME, username);
        prefsEditor.commit();
    }



    public boolean getIsFirstInPrefs() {
        // Reports true until saveIsFirstToPrefs has stored a value.
        return prefs.getBoolean(KEY_IS_FIRST, true);
    }



    public int getWaitingTimeSpinPosInSchedulePrefs() {
        // -1 means no position was ever saved, so a caller that uses the value as a spinner index
        // has to handle it.
        return prefs.getInt(KEY_SCHEDULE_WAITING_TIME_SPINNER_POS, -1);
    }



    public String getStationNameInSchedulePrefs() {
        // Returns null when no schedule station name has been saved.
        return prefs.getString(KEY_SCHEDULE_STATION_NAME, null);
    }



    public String getStationNameInWakeMeUpPrefs() {
        return prefs.getString(KEY_WAKEMEUP_STATION_NAME, null);
    }



    public int getStationSpinPosInTrackingPrefs() {
        return prefs.getInt(KEY_TRACKING_STATION_SPINNER_POS, -1);
    }



    public String getBearerTokenInTwitterPrefs() {
        return prefs.getString(KEY_TW_TOKEN, null);
    }



    public boolean getDoNotShowMeAgainStatusInPrefs() {
        // Defaults to false, unlike getIsFirstInPrefs, which defaults to true.
        return prefs.getBoolean(KEY_TW_ZALVONIA_DO_NOT_SHOW_ME_STATUS, false);
    }



    public String getAccessTokenInMindtalk() {
        return prefs.getString(KEY_MINDTALK_TOKEN, null);
    }



    public String getUsernameInMindtalk() {
        return prefs.getString(KEY_MINDTALK_USERNAME, null);
    }
}
