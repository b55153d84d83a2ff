package com.dp.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.widget.Toast;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * App-wide state shared by every screen and service: a few switches, the path of the last SOS
 * video, string values kept in the default shared preferences, the registration number cipher and
 * the progress and toast helpers.
 */
public class ApplicationState {

    private static final ApplicationState mSharedInstance = new ApplicationState();

    /**
     * Absolute path of the SOS video last recorded by VideoCaptureActivity. Reset to "" when a new
     * SOS starts; Utils uploads the file only when this is not empty.
     */
    public String mFilePathForVideo = "";

    /**
     * When true, an SOS that cannot reach the server is sent as an SMS to the police gateway.
     */
    public boolean isBuildPointingToDelhiPoliceServer = true;

    /**
     * HttpTask sends nothing while this is false.
     */
    public boolean mAreWebServicesEnabled = true;

    /**
     * The SOS text messages (to the group, the emergency contact and the gateway) are sent only
     * while this is true.
     */
    public boolean mSMSthroguhNetworkAreEnabled = true;

    /**
     * Built by showProgress. Only the latest dialog is kept, so dismissProgress closes that one.
     */
    private ProgressDialog mProgressDialog;

    private ApplicationState() {
    }

    public static ApplicationState sharedInstance() {
        return mSharedInstance;
    }

    /**
     * Values live in the app's default shared preferences, the file that log out clears
     * (HpSettingFragment), and the change is committed at once.
     */
    public void saveValuInSharedPrefrenceForKey(String key, String value, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns null when nothing was saved under the key.
     */
    public String getValuFromSharedPrefrenceForKey(String key, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(key, null);
    }

    /**
     * The encryption is Utils.encryptIt: DES with the app's pass key, as Base64 text. Null stays
     * null.
     */
    public static String encryptIt(String value) {
        return Utils.encryptIt(value);
    }

    /**
     * Inverse of encryptIt. Null gives null; text that cannot be decrypted is returned as it is,
     * just as encryptIt returns its input when encryption fails.
     */
    public static String decryptIt(String value) {
        if (value == null) {
            return null;
        }
        try {
            DESKeySpec keySpec = new DESKeySpec(Utils.cryptoPassKey.getBytes("UTF8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(keySpec);

            byte[] encryptedBytes = Base64.decode(value, Base64.DEFAULT);

            // Cipher is not thread safe
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] clearBytes = cipher.doFinal(encryptedBytes);
            return new String(clearBytes, "UTF8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Shows a spinner with the given title and message until dismissProgress is called. The
     * context must be an activity.
     */
    public void showProgress(String title, String message, Context context) {
        mProgressDialog = ProgressDialog.show(context, title, message);
    }

    public void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    public void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
