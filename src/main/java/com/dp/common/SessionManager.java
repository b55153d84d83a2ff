/*
 * Keeps the app's login details, alert toggles, group names, SOS identifiers, last location and
 * the state of a timed tracking feature in one private SharedPreferences file, with each value
 * under one of the key constants below. The constructor opens the file and creates a single Editor
 * that every save method reuses. Each save puts one or two values and then commits at once, so a
 * later getter sees the new value. Getters read with a fixed default: null for strings, false for
 * flags, zero for the remaining time and an empty string for comments. A session must be built
 * with a Context before any other call.
 */
package com.dp.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;

/**
 * Each key constant is the on-disk name of one value. Renaming a key leaves values written under
 * the old name unread. Each getter must use the same key and the same type as its save, because
 * SharedPreferences throws ClassCastException when a key holds another type, for example if the
 * long remaining time is read as a string.
 */
public class SessionManager {

    // Shared Preferences
    private SharedPreferences pref;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    // Context
    private Context _context;

    // Shared pref mode
    private int PRIVATE_MODE = 0;

    // Sharedpref file name
    private final String PREF_NAME = "NIRBHAYA";

    // All Shared Preferences Keys
    private final String IS_LOGIN = "IsLoggedIn";

    // User name
    private final String KEY_NAME = "name";

    // User userId
    private final String USER_ID = "userId";

    // API key
    private final String API_KEY = "apiKey";


    // Group 1
    private final String GROUP1 = "group1";

    // Group 2
    private final String GROUP2 = "group2";

    // Group 3
    private final String GROUP3 = "group3";

    // Group 4
    private final String GROUP4 = "group4";

    //Shake alert
    private final String SHAKE_ALERT = "shake_alert";

    //Power Button Alert
    private final String POWER_BUTTON_ACTIVE = "POWER_BUTTON_ACTIVE";

    //Monitor Me
    private final String MONITOR_ME_ACTIVE = "MONITOR_ME_ACTIVE";

    //Monitor Entered
    private final String MONITOR_ENTER_STATUS = "MONITOR_ENTER_STATUS";

    //Track Me Active
    private final String TRACK_ME_ACTIVE = "TRACK_ME_ACTIVE";

    //Track Me Duration
    private final String TRACK_ME_DURATION = "trackme_duration";

    //Track Me Frequency
    private final String TRACK_ME_FREQUENCY = "trackme_frequency";

    //Track Me Active Group
    private final String TRACK_ME_ACTIVE_GROUP = "trackme_active_group";

    //Track Me ID
    private final String TRACK_ME_ID = "trackme_id";

    //Track Me Vehicle Number
    private final String TRACK_ME_VEHICLE_NUMBER = "trackme_vehicle_number";

    //Track Me Comments
    private final String TRACK_ME_COMMENTS = "trackme_comments";

    //Track Me Event
    private final String TRACK_ME_EVENT = "trackme_event";

    //Track Me Start Time
    private final String TRACK_ME_START_TIME = "trackme_start_time";

    //Track Me Recent SMS Sent Time
    private final String TRACK_ME_RECENT_SMS_SENT_TIME = "trackme_recent_sms_sent_time";

    //Track Me Repeat
    private final String TRACK_ME_REPEAT = "trackme_repeat";

    //Track Me Time Remaining
    private final String TRACK_ME_TIME_REMAINING = "trackme_time_remaining";

    //Track Me Timer Task
    private final String TRACK_ME_TIMER_TASK = "trackme_timer_task";

    //Store unique SOS id
    private final String SOS_ID = "sos_id";

    //Store case id
    private final String SOS_CASE_ID = "sos_case_id";

    //Store active group id
    private final String GROUP_ID = "group_id";


    //Last saved user location
    private final String OLD_LATTITUDE = "old_lat";
    /**
     * Paired with the latitude key. Only saveLatLong writes these two, and it does so in one
     * commit, so both stored halves of a location come from the same call.
     */
    private final String OLD_LOGITUDE = "old_long";

    /**
     * Holds the value returned by ApplicationState.encryptIt. Only saveNPUserId writes it and
     * getNPRegistrationNo decrypts it, so a plain getString on this key returns the transformed
     * form.
     */
    private final String NOIDA_POLICE_USER_UNIQUE_ID = "noida_police_user_id";

    /**
     * Resolves to "SessionManager"; used as the log tag by the duration and frequency saves.
     */
    final String TAG = SessionManager.class.getSimpleName();

    // Constructor
    public SessionManager(Context context) {
        // The context is used only to open the preferences file.
        this._context = context;
        // Mode zero is Context.MODE_PRIVATE, so the file is private to this app. Within one
        // process the same name returns the same cached instance, so separate SessionManager
        // objects share values.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // Created once. Later puts from any save method collect in this editor and are written by
        // that method's commit.
        editor = pref.edit();
    }

    /**
     * Create login session
     */
    public void createLoginSession(String name, String email, String gcmToken, String apiKey) {
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);

        // Storing name in pref
        editor.putString(KEY_NAME, name);

        // Storing user id in pref
        editor.putString(USER_ID, email);

        // Storing api key in pref
        editor.putString(API_KEY, apiKey);

        // commit changes
        editor.commit();
    }

    /**
     * Both coordinates are stored exactly as the strings passed, with no parsing or range check,
     * and are read back by getOldLat and getOldLng.
     */
    public void saveLatLong(String latitude, String longitude) {
        editor.putString(OLD_LATTITUDE, latitude);
        editor.putString(OLD_LOGITUDE, longitude);
        // commit writes synchronously before returning, unlike apply, so the values are on disk
        // when the method returns. On the main thread this blocks for the write.
        editor.commit();
    }

    /**
     * Read back by getSOStype.
     */
    public void saveSOSId(String id) {
        editor.putString(SOS_ID, id);
        editor.commit();
    }

    /**
     * Read back by getSOSCaseID.
     */
    public void saveSOSCaseId(String case_id) {
        editor.putString(SOS_CASE_ID, case_id);
        editor.commit();
    }

    /**
     * Each of the four group slots has its own key, so saving one leaves the others unchanged.
     * Passing null acts like remove in SharedPreferences, so the getter then returns null again.
     */
    public void saveGroupName1(String groupName) {
        editor.putString(GROUP1, groupName);
        editor.commit();
    }

    public void saveGroupName2(String groupName) {
        editor.putString(GROUP2, groupName);
        editor.commit();
    }

    public void saveGroupName3(String groupName) {
        editor.putString(GROUP3, groupName);
        editor.commit();
    }

    public void saveGroupName4(String groupName) {
        editor.putString(GROUP4, groupName);
        editor.commit();
    }

    /**
     * Stored independently of the four group names; nothing here checks that it matches one of
     * them.
     */
    public void saveActiveGroupId(String groupId) {
        editor.putString(GROUP_ID, groupId);
        editor.commit();
    }

    /**
     * Flag setters store plain booleans, and the matching is-getters read them with a default of
     * false, so a toggle that was never saved reads as off.
     */
    public void saveShakeAlertStatus(boolean status) {
        editor.putBoolean(SHAKE_ALERT, status);
        editor.commit();
    }

    public void savePowerButtonStatus(boolean status) {
        editor.putBoolean(POWER_BUTTON_ACTIVE, status);
        editor.commit();
    }

    public void saveMonitorMeStatus(boolean status) {
        editor.putBoolean(MONITOR_ME_ACTIVE, status);
        editor.commit();
    }

    /**
     * Kept apart from MONITOR_ME_ACTIVE and read by isMonitorEntered.
     */
    public void saveMonitorEnterStatus(boolean status) {
        editor.putBoolean(MONITOR_ENTER_STATUS, status);
        editor.commit();
    }

    /**
     * Writes only the flag. Duration, frequency, ids and the other track-me values sit under their
     * own keys and keep their stored values after the flag is set to false.
     */
    public void saveTrackMeStatus(boolean status) {
        editor.putBoolean(TRACK_ME_ACTIVE, status);
        editor.commit();
    }

    public void saveTrackMeDuration(String duration) {
        // Logs the value at info level under TAG, then stores it unchanged as a string.
        Log.i(TAG,"duration: " + duration);
        editor.putString(TRACK_ME_DURATION, duration);
        editor.commit();
    }

    public void saveTrackMeFrequency(String frequency) {
        // Logs the value at info level, then stores it unchanged as a string.
        Log.i(TAG,"freq: " + frequency);
        editor.putString(TRACK_ME_FREQUENCY, frequency);
        editor.commit();
    }

    /**
     * Read back by getTrackActiveGroup.
     */
    public void saveTrackMeActiveGroup(String activegroup) {
        editor.putString(TRACK_ME_ACTIVE_GROUP, activegroup);
        editor.commit();
    }

    public void saveTrackMeId(String id) {
        editor.putString(TRACK_ME_ID, id);
        editor.commit();
    }

    public void saveTrackMeVehicleNumber(String vehicleNumber) {
        editor.putString(TRACK_ME_VEHICLE_NUMBER, vehicleNumber);
        editor.commit();
    }

    public void saveTrackMeEvent(String event) {
        editor.putString(TRACK_ME_EVENT, event);
        editor.commit();
    }

    /**
     * Stored as the given string; no time format is imposed, so callers must agree on one.
     */
    public void saveTrackMeStartTime(String startTime) {
        editor.putString(TRACK_ME_START_TIME, startTime);
        editor.commit();
    }

    public void saveTrackMeRecentSmsSentTime(String recentSmsSentTime) {
        editor.putString(TRACK_ME_RECENT_SMS_SENT_TIME, recentSmsSentTime);
        editor.commit();
    }

    /**
     * Read by shouldTrackMeRepeat, which returns false until this is saved.
     */
    public void saveTrackMeRepeat(boolean repeat) {
        editor.putBoolean(TRACK_ME_REPEAT, repeat);
        editor.commit();
    }

    /**
     * Stored with putLong, so getTrackMeTimeRemaining returns 0 when nothing was saved. For
     * example, saving 90000 and reading it back gives 90000.
     */
    public void saveTrackMeTimeRemaining(long timeRemaining) {
        editor.putLong(TRACK_ME_TIME_REMAINING, timeRemaining);
        editor.commit();
    }

    public void saveTrackMeComments(String comments) {
        editor.putString(TRACK_ME_COMMENTS, comments);
        editor.commit();
    }

    /**
     * Saved under TRACK_ME_TIMER_TASK and read by isTrackMeTaskRemoved.
     */
    public void saveTrackMeIsTaskRemoved(boolean isRemoved) {
        editor.putBoolean(TRACK_ME_TIMER_TASK, isRemoved);
        editor.commit();
    }

    public String getActiveGroupId() {
        // The map holds a single entry: the stored id, or null if none was saved, is put under
        // GROUP_ID and read straight back. The result therefore equals pref.getString(GROUP_ID,
        // null).
        HashMap<String, String> group = new HashMap<String, String>();
        group.put(GROUP_ID, pref.getString(GROUP_ID, null));
        return group.get(GROUP_ID);
    }

    //get group 1
    public String getGroup1Name() {
        // Same single-entry map pattern as getActiveGroupId; returns null until saveGroupName1
        // runs.
        HashMap<String, String> group = new HashMap<String, String>();
        group.put(GROUP1, pref.getString(GROUP1, null));
        return group.get(GROUP1);
    }

    //get group 2
    public String getGroup2Name() {
        HashMap<String, String> group = new HashMap<String, String>();
        group.put(GROUP2, pref.getString(GROUP2, null));
        return group.get(GROUP2);
    }

    //get group 3
    public String getGroup3Name() {
        HashMap<String, String> group = new HashMap<String, String>();
        group.put(GROUP3, pref.getString(GROUP3, null));
        return group.get(GROUP3);
    }

    //get group 4
    public String getGroup4Name() {
        HashMap<String, String> group = new HashMap<String, String>();
        group.put(GROUP4, pref.getString(GROUP4, null));
        return group.get(GROUP4);
    }


    //get userId
    public String getUserId() {
        // Returns the value that createLoginSession stored from its email argument, or null before
        // any login.
        HashMap<String, String> lat = new HashMap<String, String>();
        lat.put(USER_ID, pref.getString(USER_ID, null));
        return lat.get(USER_ID);
    }


    //get old lat
    public String getOldLat() {
        HashMap<String, String> lat = new HashMap<String, String>();
        lat.put(OLD_LATTITUDE, pref.getString(OLD_LATTITUDE, null));
        return lat.get(OLD_LATTITUDE);
    }

    //get old lng
    public String getOldLng() {
        HashMap<String, String> lng = new HashMap<String, String>();
        lng.put(OLD_LOGITUDE, pref.getString(OLD_LOGITUDE, null));
        return lng.get(OLD_LOGITUDE);
    }

    /**
     * Get stored API key
     */
    public String getAPIKey() {
        // Returns the key stored by createLoginSession, or null before any login.
        HashMap<String, String> apikey = new HashMap<String, String>();
        apikey.put(API_KEY, pref.getString(API_KEY, null));
        return apikey.get(API_KEY);
    }

    /**
     * Returns the stored login status
     */

    public boolean isLoggedIn() {
        // Becomes true only after createLoginSession; no method in this class writes false back.
        return pref.getBoolean(IS_LOGIN, false);
    }

    public boolean isShakeAlertActive() {
        return pref.getBoolean(SHAKE_ALERT, false);
    }

    public boolean isPowerButtonActive() {
        return pref.getBoolean(POWER_BUTTON_ACTIVE, false);
    }

    public boolean isMonitorMeActive() {
        return pref.getBoolean(MONITOR_ME_ACTIVE, false);
    }

    public boolean isMonitorEntered() {
        return pref.getBoolean(MONITOR_ENTER_STATUS, false);
    }

    public boolean isTrackMeActive() {
        return pref.getBoolean(TRACK_ME_ACTIVE, false);
    }

    public String getTrackMeDuration() {
        String trackMeDuration = pref.getString(TRACK_ME_DURATION, null);
        // Prints the value to standard output as well as returning it. A duration saved as "30"
        // comes back as "30", and an unsaved one as null.
        System.out.println("trackMeDuration = " + trackMeDuration);
        return trackMeDuration;
    }

    public String getTrackMeFreq() {
        return pref.getString(TRACK_ME_FREQUENCY, null);
    }

    public String getTrackActiveGroup() {
        return pref.getString(TRACK_ME_ACTIVE_GROUP, null);
    }

    public String getTrackMeId() {
        return pref.getString(TRACK_ME_ID, null);
    }

    public String getTrackMeVehicleNumber() {
        return pref.getString(TRACK_ME_VEHICLE_NUMBER, null);
    }

    public String getTrackMeEvent() {
        return pref.getString(TRACK_ME_EVENT, null);
    }

    public String getTrackMeStartTime() {
        return pref.getString(TRACK_ME_START_TIME, null);
    }

    public String getTrackMeRecentSmsSentTime() {
        return pref.getString(TRACK_ME_RECENT_SMS_SENT_TIME, null);
    }

    public long getTrackMeTimeRemaining() {
        // Returns 0 when nothing was saved, which cannot be told apart from a saved zero.
        return pref.getLong(TRACK_ME_TIME_REMAINING, 0);
    }

    public boolean shouldTrackMeRepeat() {
        return pref.getBoolean(TRACK_ME_REPEAT, false);
    }

    /**
     * Returns an empty string if trackme comments are not present
     */
    public String getTrackMeComments() {
        return pref.getString(TRACK_ME_COMMENTS, "");
    }

    public boolean isTrackMeTaskRemoved() {
        return pref.getBoolean(TRACK_ME_TIMER_TASK, false);
    }

    public void saveNPUserId(String userId) {
        // The id passes through ApplicationState.encryptIt before storage, so the file holds only
        // the transformed value.
        String encryptedUserId = ApplicationState.encryptIt(userId);
        editor.putString(NOIDA_POLICE_USER_UNIQUE_ID, encryptedUserId);
        editor.commit();
    }

    public String getNPRegistrationNo() {
        HashMap<String, String> group = new HashMap<String, String>();
        group.put(NOIDA_POLICE_USER_UNIQUE_ID, pref.getString(NOIDA_POLICE_USER_UNIQUE_ID, null));
        // Reads with a null default and passes the result to ApplicationState.decryptIt. The
        // return value is whatever decryptIt makes of the stored string, or of null if nothing was
        // saved.
        return ApplicationState.decryptIt(group.get(NOIDA_POLICE_USER_UNIQUE_ID));
    }

    //get sos id
    public String getSOStype() {
        HashMap<String, String> type = new HashMap<String, String>();
        // Returns the value saved by saveSOSId, or null.
        type.put(SOS_ID, pref.getString(SOS_ID, null));
        return type.get(SOS_ID);
    }

    //get sos case id
    public String getSOSCaseID() {
        HashMap<String, String> case_id = new HashMap<String, String>();
        // Returns the value saved by saveSOSCaseId, or null.
        case_id.put(SOS_CASE_ID, pref.getString(SOS_CASE_ID, null));
        return case_id.get(SOS_CASE_ID);
    }


}
