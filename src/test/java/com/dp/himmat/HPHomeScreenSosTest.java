/*
 * Tests the home screen's SOS button: the confirmation with its countdown, the text to the group,
 * the server case, video capture and upload, the resends, and the offline text to a fixed gateway
 * number. It also holds static helpers that AlertsTest imports for logging in, saving a group,
 * placing the device, reading sent texts, stopping the GPS timer, tapping dialog buttons and
 * advancing the looper clock. setUp logs in a user, saves the group, sets a GPS fix and opens the
 * home screen. tearDown cancels the timer that screen's Utils starts.
 */
package com.dp.himmat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SmsManager;

import com.dp.common.ApplicationState;
import com.dp.common.Constant;
import com.dp.common.SessionManager;
import com.dp.common.Utils;
import com.dp.database.DBHelper;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HPHomeScreenSosTest {

    static {
        TestServer.SERVER.getPort();
    }

    /**
     * The group's only contact, and the destination assertGroupTexted expects.
     */
    static final String CONTACT = "9811100001";

    private final Application app = RuntimeEnvironment.getApplication();
    private HPHomeScreenActivity home;
    private String key;

    /** A user signed up on the stand-in and logged in here, as HPLoginActivity leaves it. */
    static String logIn(Context context, String name) {
        // A new mobile number each call makes every login a separate user on the server. The
        // language is set to english so toast and message texts match the English strings the
        // tests assert.
        String key = TestServer.logIn(context, name, TestServer.newMobile(), "9999900000");
        ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("laguageselected", "english", context);
        // SmsManager.getDefault() is one instance for the whole run, so its shadow keeps old texts.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        return key;
    }

    /** The SOS group as HPSos and ExportContactActivity save it: message and one contact. */
    static void joinGroup(Context context) {
        // The group and its number share id "2", which is then saved as the active group. "Help
        // me" is the message that assertGroupTexted's prefix checks.
        DBHelper db = new DBHelper(context);
        db.AddGroupDetails(Constant.CONS_KEY, "Help me", "", "2");
        db.AddSmsNumbers(Constant.CONS_KEY, "Mum", CONTACT, "", "2");
        new SessionManager(context).saveActiveGroupId("2");
    }

    /** Grants location and makes provider's last known fix (lat, lng); returns the manager. */
    static LocationManager placeAt(Application app, String provider, double lat, double lng) {
        // The permissions are granted and the provider is enabled so the app can read this last
        // known fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(provider, true);
        shadowOf(lm).setLastKnownLocation(provider, fix(provider, lat, lng));
        return lm;
    }

    static Location fix(String provider, double lat, double lng) {
        Location fix = new Location(provider);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // The fix is stamped with the current wall-clock time.
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    static TextSmsParams lastSms() {
        // Returns null when no text has been sent since the last clear.
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    /** Stops the real-time Timer Utils.StartGpsManager leaves behind, so it posts into no later test. */
    static void stopGpsTimer(Object owner) throws Exception {
        // getDeclaredField looks only at the owner's own class, not its superclasses, so the
        // owner's class must declare mUtils itself. When the Utils has no timer yet, there is
        // nothing to cancel.
        Field utils = owner.getClass().getDeclaredField("mUtils");
        utils.setAccessible(true);
        Field timer = Utils.class.getDeclaredField("timer");
        timer.setAccessible(true);
        Timer t = (Timer) timer.get(utils.get(owner));
        if (t != null) {
            t.cancel();
        }
    }

    /** Taps a button of the latest alert dialog; the dialog hands the click on through the looper. */
    static void tap(int button) {
        // This throws a NullPointerException if no alert dialog has been shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleSeconds(int seconds) {
        // The paused main looper's clock moves on, and every task posted with a delay up to that
        // time runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Before
    public void setUp() {
        key = logIn(app, "Asha");
        joinGroup(app);
        placeAt(app, LocationManager.GPS_PROVIDER, 28.6139, 77.2090);
        home = Robolectric.buildActivity(HPHomeScreenActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        stopGpsTimer(home);
    }

    private void askSos() {
        home.findViewById(R.id.fab).performClick();
    }

    static void assertGroupTexted() {
        TextSmsParams sms = lastSms();
        assertEquals(CONTACT, sms.getDestinationAddress());
        // The text must start with the group message and a separator. The fix appears as
        // "28.6139,77.209" because the double 77.2090 prints without its trailing zero.
        assertTrue(sms.getText(), sms.getText().startsWith("Help me : "));
        assertTrue(sms.getText(), sms.getText().contains("28.6139,77.209") && sms.getText().contains("Asha"));
    }

    @Test
    public void yesTextsTheGroupOpensACaseAndUploadsTheVideo() throws Exception {
        askSos();
        tap(AlertDialog.BUTTON_POSITIVE);

        assertGroupTexted();
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoCaptureActivity.class.getName(), video.getComponent().getClassName());
        SessionManager session = new SessionManager(app);
        // SOStype becoming "Update" marks the case as created, so the case ID read next is set.
        TestServer.waitFor(() -> "Update".equals(session.getSOStype()));
        final String caseId = session.getSOSCaseID();
        JsonObject sosCase = TestServer.SERVER.state().sosCase(caseId);
        assertEquals(key, sosCase.get("registerKey").getAsString());
        // The case holds this user's key, and its first location's latitude matches the fix to
        // within 1e-6.
        assertEquals(28.6139, sosCase.getAsJsonArray("locations").get(0).getAsJsonObject().get("latitude").getAsDouble(), 1e-6);

        // The camera's clip (Robolectric's recorder writes none), then the recording's 14 s run out.
        VideoCaptureActivity recorder = Robolectric.buildActivity(VideoCaptureActivity.class, video).setup().get();
        File clip = new File(recorder.getExternalFilesDir(Environment.DIRECTORY_MOVIES), video.getStringExtra("filename"));
        // A few bytes are written so the clip file exists with content at the name the intent
        // gives.
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // Fifteen seconds outlasts the 14 s recording, after which the clip is uploaded and the
        // case should list exactly one video.
        idleSeconds(15);
        TestServer.waitFor(() -> TestServer.SERVER.state().sosCase(caseId).getAsJsonArray("videos").size() == 1);
    }

    @Test
    public void leavingTheVideoScreenBeforeItRecordsStoresNoVideo() {
        Intent video = new Intent(app, VideoCaptureActivity.class).putExtra("filename", "sos.mp4");
        // The path is preset to an empty string, so any path written when the activity pauses
        // would show up.
        ApplicationState.sharedInstance().mFilePathForVideo = "";
        Robolectric.buildActivity(VideoCaptureActivity.class, video).setup().pause();
        assertEquals("", ApplicationState.sharedInstance().mFilePathForVideo);
    }

    @Test
    public void aClipTheCameraDidNotWriteIsNotReportedAsUploaded() throws Exception {
        askSos();
        tap(AlertDialog.BUTTON_POSITIVE);
        Intent video = shadowOf(home).getNextStartedActivity();
        SessionManager session = new SessionManager(app);
        TestServer.waitFor(() -> "Update".equals(session.getSOStype()));

        // Robolectric's recorder writes no clip, so the upload has no file to send.
        VideoCaptureActivity recorder = Robolectric.buildActivity(VideoCaptureActivity.class, video).setup().get();
        // After fifteen seconds the recording ends with no clip on disk, so the activity finishes
        // and reports the failed upload with this toast.
        idleSeconds(15);
        TestServer.waitFor(recorder::isFinishing);
        assertEquals("No Internet to upload video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTwoMinuteResendsEndAnHourAfterTheFirstFix() {
        askSos();
        tap(AlertDialog.BUTTON_POSITIVE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // A simulated fix reaches the listeners the SOS registered. Going offline keeps any
        // resends off the network.
        shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, 28.6139, 77.2090));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // After 61 minutes, an hour past the first fix plus one minute, no location listener is
        // left registered.
        idleSeconds(61 * 60);
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());

        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        // Five more minutes span at least two two-minute periods, so any resend still scheduled
        // would have sent a text.
        idleSeconds(5 * 60);
        assertNull(lastSms());
    }

    @Test
    public void noCancelsTheCountdownAndNoAnswerSendsWhenItEnds() throws Exception {
        askSos();
        tap(AlertDialog.BUTTON_NEGATIVE);
        // Sixteen seconds outlasts the 15 s countdown that No cancelled. Nothing is sent, no video
        // screen starts and no SOS type is stored.
        idleSeconds(16);
        assertNull(lastSms());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(new SessionManager(app).getSOStype());

        askSos();
        // Left unanswered, the countdown runs out after 16 s and the SOS goes out as if Yes had
        // been tapped.
        idleSeconds(16);
        assertGroupTexted();
        assertEquals(VideoCaptureActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        SessionManager session = new SessionManager(app);
        TestServer.waitFor(() -> session.getSOSCaseID() != null);
    }

    @Test
    public void offlineSosGoesByTextToThePoliceGateway() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline, so the SOS is sent as a text instead of
        // to the server.
        shadowOf(cm).setActiveNetworkInfo(null);

        askSos();
        tap(AlertDialog.BUTTON_POSITIVE);

        assertTrue(ShadowToast.showedToast("No Internet Connection. Sending Location via SMS to Delhi Police"));
        TextSmsParams sms = lastSms();
        assertEquals("9223166166", sms.getDestinationAddress());
        // The offline text is pipe-separated. A fixed prefix is followed by latitude, longitude
        // and the user's key, and the text ends with a fixed suffix.
        assertTrue(sms.getText(), sms.getText().startsWith("HIMMAT New|28.6139|77.209|" + key + "|"));
        assertTrue(sms.getText(), sms.getText().endsWith("|HIMMAT-ANDROID"));
    }
}
