package com.dp.servicemanager;

import android.content.Context;
import android.util.Base64;

import com.dp.common.Constant;
import com.dp.common.IServiceCallBacks;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Builds the web-service requests and sends each one through an HttpTask with the
 * IServiceCallBacks type its caller checks, so the reply reaches the caller's onRequestComplete,
 * or onError. Requests carry Constant.CONS_KEY as "imei" unless the caller supplies it, so no
 * parameter list is empty.
 */
public class ServiceManager {

    // Web-service paths, appended to Constant.BASE_URL (which ends in "/").
    private static final String GET_KEY_DETAILS_WS = "getKeyDetails";
    private static final String NP_REGISTRATION_WS = "npRegistration";
    private static final String SAVE_DEVICE_TOKEN_WS = "saveDeviceToken";
    private static final String GET_REGISTRATION_KEY_WS = "getRegistrationKey";
    private static final String SIGN_UP_WS = "signUpUser";
    private static final String SOS_DETAIL_WS = "sosDetail";
    private static final String REPORT_JOURNEY_WS = "reportJourney";
    private static final String UPDATE_JOURNEY_DETAILS_WS = "updateJourneyDetails";
    private static final String MONITOR_ME_WS = "monitorMe";

    private Context mContext;
    private IServiceCallBacks mCallBacks;

    public ServiceManager(Context context, IServiceCallBacks callBacks) {
        mContext = context;
        mCallBacks = callBacks;
    }

    /**
     * Asks for the server's key. Reply: {"status", "KeyDetails": {"enKeyOne"}}.
     */
    public void getKeyDetails() {
        List<NameValuePair> params = newParams();
        sendRequest(IServiceCallBacks.GET_KEY_DETAILS, GET_KEY_DETAILS_WS, params);
    }

    /**
     * Logs in with a registration key. Reply: {"status", "userInfo": {"firstName", "lastName",
     * "primaryMobile", "secondaryMobile", "emergencyContactNo", "registerKey"}}.
     */
    public void sendNpRegistration(String registrationKey) {
        List<NameValuePair> params = newParams();
        params.add(new BasicNameValuePair("registerKey", registrationKey));
        sendRequest(IServiceCallBacks.NOIDA_REG, NP_REGISTRATION_WS, params);
    }

    /**
     * Stores the push token for a registered user. regId may be null, in which case it is sent
     * empty.
     */
    public void saveDeviceToken(String registerKey, String regId) {
        List<NameValuePair> params = newParams();
        params.add(new BasicNameValuePair("registerKey", registerKey));
        params.add(new BasicNameValuePair("regId", regId));
        sendRequest(IServiceCallBacks.SAVE_DEVICE_TOKEN, SAVE_DEVICE_TOKEN_WS, params);
    }

    /**
     * Asks the server to send the registration key to this registered mobile again. Reply:
     * {"status"}, "false" for an unknown number.
     */
    public void getRegistrationKey(String mobile) {
        List<NameValuePair> params = newParams();
        params.add(new BasicNameValuePair("mobileNumber", mobile));
        sendRequest(IServiceCallBacks.REG_KEY, GET_REGISTRATION_KEY_WS, params);
    }

    /**
     * Sends every key of the sign-up object (SignUpActivity puts "imei" in it) as a form
     * parameter of the same name. Reply: {"status", "errorCode"}.
     */
    public void signUpUserWithDetails(JSONObject userDetails) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        Iterator<String> keys = userDetails.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            params.add(new BasicNameValuePair(key, userDetails.optString(key)));
        }
        sendRequest(IServiceCallBacks.SIGN_UP, SIGN_UP_WS, params);
    }

    /**
     * Encrypts text with AES/ECB/PKCS5Padding under the first 16 bytes of the SHA-1 of key, the
     * cipher DecoderActivity.decrypt reverses, and returns it as Base64 without line breaks.
     * Returns null if encryption fails.
     */
    public static String encryptIt(String text, String key) {
        try {
            byte[] keyBytes = MessageDigest.getInstance("SHA-1").digest(key.getBytes("UTF-8"));
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(keyBytes, 16), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks that the server answers a GET on Constant.BASE_URL. isServerReachable puts "http://"
     * in front itself, so the scheme is taken off here. The reply is "true" or "false".
     */
    public void pingServer() {
        String url = Constant.BASE_URL;
        int schemeEnd = url.indexOf("://");
        if (schemeEnd >= 0) {
            url = url.substring(schemeEnd + 3);
        }
        List<NameValuePair> params = newParams();
        HttpTask task = new HttpTask(mContext, mCallBacks, IServiceCallBacks.PING_SERVER, url);
        task.execute(params);
    }

    /**
     * Sends an SOS location. sosType "New" opens a case; "Update" adds the location to the case
     * sosCaseId. Reply: {"status", "sosId"}.
     */
    public void sendNPdetail(String lat, String lng, String sosType, String registrationNo,
            String sosCaseId) {
        List<NameValuePair> params = newParams();
        params.add(new BasicNameValuePair("latitude", lat));
        params.add(new BasicNameValuePair("longitude", lng));
        params.add(new BasicNameValuePair("sosType", sosType));
        params.add(new BasicNameValuePair("registerKey", registrationNo));
        params.add(new BasicNameValuePair("sosCaseId", sosCaseId));
        sendRequest(IServiceCallBacks.UP_POLICE, SOS_DETAIL_WS, params);
    }

    /**
     * Uploads the SOS video at path through CallWebService.upload, which sends the first
     * parameter as "registerKey". showProgress shows HttpTask's progress dialog, so it must only
     * be true when the context is an activity.
     */
    public void SendVideoFile(String path, String registrationNo, boolean showProgress,
            String sosCaseId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("registerKey", registrationNo));
        params.add(new BasicNameValuePair("sosCaseId", sosCaseId));
        HttpTask task = new HttpTask(mContext, mCallBacks, IServiceCallBacks.POST_VIDEO, path);
        try {
            task.setShowProgress(showProgress);
        } catch (Exception e) {
            e.printStackTrace();
        }
        task.execute(params);
    }

    /**
     * Reports a journey with the driver from a scanned card. Reply: {"status", "journeyDetail":
     * {"journeyID"}}.
     */
    public void reportJourney(String driverId, String userName, String address,
            String registrationNo, String imei) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("driverId", driverId));
        params.add(new BasicNameValuePair("userName", userName));
        params.add(new BasicNameValuePair("address", address));
        params.add(new BasicNameValuePair("registerKey", registrationNo));
        params.add(new BasicNameValuePair("imei", imei));
        sendRequest(IServiceCallBacks.REPORT_JOURNEY, REPORT_JOURNEY_WS, params);
    }

    /**
     * Adds a location to the journey journeyId; type "End" ends the journey instead.
     */
    public void updateJourneyDetails(String location, String journeyId, String type) {
        List<NameValuePair> params = newParams();
        params.add(new BasicNameValuePair("location", location));
        params.add(new BasicNameValuePair("journeyId", journeyId));
        params.add(new BasicNameValuePair("type", type));
        sendRequest(IServiceCallBacks.UPDATE_JOURNEY_DETAILS, UPDATE_JOURNEY_DETAILS_WS, params);
    }

    /**
     * Sends the previous and the current position. Reply: {"status", "fenceCode"}, with
     * "entered-delhi" or "left-delhi" when the move crossed the monitored zone.
     */
    public void monitorMeRequest(String registrationNo, double oldLat, double oldLng, double lat,
            double lng) {
        List<NameValuePair> params = newParams();
        params.add(new BasicNameValuePair("registerKey", registrationNo));
        params.add(new BasicNameValuePair("oldLatitude", String.valueOf(oldLat)));
        params.add(new BasicNameValuePair("oldLongitude", String.valueOf(oldLng)));
        params.add(new BasicNameValuePair("latitude", String.valueOf(lat)));
        params.add(new BasicNameValuePair("longitude", String.valueOf(lng)));
        sendRequest(IServiceCallBacks.TRACK_ME, MONITOR_ME_WS, params);
    }

    private List<NameValuePair> newParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("imei", String.valueOf(Constant.CONS_KEY)));
        return params;
    }

    private void sendRequest(int callerType, String path, List<NameValuePair> params) {
        HttpTask task = new HttpTask(mContext, mCallBacks, callerType, Constant.BASE_URL + path);
        task.execute(params);
    }
}
