/*
 * Raises an emergency alert: it finds the device's position, turns it into a readable address or
 * map link, texts it to the members of the active group, and reports it to a server, or to a fixed
 * SMS gateway number when there is no internet. StartGpsManager starts the flow: it sends one
 * alert at once with whatever position SimpleLocation knows, registers this object for GPS
 * updates, reruns itself every two minutes through mHandlerReceiver, and after 20 seconds
 * GetLastLocation posts to getNetworkLocationHandler, which adds network-provider updates. The
 * first fix in onLocationChanged is kept in mLocation, texted and reported, and starts a one-hour
 * cutoff; a later fix is reported again only when it is more than 200 metres from mLocation.
 * Server replies return through onRequestComplete, chosen by request code. The Handler fields are
 * built with the constructing thread's Looper, so Utils must be created on a thread that has one.
 */
package com.dp.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.dp.database.DBHelper;
import com.dp.database.SMSText;
import com.dp.database.SendSmsMobile;
import com.dp.database.UserDetails;
import com.dp.servicemanager.MyService;
import com.dp.servicemanager.ServiceManager;

import im.delight.android.location.SimpleLocation;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves both as the LocationListener given to the location managers and as the
 * callback handed to every ServiceManager it creates, so location fixes and server replies both
 * come back to this object.
 */
public class Utils implements LocationListener, IServiceCallBacks {
    /**
     * DESKeySpec reads the first 8 bytes of this value's UTF-8 form, so it must encode to at least
     * 8 bytes or encryptIt hits InvalidKeyException and returns its input unchanged.
     */
    static final String cryptoPassKey = "CHANGE_ME";
    /**
     * Read again from shared preferences before each toast; the value "hindi" picks the Hindi text
     * and any other value picks English.
     */
    private static String laguageselected;
    private String userName;
    /**
     * Replaced with a new SimpleLocation each time a method needs a fresh coordinate, so it holds
     * no state between calls.
     */
    private SimpleLocation location;
    /**
     * Both manager fields are fetched from the same system service; keeping them apart lets GPS
     * and network updates be removed separately and lets StopGpsManager null them.
     */
    private LocationManager gpsLocationManager;

    private LocationManager towerLocationManager;
    private DBHelper mDbHelper;
    private SessionManager mSessionManager;
    /**
     * Lazily set to this; removeUpdates only stops updates for the same listener object that was
     * registered, so every request and removal goes through this field.
     */
    private Utils mLocationListener;
    private Context mContext;
    /**
     * Cancelled before each reschedule, so at most one pending GetLastLocation task exists per
     * instance.
     */
    private Timer timer;
    /**
     * Durations in milliseconds; ONE_HOUR is 3,600,000, well within int range.
     */
    private final int ONE_HOUR = 1000 * 60 * 60;
    private final int FOUR_MINUTES = 1000 * 60 * 4;
    private final int TWO_MINUTES = 1000 * 60 * 2;

    private String sms_togroup, nonet_location_viasms, location_updated_success, location_updated_fail,journey_save;

    public Utils(Context context) {
        mContext = context;
        gpsLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        towerLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Checks only whether the GPS provider is switched on, not whether a fix or the location
     * permission is available.
     */
    public boolean isGPSTurnedON() {
        return gpsLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Every call, including each two-minute rerun from mUpdateTimeReceiver, sends another
     * immediate alert before asking for GPS updates, so alerts repeat until the one-hour cutoff
     * removes the pending rerun. requestLocationUpdates throws SecurityException without location
     * permission.
     */
    public void StartGpsManager() {
        sendSOSToServerWhenLocationIsNotObtained();     // Send the SOS right away with whatever location is known.

        // The SOS reply handler uploads a video only when this path is non-empty, so clearing it
        // keeps an older recording from being sent with the new alert.
        ApplicationState.sharedInstance().mFilePathForVideo = "";
        if (mLocationListener == null) {
            mLocationListener = this;
        }
        gpsLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        gpsLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, TWO_MINUTES, 0, mLocationListener);
        mHandlerReceiver.postDelayed(mUpdateTimeReceiver, TWO_MINUTES);// Restart the GPS request after two minutes

        if (timer != null)
            timer.cancel();
        timer = new Timer();
        // After 20,000 ms the network provider is also asked for updates, as a fallback when GPS
        // is slow to fix.
        timer.schedule(new GetLastLocation(), 20000);
    }


    /**
     * Same location setup as StartGpsManager, but without sending the immediate alert first.
     */
    public void setupforuploadVideo() {

        ApplicationState.sharedInstance().mFilePathForVideo = "";

        if (mLocationListener == null) {
            mLocationListener = this;
        }
        gpsLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        gpsLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, TWO_MINUTES, 0, mLocationListener);
        mHandlerReceiver.postDelayed(mUpdateTimeReceiver, TWO_MINUTES);// Restart the GPS request after two minutes

        if (timer != null)
            timer.cancel();
        timer = new Timer();
        timer.schedule(new GetLastLocation(), 20000);


    }


    // Send SMS to the group members and the SOS alert to the server.

    public void sendSOSToServerWhenLocationIsNotObtained() {
        String OSVersion = Build.VERSION.RELEASE;
        String address;
        // The code treats a latitude whose text is exactly "0.0" as no known position.
        location = new SimpleLocation(mContext);

        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        String latstr, longstr;
        latstr = String.valueOf(latitude);
        longstr = String.valueOf(longitude);

        // The address from SimpleLocation's coordinates is replaced when latitude reads as 0.0:
        // then it comes from mLocation if an earlier fix exists, or is the text "NA"; for example,
        // no position and no fix yet sends the group "NA".
        address = getAddress(latitude, longitude);
        if (latstr.equals("0.0")) {
            if (mLocation != null)
                address = getAddress(mLocation.getLatitude(), mLocation.getLongitude());
            else
                address = "NA";
        }

        Log.d("Himmat", " widget link = " + address);
        sendSOSMessage(address);
        // mLocation may still be null here; the offline path does not need it, as
        // sendOfflineSOSToSMSGateway falls back to SimpleLocation's coordinates.
        sendNpSOSAlert(mLocation);
    }

    /**
     * Unregisters this listener from both managers and nulls both fields; later code that uses the
     * managers either fetches them again or checks for null first.
     */
    private void StopGpsManager() {
        if (mLocationListener == null) {
            mLocationListener = this;
        }
        gpsLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        towerLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        gpsLocationManager.removeUpdates(mLocationListener);
        towerLocationManager.removeUpdates(mLocationListener);
        gpsLocationManager = null;
        towerLocationManager = null;
    }

    /**
     * Haversine great-circle distance, returned in metres. Example: two points 0.01° of latitude
     * apart on one meridian give c ≈ 0.00017453 rad, 3958.75 × c ≈ 0.6909 miles, times 1609 ≈
     * 1111.7 m.
     */
    public float distFrom(double lat1, double lng1, double lat2, double lng2) {
        double earthRadius = 3958.75;// in miles, change to 6371 for kilometer output

        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);

        double sindLat = Math.sin(dLat / 2);
        double sindLng = Math.sin(dLng / 2);

        double a = Math.pow(sindLat, 2) + Math.pow(sindLng, 2)
                * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));

        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        double dist = earthRadius * c;

        // Whole metres per mile, so results come out about 0.02% below a conversion factor of
        // 1609.344.
        int meterConversion = 1609;

        return new Float(dist * meterConversion).floatValue();
    }

    /**
     * First fix received; null until onLocationChanged runs, and read by the alert, SMS and
     * server-reply code as the preferred position.
     */
    private Location mLocation = null;

    private final Handler mHandlerReceiver = new Handler();
    /**
     * Reruns the whole StartGpsManager flow; posted two minutes after each start and removed by
     * the one-hour cutoff.
     */
    Runnable mUpdateTimeReceiver = new Runnable() {
        public void run() {
            Log.e("Turning ON gps", "NNN");
            System.out.println("mUpdateTimeReceiver");
            StartGpsManager();
        }
    };

    /**
     * Builds the address from mLocation, which onLocationChanged sets just before calling this, so
     * mLocation must not be null.
     */
    private void prepareSms(Location location) {
        String address;

        address = getAddress(mLocation.getLatitude(), mLocation.getLongitude());
        Log.d("Himmat", " widget link = " + address);
        sendSOSMessage(address);
    }

    /**
     * Starts from a map link with a leading space. A geocoder result becomes a newline-led list of
     * its address lines, each ending in a newline. An empty result list makes get(0) throw
     * IndexOutOfBoundsException, which keeps the default; any other failure, such as an
     * IOException from the geocoder, gives the link without the leading space. Geocoder lookups
     * run on the calling thread and may use the network.
     */
    public String getAddress(double lat, double lng) {
        String address = " network http://maps.google.com/maps?q=" + lat + "," + lng;
        Log.e("geocoder supported", "NN");
        Geocoder geocoder = new Geocoder(mContext, Locale.ENGLISH);
        try {

            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("\n");
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");

                }
                // The builder starts with one newline, so this is true whenever a result was
                // returned.
                if (strReturnedAddress.length() > 0)
                    address = strReturnedAddress.toString();
            } else {
                address = "network http://maps.google.com/maps?q=" + lat + "," + lng;
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            address = "network http://maps.google.com/maps?q=" + lat + "," + lng;
        }
        return address;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the first fix is texted, reported and starts the one-hour cutoff; it becomes the
        // reference point for all later distance checks.
        if (mLocation == null) {
            System.out.println("Older Location was null");
            mLocation = location;
            prepareSms(mLocation);
            sendNpSOSAlert(mLocation);

            // Stop all location updates after an hour
            Handler handler = new Handler();
            handler.postDelayed(new Thread(new Runnable() {

                @Override
                public void run() {
                    // The managers may be null because StopGpsManager nulls them after each fix;
                    // the checks skip removal in that case.
                    if (towerLocationManager != null)
                        towerLocationManager.removeUpdates(mLocationListener);
                    if (gpsLocationManager != null)
                        gpsLocationManager.removeUpdates(mLocationListener);
                    // Removing the pending rerun ends the two-minute restart loop, so no further
                    // GPS requests or immediate alerts follow.
                    mHandlerReceiver.removeCallbacks(mUpdateTimeReceiver);
                }
            }), ONE_HOUR);
        }
        // Updates stop after every fix; further fixes arrive only after the next two-minute rerun
        // or the timer's network request registers this listener again.
        StopGpsManager();

        // On the first fix both points are the same, so distance is 0 and no second alert is sent.
        // A later fix 250 m away passes the 200 m test, replaces mLocation and is reported.
        float distance = distFrom(mLocation.getLatitude(), mLocation.getLongitude(), location.getLatitude(),
                location.getLongitude());
        System.out.println("distance : " + distance);
        System.out.println("old lattitude : " + mLocation.getLatitude() + " old longitude : " + mLocation.getLongitude() + " new lattitude : " + location.getLatitude() + " new longitude : " + location.getLongitude());
        if (distance > 200 || distance == -1) {
            mLocation = location;
            sendNpSOSAlert(location);
        }
    }

    /**
     * With internet it only pings the server; the ping reply in onRequestComplete decides whether
     * details go to the server or to the SMS gateway. Without internet it goes straight to the
     * gateway SMS.
     */
    private void sendNpSOSAlert(Location location) {
        System.out.println("sending SOSAlert");
        ConnectionDetector cd = new ConnectionDetector(mContext);
        if (cd.isConnectingToInternet()) {
            System.out.println("Pinging to server");
            ServiceManager mServiceManager = new ServiceManager(mContext, this);
            mServiceManager.pingServer();
        } else {
            sendOfflineSOSToSMSGateway();
        }
    }

    /**
     * Encrypts with DES using the platform's default mode and padding for "DES", then Base64 with
     * DEFAULT flags, which adds line breaks. Null returns null; if any listed exception occurs,
     * the plaintext is returned unchanged, so the result is not always ciphertext.
     */
    @SuppressLint("TrulyRandom")
    public static String encryptIt(String unencryptedString) {
        if (unencryptedString != null) {
            String encryptoString = unencryptedString;

            SecretKeyFactory keyFactory;
            try {
                DESKeySpec keySpec = new DESKeySpec(cryptoPassKey.getBytes("UTF8"));

                keyFactory = SecretKeyFactory.getInstance("DES");
                SecretKey key = keyFactory.generateSecret(keySpec);

                byte[] cleartext = unencryptedString.getBytes("UTF8");

                // Cipher is not thread safe
                Cipher cipher = Cipher.getInstance("DES");
                cipher.init(Cipher.ENCRYPT_MODE, key);
                encryptoString = Base64.encodeToString(cipher.doFinal(cleartext), Base64.DEFAULT);

                return encryptoString;

            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            }
            return encryptoString;
        } else {
            return unencryptedString;
        }
    }

    /**
     * Builds a pipe-separated text: the keyword, a space, then SOS type, latitude, longitude,
     * registration number, current date and the constant key. Coordinates come from mLocation when
     * a fix exists, otherwise from SimpleLocation.
     */
    public void sendOfflineSOSToSMSGateway() {
        laguageselected = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected", mContext);
        if (laguageselected.equals("hindi")) {
            Toast.makeText(mContext, "कोई इंटरनेट कनेक्शन नहीं। दिल्ली पुलिस को एसएमएस के माध्यम से स्थान भेजा जा रहा है ", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, "No Internet Connection. Sending Location via SMS to Delhi Police", Toast.LENGTH_SHORT).show();
        }
        SessionManager sm = new SessionManager(mContext);
        final String sms_code = Constant.OFFLINE_SOS_KEYWORD_NIC_SERVER;
        final String NPNo = sm.getNPRegistrationNo();

        double latitude;
        double longitude;
        String latstr, longstr;
        location = new SimpleLocation(mContext);

        latitude = location.getLatitude();
        longitude = location.getLongitude();
        latstr = String.valueOf(latitude);
        longstr = String.valueOf(longitude);
        if (mLocation != null) {
            latstr = String.valueOf(mLocation.getLatitude());
            longstr = String.valueOf(mLocation.getLongitude());
        }
        // Nothing is sent unless the build flag is set, the "stopSMS" preference is not "true"
        // (any case), and network SMS is enabled; any exception while sending is only printed.
        if (ApplicationState.sharedInstance().isBuildPointingToDelhiPoliceServer) {
            try {
                String stopSMS = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("stopSMS", mContext);
                if (stopSMS != null && stopSMS.equalsIgnoreCase("true")) {

                } else {
                    String SMSText = sms_code + " " + sm.getSOStype() + "|" + latstr + "|" + longstr + "|" + NPNo + "|" + getDate() + "|" + Constant.CONS_KEY;
                    System.out.println("SMSText : " + SMSText);
                    SmsManager smsManager = SmsManager.getDefault();

                    if (ApplicationState.sharedInstance().mSMSthroguhNetworkAreEnabled)
                        smsManager.sendTextMessage("9223166166", null, SMSText, null, null);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    // Send the SOS text to the members of the active group.
    public void sendSOSMessage(String locationLink) {
        final String Link = locationLink;
        mDbHelper = new DBHelper(mContext);
        mSessionManager = new SessionManager(mContext);
        // With no active group no group SMS is sent, but the emergency-contact lookup below still
        // runs.
        final String gid = mSessionManager.getActiveGroupId();
        if (gid != null) {

            ArrayList<SMSText> listSmstextOject;
            listSmstextOject = mDbHelper.getSMSTexts(gid);

            String autoAlertText;
            if (listSmstextOject != null && listSmstextOject.size() > 0) {
                SMSText smsTextObject = listSmstextOject.get(0);
                autoAlertText = smsTextObject.getSmsText();
            } else {
                autoAlertText = "Help";
            }
            // fetch The fullName or User name and Mobile number from Column


            SharedPreferences pref = mContext.getSharedPreferences("ah_firebase", 0); // 0 - private mode
            String mobileNo = pref.getString("mobile", null);

            UserDetails userDetails = mDbHelper.getUserDataWithMobile(mobileNo);

            String fullName = userDetails.getUName();
            String Phone = userDetails.getMobile();

            if (fullName == null)
                fullName = "Himmat User";

            ArrayList<SendSmsMobile> mSendmobileObjectList = mDbHelper.getPhoneNumbers(gid);

            boolean isestMessageSent = false;
            for (int i = 0; i < mSendmobileObjectList.size(); i++) {

                SendSmsMobile mSendSmsMobileObject = mSendmobileObjectList.get(i);
                SmsManager smsManager = SmsManager.getDefault();
                System.out.println(i + ". number on which SMS is to be sent = " + mSendSmsMobileObject.getPhone());

                if (ApplicationState.sharedInstance().mSMSthroguhNetworkAreEnabled) {
                    // Format: text, " : ", link, " - ", name, " (", phone, ")". With "Help", a
                    // 45-character link, a 10-character name and a 10-digit phone that is 78
                    // characters, so one SMS; a multi-line geocoded address can reach 160 and take
                    // the multipart path.
                    String mess = autoAlertText + " : " + Link + " - " + fullName + " (" + Phone + ")";
                    if (mess.length() < 160)
                        smsManager.sendTextMessage(mSendSmsMobileObject.getPhone(), null, mess, null, null);
                    else {
                        sendSms(smsManager, mSendSmsMobileObject.getPhone(), mess);
                    }
                }

                // Set for each listed number even when the network flag stops sending, so the
                // toast shows whenever the group has at least one number.
                isestMessageSent = true;
            }

            if (isestMessageSent) {
                laguageselected = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected", mContext);
                if (laguageselected.equals("hindi")) {
                    Toast.makeText(mContext, "पूर्व-कॉन्फ़िगर समूह के सदस्यों को एसएमएस भेज रहा है ", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "Sending SMS to pre-configured group members", Toast.LENGTH_SHORT).show();
                }
            }
        }
// fetch The fullName or User name and Mobile number from Column


        // Emergency contact details; no SMS is sent here
        SharedPreferences pref = mContext.getSharedPreferences("ah_firebase", 0); // 0 - private mode
        String mobileNo = pref.getString("mobile", null);
        // mDbHelper was created at the start of this method, so it is set even when no group is
        // active.
        UserDetails userDetails = mDbHelper.getUserDataWithMobile(mobileNo);

        if (userDetails != null) {

            String fullName = userDetails.getUName();
            String Phone = userDetails.getMobile();
            String EMPhone = userDetails.getEmergencyNumber();


            System.out.println("Emergency Contact number on which SMS is to be sent = " + EMPhone);
            SmsManager.getDefault();

            if (ApplicationState.sharedInstance().mSMSthroguhNetworkAreEnabled) {
                String messageToBeSent = "Help :  : " + Link + " - " + fullName + " (" + Phone + ")";
                System.out.println("messageToBeSent.length() = " + messageToBeSent.length());
            }


        }

    }

    /**
     * divideMessage splits the text into SMS-sized parts and sendMultipartTextMessage sends them
     * together so the receiver can join them.
     */
    private void sendSms(SmsManager smsManager, String phoneNumber, String messageToBeSent) {
        ArrayList<String> parts = smsManager.divideMessage(messageToBeSent);
        smsManager.sendMultipartTextMessage(phoneNumber, null, parts, null, null);
    }

    /**
     * driverdetail is comma-separated: driver id, name, mobile and an optional vehicle number;
     * fewer than three fields makes items.get throw. For "d,n,m" the VRN line ends empty.
     */
    public void sendDriverDetailsQRCodeMessage(String driverdetail) {

        location = new SimpleLocation(mContext);

        double latitude;
        double longitude;
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        System.out.println("lat  " + latitude + "  long  " + longitude);
        System.out.println("driverdetails from util :" + driverdetail);

        List<String> items = Arrays.asList(driverdetail.split(","));
        String autoAlertText, Phone;
        String address = getAddress(latitude, longitude);
        mDbHelper = new DBHelper(mContext);
        mSessionManager = new SessionManager(mContext);
        final String gid = mSessionManager.getActiveGroupId();


        SharedPreferences pref = mContext.getSharedPreferences("ah_firebase", 0); // 0 - private mode
        String mobileNo = pref.getString("mobile", null);
        UserDetails userDetails = mDbHelper.getUserDataWithMobile(mobileNo);
        boolean isestMessageSent;
        userName = userDetails.getUName() + " " + userDetails.getlName();

        // One message text is built here and used for the group, and for the emergency contact
        // below.
        String messageToBeSent =userName +" recently started Journey.\nTrip Details:\nDriver Id :" +items.get(0) +"\n NAME :" +items.get(1) + "\n Mobile No :" + items.get(2) + "\n VRN :" + (items.size() > 3 ? items.get(3) : "");
        if (gid != null) {

            ArrayList<SMSText> listSmstextOject;
            listSmstextOject = mDbHelper.getSMSTexts(gid);


            if (listSmstextOject != null && listSmstextOject.size() > 0) {
                SMSText smsTextObject = listSmstextOject.get(0);
                autoAlertText = smsTextObject.getSmsText();
            }
            // fetch The fullName or User name and Mobile number from Column


            userName = userDetails.getUName() + " " + userDetails.getlName();
            Phone = userDetails.getMobile();


            if (userName == null)
                userName = "Himmat User";

            ArrayList<SendSmsMobile> mSendmobileObjectList = mDbHelper.getPhoneNumbers(gid);

            isestMessageSent = false;
            for (int i = 0; i < mSendmobileObjectList.size(); i++) {

                SendSmsMobile mSendSmsMobileObject = mSendmobileObjectList.get(i);
                SmsManager smsManager = SmsManager.getDefault();
                System.out.println(i + ". number on which SMS is to be sent = " + mSendSmsMobileObject.getPhone());

                // Unlike sendSOSMessage, the group sends here always use the multipart path and
                // are not gated by mSMSthroguhNetworkAreEnabled.
                sendSms(smsManager, mSendSmsMobileObject.getPhone(), messageToBeSent);


                isestMessageSent = true;
            }

            if (isestMessageSent) {
                laguageselected = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected", mContext);
                if (laguageselected.equals("hindi")) {
                    Toast.makeText(mContext, "पूर्व-कॉन्फ़िगर समूह के सदस्यों को एसएमएस भेज रहा है ", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "Sending SMS to pre-configured group members", Toast.LENGTH_SHORT).show();
                }
            }
        }
        userName = userDetails.getUName() + " " + userDetails.getlName();

        ServiceManager mServiceManager2 = new ServiceManager(mContext, this);
        System.out.println("location is" + address);

        String NPNo = new SessionManager(mContext).getNPRegistrationNo();
        // The reply arrives in onRequestComplete under REPORT_JOURNEY, which stores the journey id
        // and starts MyService.
        mServiceManager2.reportJourney(items.get(0), userName, address, NPNo, Constant.CONS_KEY);

        // Sending SMS to Emergency Contact
        SendSmsMobile obj = new SendSmsMobile();
        String fullName1 = "Emergency Number";
        obj.setUName(fullName1);
        obj.setPhone(userDetails.getEmergencyNumber());
        ArrayList<SendSmsMobile> mSendSmsMobileObject = new ArrayList<SendSmsMobile>();
        mSendSmsMobileObject.add( obj);
        for(int i=0; i < mSendSmsMobileObject.size(); i++){
            SendSmsMobile use = mSendSmsMobileObject.get(i);

            SmsManager smsManager = SmsManager.getDefault();

            if (ApplicationState.sharedInstance().mSMSthroguhNetworkAreEnabled)
                smsManager.sendTextMessage(use.getPhone(), null, messageToBeSent, null, null);
        }
    }

    /**
     * Formats the current time in 24-hour form with the device's default locale and time zone.
     */
    private String getDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currentdate = new Date();
        String dateTime = sdf.format(currentdate);
        return dateTime;
    }

    /**
     * Runs on the Timer's background thread, so it only posts a message; the location request
     * happens in getNetworkLocationHandler on that handler's thread, whose Looper delivers the
     * updates.
     */
    public class GetLastLocation extends TimerTask {
        @Override
        public void run() {
            Message message = getNetworkLocationHandler.obtainMessage();
            getNetworkLocationHandler.sendMessage(message);
        }
    }

    /**
     * Asks the network provider for updates at most every two minutes; managers are fetched again
     * because StopGpsManager may have nulled them.
     */
    private Handler getNetworkLocationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            System.out.println("In Timer");
            if (mLocationListener == null) {
                mLocationListener = Utils.this;
            }
            gpsLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            towerLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            if (towerLocationManager != null) {
                towerLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, TWO_MINUTES, 0, mLocationListener);
            }
            towerLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
    };

    /**
     * Returns true below API 23, where permissions are granted at install, and also when context
     * or permissions is null or empty; otherwise false at the first permission not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestComplete(String responseString, int reqCode) {

        // PING_SERVER reply: "true" sends the details online; any other text falls back to the
        // gateway SMS.
        if (reqCode == PING_SERVER) {
            // Ping response

            SessionManager mSessionManager = new SessionManager(mContext);
            String NPNo = mSessionManager.getNPRegistrationNo();
            final String sms_code = Constant.OFFLINE_SOS_KEYWORD_NIC_SERVER;

            double latitude;
            double longitude;
            String latstr, longstr;
            final String sosCaseId = mSessionManager.getSOSCaseID();

            location = new SimpleLocation(mContext);

            latitude = location.getLatitude();
            longitude = location.getLongitude();

            latstr = String.valueOf(latitude);
            longstr = String.valueOf(longitude);
            if (mLocation != null) {
                latstr = String.valueOf(mLocation.getLatitude());
                longstr = String.valueOf(mLocation.getLongitude());
            }

            if (responseString.equals("true")) {
                System.out.println("Ping Success utils - Delhi Police");
                ServiceManager mServiceManager = new ServiceManager(mContext, this);
                SessionManager mSessionManager2 = new SessionManager(mContext);
                System.out.println("mSessionManager.getSOStype() " + mSessionManager2.getSOStype());
                System.out.println("mSessionManager.getSOStype() " + sosCaseId);
                // Sends the current coordinates with the SOS type, registration number and the
                // case id saved from an earlier SOS reply.
                mServiceManager.sendNPdetail(latstr, longstr, mSessionManager2.getSOStype(), NPNo, sosCaseId);


            } else {

                if (ApplicationState.sharedInstance().isBuildPointingToDelhiPoliceServer) {

                    // Uses the mSessionManager field, which only sendSOSMessage and
                    // sendDriverDetailsQRCodeMessage set; on the StartGpsManager path
                    // sendSOSMessage always runs before any ping. Unlike
                    // sendOfflineSOSToSMSGateway, this path does not check "stopSMS".
                    String SMSText = sms_code + " " + this.mSessionManager.getSOStype() + "|" + latstr + "|" + longstr + "|" + NPNo + "|" + getDate() + "|" + Constant.CONS_KEY;
                    laguageselected = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected", mContext);
                    if (laguageselected.equals("hindi")) {
                        Toast.makeText(mContext, "कोई इंटरनेट कनेक्शन नहीं। दिल्ली पुलिस को एसएमएस के माध्यम से स्थान भेजा जा रहा है ", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "No Internet Connection. Sending Location via SMS to Delhi Police", Toast.LENGTH_SHORT).show();
                    }
                    SmsManager smsManager = SmsManager.getDefault();
                    if (ApplicationState.sharedInstance().mSMSthroguhNetworkAreEnabled)

                        smsManager.sendTextMessage("9223166166", null, SMSText, null, null);
                }
            }

        } else if (reqCode == UP_POLICE) {
            // SOS detail response

            System.out.println("sending SOSAlert as network is available");
            JSONObject json;
            try {
                json = new JSONObject(responseString);

                // A "status" of the string "true" counts as success; a missing "status" or "sosId"
                // throws JSONException, which is only printed.
                if (json.getString("status").equals("true")) {
                    laguageselected = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected", mContext);
                    if (laguageselected.equals("hindi")) {
                        Toast.makeText(mContext, "स्थान सर्वर पर अपडेट किया गया ", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "Location updated to server", Toast.LENGTH_SHORT).show();
                    }
                    SessionManager mSessionManager = new SessionManager(mContext);

                    ConnectionDetector cd = new ConnectionDetector(mContext);
                    if (cd.isConnectingToInternet()) {
                        ServiceManager mServiceManager = new ServiceManager(mContext, this);
                        System.out.println("Video Capture Activity: mSessionManager.getSOStype()" + mSessionManager.getSOStype());
                        System.out.println("Video Capture Activity: ApplicationState.sharedInstance().mFilePathForVideo" + ApplicationState.sharedInstance().mFilePathForVideo);
                        // The video is uploaded only with internet, SOS type "New" and a recorded
                        // path, tagged with the sosId from this reply.
                        if ((mSessionManager.getSOStype() != null) && (mSessionManager.getSOStype().equals("New"))) {
                            if (ApplicationState.sharedInstance().mFilePathForVideo.length() != 0) {

                                mServiceManager.SendVideoFile(ApplicationState.sharedInstance().mFilePathForVideo, mSessionManager.getNPRegistrationNo(), false, json.getString("sosId"));
                            }
                        }
                    }
                    String sosCaseId = json.getString("sosId");
                    System.out.println("mSessionManager.getSOStype() " + sosCaseId);
                    if (sosCaseId != null) {
                        mSessionManager.saveSOSCaseId(sosCaseId);
                    }
                    System.out.println("SOS Case Id in shared Preferenaces : " + mSessionManager.getSOSCaseID());

                    mSessionManager.saveSOSId("Update");
                } else {
                    laguageselected = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected", mContext);
                    if (laguageselected.equals("hindi")) {
                        Toast.makeText(mContext, "सर्वर पर अपना स्थान अपडेट करने में विफल", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "Failed to update your location to server", Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (reqCode == REPORT_JOURNEY) {
            // Journey report response

            try {
                JSONObject jsonobject = new JSONObject(responseString);
                // optBoolean gives false when "status" is missing, so nothing is saved and no
                // toast is shown.
                boolean status = jsonobject.optBoolean("status");
                if (status) {
                    JSONObject jsonObject = jsonobject.getJSONObject("journeyDetail");
                    String journeyID = jsonObject.getString("journeyID");
                    ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("journeyID", journeyID, mContext);
                    // MyService is started only after the journey id is stored, so the service can
                    // read it from preferences.
                    mContext.startService(new Intent(mContext, MyService.class));
                    laguageselected = ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("laguageselected", mContext);
                    if (laguageselected.equals("hindi")) {
                        Toast.makeText(mContext, "यात्रा रिपोर्ट सफलतापूर्वक सहेजी गई", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "Journey Report Saved Successfully", Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Cancelled requests and errors are ignored: no toast, no retry and no SMS fallback.
     */
    @Override
    public void onRequestCancel(String response, int state) {

    }

    @Override
    public void onError(String entityBody, int state) {

    }

    /**
     * Provider changes are ignored, so turning GPS off does not stop the two-minute restart loop.
     */
    @Override
    public void onProviderDisabled(String arg0) {

    }

    @Override
    public void onProviderEnabled(String arg0) {

    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

    }
}
