/*
 * Stores and reads an app's local SQLite data through one helper: SMS contacts grouped by a group
 * id, one user-details table, per-group message texts, and a queue of location heartbeats. Every
 * public method follows the same pattern: open the shared writable handle through openDataBase,
 * run one query or write, then close the handle and call SQLiteDatabase.releaseMemory. No
 * connection is kept between calls. Heartbeat rows move through a text flag: empty on insert, then
 * "waiting", and later "sent" or "failed". getUnSentHeartBeats picks up empty and "failed" rows
 * and skips "waiting" and "sent" ones. Most methods catch and log exceptions, so a failure shows
 * up as a default result (null, 0, false or an empty list) rather than a thrown error.
 */
package com.dp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dp.common.SessionManager;

import java.util.ArrayList;

/**
 * Table and column names live in instance fields. Every query either concatenates them or repeats
 * them as literals, so a rename has to change both forms.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Log tag used only by getPhoneNumbers; the other methods log under their own literal tags.
     */
    final String TAG = "DBHelper";
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "nirbhaya.db";

    /**
     * Contact table keyed by an autoincrement "key". Rows are filtered by GROUP_ID, a column named
     * only as a literal in the SQL strings.
     */
    private String TABLE_SMS = "SmsTable";
    /**
     * The same "_id" column name also appears as a literal in TABLE_USER_DETAILS and
     * TABLE_GROUP_DETAILS. It is declared VARCHAR, so callers pass the user id as text.
     */
    private String COLUMN_USER_ID = "_id";
    private String COLUMN_SMS_NAME = "sms_name";
    private String COLUMN_GROUP_NAME = "group_name";
    private String COLUMN_SMS_NUMBER = "sms_number";

    /**
     * Heartbeat queue table. Its rows are read back in key order and marked through
     * COLUMN_HEARTBEAT_FLAG.
     */
    private String TABLE_TRACKME = "TrackmeTable";
    private String COLUMN_TRACK_ID = "track_id";
    private String COLUMN_TRACK_EVENT = "event";
    private String COLUMN_LATITUDE = "latitude";
    private String COLUMN_LONGITUDE = "longitude";
    private String COLUMN_TIMESTAMP = "time_stamp";
    private String COLUMN_SPEED = "speed";
    private String COLUMN_ACCURACY = "accuracy";
    private String COLUMN_BATTERY_LEVEL = "battery_level";
    private String COLUMN_DISTANCE = "distance";
    /**
     * Holds "", "waiting", "sent" or "failed". The unsent query compares against the last three,
     * so a new state value must also be handled there.
     */
    private String COLUMN_HEARTBEAT_FLAG = "heartbeat_flag";

    /**
     * Shared handle that openDataBase reassigns at the start of each method. Two methods running
     * at once on the same instance would share and close the same reference.
     */
    private SQLiteDatabase mDatabaseHelper;

    public DBHelper(Context context) {
        // Version 1 means onCreate runs the first time the file is opened on a device. onUpgrade
        // runs only if DATABASE_VERSION is raised later.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private void openDataBase() throws SQLException {
        // getWritableDatabase creates the file and calls onCreate when needed. It can throw if the
        // storage cannot be opened, which is why callers wrap this call in try.
        mDatabaseHelper = this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Writes to standard output instead of Log, so the message shows in logcat under the
        // System.out tag.
        System.out.println("Data Base Created");

        // Every table gets an INTEGER PRIMARY KEY AUTOINCREMENT "key", so keys only grow and ORDER
        // BY key follows insertion order. SQLite does not enforce the VARCHAR lengths, so longer
        // strings are stored whole.
        String CREATE_SMS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_SMS
                + " (key INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_USER_ID + " VARCHAR(15), " + COLUMN_SMS_NAME
                + " VARCHAR(15), " + COLUMN_GROUP_NAME + " VARCHAR(10),"
                + COLUMN_SMS_NUMBER + " VARCHAR(15), "
                + "GROUP_ID VARCHAR(5))";
        // IF NOT EXISTS makes each CREATE a no-op when the table already exists, so running
        // onCreate again on an existing file does not fail.
        db.execSQL(CREATE_SMS_TABLE);

        // Holds user profile rows. AddUserDetails inserts only when this table is empty and
        // otherwise updates by _id.
        String CREATE_TABLE_USER_DETAILS = "CREATE TABLE IF NOT EXISTS TABLE_USER_DETAILS (key INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "_id VARCHAR(15), "
                + "firstname VARCHAR(15), "
                + "lastname VARCHAR(35), "
                + " mobile VARCHAR(15), "
                + "alternate_mobile VARCHAR(15), "
                + "  ADDRESS VARCHAR(35), "
                + "EmergencyNumber VARCHAR(15) "
                + ")";
        db.execSQL(CREATE_TABLE_USER_DETAILS);

        // One message text per group is expected. AddGroupDetails updates when exactly one row has
        // the group id and inserts otherwise.
        String CREATE_TABLE_GROUP_DETAILS = "CREATE TABLE IF NOT EXISTS TABLE_GROUP_DETAILS (key INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "_id VARCHAR(15), "
                + "MESSAGE_TEXT VARCHAR(35), "
                + "GROUP_NAME VARCHAR(35), "
                + "GROUP_ID VARCHAR(15)"
                + ")";
        db.execSQL(CREATE_TABLE_GROUP_DETAILS);

        // Every value, including coordinates, speed and battery level, is stored as text. Callers
        // format numbers before insert and parse them after reading.
        String CREATE_HEARTBEATS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_TRACKME
                + " (key INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_USER_ID + " VARCHAR(15), "
                + COLUMN_TRACK_ID + " VARCHAR(20), "
                + COLUMN_TRACK_EVENT + " VARCHAR(15),"
                + COLUMN_LATITUDE + " VARCHAR(25), "
                + COLUMN_LONGITUDE + " VARCHAR(25), "
                + COLUMN_TIMESTAMP + " VARCHAR(25), "
                + COLUMN_SPEED + " VARCHAR(10), "
                + COLUMN_ACCURACY + " VARCHAR(10), "
                + COLUMN_BATTERY_LEVEL + " VARCHAR(10), "
                + COLUMN_DISTANCE + " VARCHAR(10), "
                + COLUMN_HEARTBEAT_FLAG + " VARCHAR(10)"
                + ")";
        db.execSQL(CREATE_HEARTBEATS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only on a version bump. None of the four names listed here matches a table that
        // onCreate creates.
        db.execSQL("DROP TABLE IF EXISTS scream");
        db.execSQL("DROP TABLE IF EXISTS sms_details");
        db.execSQL("DROP TABLE IF EXISTS widget");
        db.execSQL("DROP TABLE IF EXISTS user_details");
    }

    /**
     * Deletes all rows from the SMS, group and user tables but leaves TrackmeTable untouched.
     */
    public void TruncateTable() {
        try {
            openDataBase();
            // An empty where clause makes SQLiteDatabase.delete remove every row. AUTOINCREMENT
            // keeps counting from the previous highest key afterwards.
            mDatabaseHelper.delete(TABLE_SMS, "", null);
            mDatabaseHelper.delete("TABLE_GROUP_DETAILS", "", null);
            mDatabaseHelper.delete("TABLE_USER_DETAILS", "", null);
        } catch (Exception e) {
        } finally {
            // The finally block runs even if openDataBase threw. In that case mDatabaseHelper
            // still holds the previous call's handle, or null on the very first call.
            mDatabaseHelper.close();
            SQLiteDatabase.releaseMemory();
        }
    }
    /**
     * Removes contact rows that match all four values. It counts the matches first and deletes
     * only when that count is above zero.
     */
    public void DeleteSmsNumber(String USER_ID, String cSmsName,
                                String cNumber, String groupId) {
        try {
            openDataBase();
            // The argument order is user id, name, group id, number. It must match the placeholder
            // order in both the select and the delete, which follow the same column order.
            String[] whereArgs = new String[]{String.valueOf(USER_ID), String.valueOf(cSmsName),
                    String.valueOf(groupId), String.valueOf(cNumber)};
            String selectSql = "Select * from " + TABLE_SMS + " where " + COLUMN_USER_ID + "=? and " + COLUMN_SMS_NAME + "=?" +
                    " and GROUP_ID=? and " + COLUMN_SMS_NUMBER + "= ?";
            Log.d("deleteing::", selectSql);
            // This count only decides whether to issue the delete. The delete then replaces
            // countOfDeleteRows with the number of rows it actually removed.
            Cursor cursor = mDatabaseHelper.rawQuery(selectSql, whereArgs);
            int countOfDeleteRows = cursor.getCount();
            cursor.close();
            if (countOfDeleteRows > 0) {
                // The where clause repeats the select's condition text. Both must change together
                // or the pre-check and the delete will match different rows.
                countOfDeleteRows = mDatabaseHelper.delete(TABLE_SMS, COLUMN_USER_ID + "=? and " + COLUMN_SMS_NAME + "=?" +
                        " and GROUP_ID=? and " + COLUMN_SMS_NUMBER + "= ?", whereArgs);
                Log.d("DB", "countDeleted= " + countOfDeleteRows);
            }
        } catch (Exception e) {
        } finally {
            mDatabaseHelper.close();
            SQLiteDatabase.releaseMemory();
        }
    }

    /**
     * Returns true when any contact row in any group has sms_number equal to cNumber. The user,
     * name and group arguments do not enter the query.
     */
    public Boolean isNumberInSMS(String USER_ID, String cSmsName, String cNumber,
                                 String groupId) {
        Boolean falg = false;
        // Called before the try, so an open failure propagates to the caller. The finally block is
        // not reached in that case.
        openDataBase();
        try {

            String selectSql = "Select * from " + TABLE_SMS + " where"
                    + " " + COLUMN_SMS_NUMBER + "= ?";
            Log.e("select", selectSql);
            try {
                // The inner catch also swallows query errors, so a failed lookup returns false,
                // the same answer as "number not present".
                Cursor cur = mDatabaseHelper.rawQuery(selectSql, new String[]{String.valueOf(cNumber)});
                if (cur.getCount() != 0)
                    falg = true;
                cur.close();
            } catch (Exception e) {

                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            mDatabaseHelper.close();
            SQLiteDatabase.releaseMemory();
        }
        return falg;
    }
    /**
     * Each call appends a new contact row. A number already in the group is stored again as a
     * separate row.
     */
    public void AddSmsNumbers(String USER_ID, String cSmsName, String cNumber, String groupName, String groupId) {
        try {
            openDataBase();
            String selectSql = "Select * from " + TABLE_SMS + "";
            // The full-table count read here is compared below, but both branches perform the same
            // insert.
            Cursor cursor = mDatabaseHelper.rawQuery(selectSql, null);
            ContentValues values = new ContentValues();
            values.put(COLUMN_USER_ID, USER_ID);
            values.put(COLUMN_SMS_NAME, cSmsName);
            values.put(COLUMN_SMS_NUMBER, cNumber);
            values.put(COLUMN_GROUP_NAME, groupName);
            values.put("GROUP_ID", groupId);

            // Example: an empty table and a table with 3 rows both gain exactly one row from this
            // call.
            if (cursor.getCount() < 1) {
                mDatabaseHelper.insert(TABLE_SMS, null, values);
            } else {
                mDatabaseHelper.insert(TABLE_SMS, null, values);
            }
            cursor.close();

        } catch (Exception e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        } finally {
            mDatabaseHelper.close();
            SQLiteDatabase.releaseMemory();
        }

    }

    /**
     * Upserts the single user profile. An empty table gets an insert; otherwise the row whose _id
     * equals USER_ID is updated.
     */
    public void AddUserDetails(String USER_ID, String firstname,
                               String lastname, String mobile, String alternate_mobile, String EmergencyNumber) {
        try {
            openDataBase();
            String selectSql = "Select * from TABLE_USER_DETAILS";

            Cursor cursor = mDatabaseHelper.rawQuery(selectSql, null);

            ContentValues values = new ContentValues();
            values.put("_id", USER_ID);
            values.put("firstname", firstname);
            values.put("lastname", lastname);
            values.put("mobile", mobile);
            values.put("alternate_mobile", alternate_mobile);
            values.put("EmergencyNumber", EmergencyNumber);

            // When the table already holds a row for a different _id, the update matches nothing
            // and no row is written. Example: the stored row has _id "7" and USER_ID "8" is
            // passed, so the table stays unchanged.
            if (cursor.getCount() < 1) {
                mDatabaseHelper.insert("TABLE_USER_DETAILS", null, values);
            } else {
                mDatabaseHelper.update("TABLE_USER_DETAILS", values,
                        " _id = ? ", new String[]{String.valueOf(USER_ID)});
            }

            cursor.close();

        } catch (Exception e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        } finally {
            mDatabaseHelper.close();
            SQLiteDatabase.releaseMemory();
        }

    }

    /**
     * Looks up a profile by _id. It returns null when no row matches or the query throws.
     */
    public UserDetails getUserData(String USER_ID) {
        UserDetails objUserDetails = null;
        try {
            openDataBase();
            String sql = "SELECT * FROM TABLE_USER_DETAILS"
                    + " WHERE _id = ?";
            Cursor cursor = mDatabaseHelper.rawQuery(sql, new String[]{String.valueOf(USER_ID)});
            // get data from database
            if (cursor != null && cursor.moveToFirst()) {
                // Each pass builds a new object, so with several matching rows the returned object
                // holds the last row's values.
                boolean cursorNext = false;
                do {
                    objUserDetails = new UserDetails();
                    objUserDetails.setUName(cursor.getString(cursor.getColumnIndex("firstname")));
                    objUserDetails.setlName(cursor.getString(cursor.getColumnIndex("lastname")));
                    objUserDetails.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
                    objUserDetails.setAlternateNumber(cursor.getString(cursor.getColumnIndex("alternate_mobile")));
                    objUserDetails.setEmergencyNumber(cursor.getString(cursor.getColumnIndex("EmergencyNumber")));
                    cursorNext = cursor.moveToNext();
                } while (cursorNext);
            }
            // Closes the cursor and the handle early on success. The finally block below then
            // closes the handle and releases memory again.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                mDatabaseHelper.close();
                mDatabaseHelper.releaseMemory();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mDatabaseHelper.close();
            SQLiteDatabase.releaseMemory();
        }

        return objUserDetails;
    }

    /**
     * Same mapping as getUserData, but it matches on the mobile column. With duplicates the last
     * matching row wins, and it returns null when nothing matches.
     */
    public UserDetails getUserDataWithMobile(String MobileNumber) {
        UserDetails objUserDetails = null;
        try {

            openDataBase();
            String sql = "SELECT * FROM TABLE_USER_DETAILS"
                    + " WHERE mobile = ?";
            Cursor cursor = mDatabaseHelper.rawQuery(sql, new String[]{String.valueOf(MobileNumber)});
            if (cursor != null && cursor.moveToFirst()) {
                boolean cursorNext = false;
                do {
                    objUserDetails = new UserDetails();
                    objUserDetails.setUName(cursor.getString(cursor.getColumnIndex("firstname")));
                    objUserDetails.setlName(cursor.getString(cursor.getColumnIndex("lastname")));
                    objUserDetails.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
                    objUserDetails.setAlternateNumber(cursor.getString(cursor.getColumnIndex("alternate_mobile")));
                    objUserDetails.setEmergencyNumber(cursor.getString(cursor.getColumnIndex("EmergencyNumber")));
                    cursorNext = cursor.moveToNext();
                } while (cursorNext);
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                mDatabaseHelper.close();
                mDatabaseHelper.releaseMemory();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mDatabaseHelper.close();
            SQLiteDatabase.releaseMemory();
        }

        return objUserDetails;
    }

    /**
     * Returns the number of profile rows, or 0 if the query throws. It has no finally block, so
     * the handle is only closed on the success path.
     */
    public int getUserDetailsCountRow() {
        int chartData = 0;
        try {
            openDataBase();
            String sql = "SELECT * FROM TABLE_USER_DETAILS";
            Cursor cursor = mDatabaseHelper.rawQuery(sql, null);
            // getCount runs before the null check below, so a null cursor would throw here and be
            // caught, giving 0.
            chartData = cursor.getCount();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                mDatabaseHelper.close();
                mDatabaseHelper.releaseMemory();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return chartData;
    }

    /**
     * Returns the stored EmergencyNumber of the first row whose _id matches, or null when no row
     * matches or on error.
     */
    public String getEmergencyNumber(String USER_ID) {

        String EmergencyNumber = null;
        try {

            openDataBase();
            String sql = "select * from TABLE_USER_DETAILS"
                    + " WHERE _id = ?";
            Cursor cursor = mDatabaseHelper.rawQuery(sql, new String[]{String.valueOf(USER_ID)});
            if (cursor != null && cursor.moveToFirst())
                EmergencyNumber = cursor.getString(cursor
                        .getColumnIndex("EmergencyNumber"));
            else
                EmergencyNumber = null;
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                mDatabaseHelper.close();
                mDatabaseHelper.releaseMemory();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both branches return the same value, so a null column value and a missing row look the
        // same to the caller.
        if (EmergencyNumber == null)
            return null;
        else
            return EmergencyNumber;
    }

    /**
     * Overwrites EmergencyNumber and firstname on rows whose _id equals the given id. Other
     * profile fields are left unchanged, and no row is created when the id is absent.
     */
    public void UpdateEmergencyNumber(String _id, String enumber, String name) {
        try {
            openDataBase();
            String selectSql = "Select * from TABLE_USER_DETAILS";
            Cursor cursor = mDatabaseHelper.rawQuery(selectSql, null);
            ContentValues values = new ContentValues();
            values.put("EmergencyNumber", enumber);
            values.put("firstname", name);

            // update returns the number of changed rows, but that value is discarded, so callers
            // cannot tell whether a match occurred.
            mDatabaseHelper.update("TABLE_USER_DETAILS", values,
                    " _id = ? ", new String[]{String.valueOf(_id)});

            cursor.close();

        } catch (Exception e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        } finally {
            mDatabaseHelper.close();
            SQLiteDatabase.releaseMemory();
        }

    }

    /**
     * Returns the sms_number of the first contact row in the group, or null when the group has no
     * contacts. The caller can use that null result as "group is empty".
     */
    public String getGroupContactStatus(String groupId) {
        String groupStatus = null;
        try {
            openDataBase();
            String sql = "select * from SmsTable"
                    + " WHERE GROUP_ID = ?";
            Cursor cursor = mDatabaseHelper.rawQuery(sql, new String[]{String.valueOf(groupId)});
            if (cursor != null && cursor.moveToFirst())
                groupStatus = cursor.getString(cursor
                        .getColumnIndex("sms_number"));
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                mDatabaseHelper.close();
                mDatabaseHelper.releaseMemory();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupStatus;
    }

    /**
     * Saves a group's message text and name. Exactly one existing row for the group is updated;
     * otherwise a new row is inserted.
     */
    public void AddGroupDetails(String USER_ID, String message, String groupname, String groupId) {
        try {
            openDataBase();
            String selectSql = "select * from TABLE_GROUP_DETAILS"
                    + " WHERE GROUP_ID = ?";

            Cursor cursor = mDatabaseHelper.rawQuery(selectSql, new String[]{String.valueOf(groupId)});

            ContentValues values = new ContentValues();
            values.put("_id", USER_ID);
            values.put("MESSAGE_TEXT", message);
            values.put("GROUP_NAME", groupname);
            values.put("GROUP_ID", groupId);

            // Example: with 0 rows the call inserts, giving 1, and the next call updates. With 2
            // rows for the group the call inserts a third, and every later call inserts again.
            if (cursor.getCount() == 1) {
                mDatabaseHelper.update("TABLE_GROUP_DETAILS", values,
                        " GROUP_ID = ? ", new String[]{String.valueOf(groupId)});
            } else {
                mDatabaseHelper.insert("TABLE_GROUP_DETAILS", null, values);
            }
            cursor.close();

        } catch (Exception e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        } finally {
            mDatabaseHelper.close();
            SQLiteDatabase.releaseMemory();
        }

    }

    /**
     * Returns all contacts in the group as name and phone pairs, oldest first, because the query
     * orders by the autoincrement key. It returns an empty list when there are none or on error.
     */
    public ArrayList<SendSmsMobile> getPhoneNumbers(String groupId) {
        ArrayList<SendSmsMobile> mSendSmsMobiles = new ArrayList<>();
        try {
            openDataBase();
            // The table name is a literal here rather than TABLE_SMS, so both must agree.
            String sql = "SELECT * FROM SmsTable"
                    + " WHERE GROUP_ID = ? ORDER BY key ASC ";
            Log.i(TAG, "sql: " + sql);
            Cursor cursor = mDatabaseHelper.rawQuery(sql, new String[]{String.valueOf(groupId)});
            if (cursor != null && cursor.moveToFirst()) {
                boolean cursorNext = false;
                do {
                    SendSmsMobile objSendSmsMobile = new SendSmsMobile();
                    objSendSmsMobile.setUName(cursor.getString(cursor.getColumnIndex("sms_name")));
                    objSendSmsMobile.setPhone(cursor.getString(cursor.getColumnIndex("sms_number")));
                    mSendSmsMobiles.add(objSendSmsMobile);
                    cursorNext = cursor.moveToNext();
                } while (cursorNext);
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                mDatabaseHelper.close();
                mDatabaseHelper.releaseMemory();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mDatabaseHelper.close();
            SQLiteDatabase.releaseMemory();
        }

        return mSendSmsMobiles;
    }

    /**
     * Returns a list with at most one SMSText, built from the first group-details row for the
     * group. Further matching rows are not read.
     */
    public ArrayList<SMSText> getSMSTexts(String GroupId) {

        ArrayList<SMSText> mSMSTexts = new ArrayList<SMSText>();
        try {

            openDataBase();
            String sql = "SELECT * FROM TABLE_GROUP_DETAILS"
                    + " WHERE GROUP_ID = ? ";
            // Created before the query runs, but added to the list only when a row exists, so an
            // empty result gives an empty list.
            SMSText objSMSText = new SMSText();
            Cursor cursor = mDatabaseHelper.rawQuery(sql, new String[]{String.valueOf(GroupId)});
            if (cursor != null && cursor.moveToFirst()) {
                {
                    objSMSText.setGroupName(cursor.getString(cursor.getColumnIndex("GROUP_NAME")));
                    objSMSText.setSmsText(cursor.getString(cursor.getColumnIndex("MESSAGE_TEXT")));
                    mSMSTexts.add(objSMSText);
                }
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                mDatabaseHelper.close();
                mDatabaseHelper.releaseMemory();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mDatabaseHelper.close();
            SQLiteDatabase.releaseMemory();
        }
        return mSMSTexts;
    }

    /**
     * Counts contact rows in the group and returns 0 when there are none or on error.
     */
    public int getMobileNumberCount(String GroupId) {
        int mobileNumberCount = 0;
        try {
            openDataBase();
            String sql = "SELECT * FROM SmsTable"
                    + " WHERE GROUP_ID = ?";
            Cursor cursor = mDatabaseHelper.rawQuery(sql, new String[]{String.valueOf(GroupId)});
            mobileNumberCount = cursor.getCount();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                mDatabaseHelper.close();
                mDatabaseHelper.releaseMemory();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mDatabaseHelper.close();
            SQLiteDatabase.releaseMemory();
        }

        return mobileNumberCount;
    }

    /**
     * Returns MESSAGE_TEXT from the first group-details row for the group, or null when there is
     * none. Like getSMSTexts, it reads only that first row.
     */
    public String getMessageText(String groupId) {
        String messageText = null;
        try {
            openDataBase();
            String sql = "select * from TABLE_GROUP_DETAILS"
                    + " WHERE GROUP_ID = ?";
            Cursor cursor = mDatabaseHelper.rawQuery(sql, new String[]{String.valueOf(groupId)});
            if (cursor != null && cursor.moveToFirst())
                messageText = cursor.getString(cursor
                        .getColumnIndex("MESSAGE_TEXT"));
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                mDatabaseHelper.close();
                mDatabaseHelper.releaseMemory();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageText;
    }


    /////////////// HEART-BEATS ////////////////////////////////
    public void addHeartbeatToDB(String trackId, String trackEvent,
                                 String latitude, String longitude, String timeStamp, String speed, String accuracy, String batteryLevel, String distance) {
        // Appends one heartbeat row. COLUMN_USER_ID is not set, so it stays NULL.
        try {
            openDataBase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_TRACK_ID, trackId);
            values.put(COLUMN_TRACK_EVENT, trackEvent);
            values.put(COLUMN_LATITUDE, latitude);
            values.put(COLUMN_LONGITUDE, longitude);
            values.put(COLUMN_TIMESTAMP, timeStamp);
            values.put(COLUMN_SPEED, speed);
            values.put(COLUMN_ACCURACY, accuracy);
            values.put(COLUMN_BATTERY_LEVEL, batteryLevel);
            values.put(COLUMN_DISTANCE, distance);
            // The empty flag marks the row as unsent. A NULL flag would make both != comparisons
            // in getUnSentHeartBeats evaluate to NULL, and the row would never be selected.
            values.put(COLUMN_HEARTBEAT_FLAG, "");
            mDatabaseHelper.insert(TABLE_TRACKME, null, values);
        } catch (Exception e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        } finally {
            mDatabaseHelper.close();
            SQLiteDatabase.releaseMemory();
        }

    }

    /**
     * Returns at most one heartbeat, taken from the first row the query yields whose flag is
     * neither "sent" nor "waiting". That covers new rows with an empty flag and rows flagged
     * "failed".
     */
    public ArrayList<HeartBeat> getUnSentHeartBeats(Context mContext) {
        ArrayList<HeartBeat> mHeartBeats = new ArrayList<>();
        new SessionManager(mContext);
        try {
            openDataBase();
            String sql = "SELECT * FROM " + TABLE_TRACKME
                    + " WHERE " + COLUMN_HEARTBEAT_FLAG + " != 'sent' AND " + COLUMN_HEARTBEAT_FLAG + " != 'waiting'";
            Cursor cursor = mDatabaseHelper.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                HeartBeat objHeartBeat = new HeartBeat();
                // The autoincrement key is copied into the id, and the update*Flag methods use it
                // to address this exact row later.
                objHeartBeat.setId(cursor.getInt(cursor.getColumnIndex("key")));
                objHeartBeat.setTrackId(cursor.getString(cursor.getColumnIndex(COLUMN_TRACK_ID)));
                objHeartBeat.setTrackEvent(cursor.getString(cursor.getColumnIndex(COLUMN_TRACK_EVENT)));
                objHeartBeat.setLatitude(cursor.getString(cursor.getColumnIndex(COLUMN_LATITUDE)));
                objHeartBeat.setLongitude(cursor.getString(cursor.getColumnIndex(COLUMN_LONGITUDE)));
                objHeartBeat.setTimeStamp(cursor.getString(cursor.getColumnIndex(COLUMN_TIMESTAMP)));
                objHeartBeat.setSpeed(cursor.getString(cursor.getColumnIndex(COLUMN_SPEED)));
                objHeartBeat.setAccuracy(cursor.getString(cursor.getColumnIndex(COLUMN_ACCURACY)));
                objHeartBeat.setBatteryLevel(cursor.getString(cursor.getColumnIndex(COLUMN_BATTERY_LEVEL)));
                objHeartBeat.setDistance(cursor.getString(cursor.getColumnIndex(COLUMN_DISTANCE)));
                mHeartBeats.add(objHeartBeat);
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                mDatabaseHelper.close();
                mDatabaseHelper.releaseMemory();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mDatabaseHelper.close();
            SQLiteDatabase.releaseMemory();
        }

        return mHeartBeats;
    }

    /**
     * Counts every heartbeat row, whatever its flag. It has no try block, so open or query errors
     * propagate to the caller, and it does not call releaseMemory.
     */
    public int getHeartBeatCount() {
        String trackingCount = "SELECT * FROM " + TABLE_TRACKME;
        openDataBase();
        Cursor mTrackingCount = mDatabaseHelper.rawQuery(trackingCount, null);
        int count = mTrackingCount.getCount();
        mTrackingCount.close();
        mDatabaseHelper.close();
        return count;
    }

    /**
     * Marks the row with this key as "sent", which keeps it out of getUnSentHeartBeats.
     */
    public void updateHeartBeatFlag(int id) {
        try {
            openDataBase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_HEARTBEAT_FLAG, "sent");
            // The id is quoted as text. SQLite applies the key column's integer affinity to the
            // quoted value, so key = '5' still matches row 5.
            mDatabaseHelper.update(TABLE_TRACKME, values,
                    " key = '" + id + "' ", null);

        } catch (Exception e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        } finally {
            mDatabaseHelper.close();
            SQLiteDatabase.releaseMemory();
        }

    }

    /**
     * Marks the row "waiting", which hides it from getUnSentHeartBeats until a later call sets
     * "sent" or "failed".
     */
    public void updateHeartBeatWaitingFlag(int id) {
        try {
            openDataBase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_HEARTBEAT_FLAG, "waiting");
            mDatabaseHelper.update(TABLE_TRACKME, values,
                    " key = '" + id + "' ", null);

        } catch (Exception e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        } finally {
            mDatabaseHelper.close();
            SQLiteDatabase.releaseMemory();
        }

    }

    /**
     * Sets the row to "failed", which makes it eligible again in getUnSentHeartBeats. Example: a
     * row goes from "" to "waiting" to "failed", and the next unsent query can return it again.
     */
    public void updateHeartBeatFailedFlag(int id) {
        try {
            openDataBase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_HEARTBEAT_FLAG, "failed");
            mDatabaseHelper.update(TABLE_TRACKME, values,
                    " key = '" + id + "' ", null);

        } catch (Exception e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        } finally {
            mDatabaseHelper.close();
            SQLiteDatabase.releaseMemory();
        }

    }

    /**
     * Writes trackId into COLUMN_TRACK_ID on the rows that match the where clause built from the
     * column name. Errors are logged and the handle is closed in finally.
     */
    public void updateHeartBeatTrackId(String trackId) {
        try {
            openDataBase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_TRACK_ID, trackId);
            mDatabaseHelper.update(TABLE_TRACKME, values,
                    " " + COLUMN_TRACK_ID + " = '#" + COLUMN_TRACK_ID + "' ", null);

        } catch (Exception e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        } finally {
            mDatabaseHelper.close();
            SQLiteDatabase.releaseMemory();
        }

    }

    /**
     * Deletes every heartbeat row whose track_id equals trackId, whatever the row's flag.
     */
    public void deleteAllHeartBeats(String trackId) {
        try {
            openDataBase();
            String sql = "delete from " + TABLE_TRACKME +
                    " WHERE " + COLUMN_TRACK_ID + " = ?";
            mDatabaseHelper.execSQL(sql, new Object[]{String.valueOf(trackId)});
        } catch (SQLException mSQLException) {
            mSQLException.printStackTrace();
        } finally {
            mDatabaseHelper.close();
            SQLiteDatabase.releaseMemory();
        }
    }

    /**
     * Returns the most recently inserted heartbeat, the one with the highest key, or null when the
     * table is empty or the query throws.
     */
    public HeartBeat getLastHeartBeat(Context mContext){
        new SessionManager(mContext);
        HeartBeat objHeartBeat = null;
        try {
            openDataBase();
            // Sorting by key with LIMIT 1 yields the newest row, because AUTOINCREMENT keys only
            // grow. The timestamp column is text and is not used for the ordering.
            String sql = "SELECT * FROM " + TABLE_TRACKME + " ORDER BY key DESC LIMIT 1";
            Cursor cursor = mDatabaseHelper.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                objHeartBeat = new HeartBeat();
                objHeartBeat.setId(cursor.getInt(cursor.getColumnIndex("key")));
                objHeartBeat.setTrackId(cursor.getString(cursor.getColumnIndex(COLUMN_TRACK_ID)));
                objHeartBeat.setTrackEvent(cursor.getString(cursor.getColumnIndex(COLUMN_TRACK_EVENT)));
                objHeartBeat.setLatitude(cursor.getString(cursor.getColumnIndex(COLUMN_LATITUDE)));
                objHeartBeat.setLongitude(cursor.getString(cursor.getColumnIndex(COLUMN_LONGITUDE)));
                objHeartBeat.setTimeStamp(cursor.getString(cursor.getColumnIndex(COLUMN_TIMESTAMP)));
                objHeartBeat.setSpeed(cursor.getString(cursor.getColumnIndex(COLUMN_SPEED)));
                objHeartBeat.setAccuracy(cursor.getString(cursor.getColumnIndex(COLUMN_ACCURACY)));
                objHeartBeat.setBatteryLevel(cursor.getString(cursor.getColumnIndex(COLUMN_BATTERY_LEVEL)));
                objHeartBeat.setDistance(cursor.getString(cursor.getColumnIndex(COLUMN_DISTANCE)));
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                mDatabaseHelper.close();
                mDatabaseHelper.releaseMemory();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mDatabaseHelper.close();
            SQLiteDatabase.releaseMemory();
        }

        return objHeartBeat;
    }
}
