/*
 * Runs the journey-reporting flow end to end against the shared test server. A logged-in user
 * scans or supplies a driver's card, and DriverDetails texts the active SMS group and reports the
 * journey. The home screen syncs any open journey from the server, and MyService's reminder leads
 * back to DriverDetails to end it. App state is read from shared preferences with pref (keys
 * journeyID, journeyReported, driverdetails), and server state is read with openJourney. Tests
 * that break the network install a TestServer interceptor and remove it with intercept(null) in a
 * finally block.
 */
package com.dp.himmat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;

import com.dp.common.ApplicationState;
import com.dp.common.Constant;
import com.dp.common.DataSourceWrapper;
import com.dp.common.SessionManager;
import com.dp.database.DBHelper;
import com.dp.servicemanager.MyService;
import com.android.internal.telephony.ISms;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TimerTask;
import java.util.concurrent.CompletableFuture;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportJourneyTest {

    static {
        // Reading the port when the class loads initialises TestServer.SERVER before any test here
        // runs.
        TestServer.SERVER.getPort();
    }

    /**
     * Used only by logIn to vary the emergency number between users.
     */
    private static final Random RANDOM = new Random();

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String pref(String key) {
        // Keys the app has not stored yet read back as null, and the waits below rely on that to
        // detect when an asynchronous step has finished.
        return ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey(key, app());
    }

    /** Signs a new user up on the server and logs in as HPLoginActivity leaves it; returns the key. */
    static String logIn() {
        // Sets the language preference before logging in, so the screens opened afterwards find a
        // language already chosen.
        ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("laguageselected", "english", app());
        // The emergency number is "8" followed by 100000000 + nextInt(900000000), which lies in
        // 100000000..999999999. For example, a draw of 234 gives "8100000234", so the number
        // always has 10 digits.
        return TestServer.logIn(app(), "Asha", TestServer.newMobile(), "8" + (100000000 + RANDOM.nextInt(900000000)));
    }

    /**
     * SmsManager.divideMessage asks the phone's SMS service for the SIM to send from, which the
     * host lacks ("Sms is not supported"): a stand-in service answers with SIM 1.
     */
    static void insertSimCard() {
        Binder binder = new Binder();
        // The proxy answers each ISms call by its return type: asBinder gets the local Binder, int
        // methods get 1, boolean methods get false, and all others get null. A SIM-id query
        // therefore returns 1.
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(
                ISms.class.getClassLoader(), new Class<?>[] {ISms.class}, (proxy, method, args) ->
                        method.getName().equals("asBinder") ? binder
                                : method.getReturnType() == int.class ? 1
                                : method.getReturnType() == boolean.class ? false : null));
        // Without marking the service available, lookups of "isms" would not find the registered
        // binder.
        ShadowServiceManager.setServiceAvailability("isms", true);
    }

    /** The user's open journey on the server, or null. */
    static JsonObject openJourney(String key) {
        // The server is asked directly, with the same "registerKey" map the app sends. A false
        // "status" means there is no open journey and null is returned. Otherwise the journey is
        // fetched by "journeyId", while the journey object itself names its id "journeyID".
        JsonObject status = TestServer.SERVER.state().journeyStatus(Collections.singletonMap("registerKey", key));
        return status.get("status").getAsBoolean() ? TestServer.SERVER.state().journey(status.get("journeyId").getAsString()) : null;
    }

    /** Opens the home screen and waits until its loading dialogs (journey status, wall) are gone. */
    static HPHomeScreenActivity openHome(Intent intent) throws Exception {
        HPHomeScreenActivity home = Robolectric.buildActivity(HPHomeScreenActivity.class, intent).setup().get();
        TestServer.waitFor(() -> {
            // The list of shown dialogs can still hold dialogs that were dismissed, so each one is
            // checked with isShowing.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        });
        return home;
    }

    /** On DriverDetails, taps Report Journey and waits for the server's journey id. */
    static void reportJourney(Intent driverDetails) throws Exception {
        DriverDetails details = Robolectric.buildActivity(DriverDetails.class, driverDetails).setup().get();
        // The report completes asynchronously; the stored journeyID is the sign that the server
        // has answered.
        details.findViewById(R.id.btnJourney).performClick();
        TestServer.waitFor(() -> pref("journeyID") != null);
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id does not name a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void scanningADriversCardTextsTheGroupAndReportsTheJourney() throws Exception {
        String key = logIn();
        // One contact in group "2", with that group made active, so the journey text must go to
        // 9876500001.
        new DBHelper(app()).AddSmsNumbers(Constant.CONS_KEY, "Friend", "9876500001", "Group", "2");
        new SessionManager(app()).saveActiveGroupId("2");
        // The SIM must be present before DriverDetails divides its text into SMS parts.
        insertSimCard();
        HPHomeScreenActivity home = openHome(new Intent());
        // Tab index 1 is the journey tab; with no open journey it must leave journeyReported at
        // "false".
        HPHomeScreenActivity.tabLayout.getTabAt(1).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("false", pref("journeyReported"));

        home.findViewById(R.id.scanqr).performClick();
        Intent scan = shadowOf(home).getNextStartedActivity();
        assertEquals(DecoderActivity.class.getName(), scan.getComponent().getClassName());
        // Camera permission and the camera feature are granted before the decoder is built.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        DecoderActivity decoder = Robolectric.buildActivity(DecoderActivity.class, scan).setup().get();
        // The driver's card as printed (stubs/server/data/drivers.json); this driver has no VRN.
        decoder.onQRCodeRead("LuRDeMxwtH6lR41lBQLNbmIQTwg245OYZlVXAWTEMDA=", new PointF[] {new PointF(10, 10)});
        Intent found = shadowOf(decoder).getNextStartedActivity();
        assertEquals(DriverDetails.class.getName(), found.getComponent().getClassName());

        DriverDetails details = Robolectric.buildActivity(DriverDetails.class, found).setup().get();
        // The driver's name arrives from an asynchronous lookup, hence the wait before Report
        // Journey is tapped.
        TestServer.waitFor(() -> text(details, R.id.txtDriverName).contains("Anil Sharma"));
        details.findViewById(R.id.btnJourney).performClick();
        // Updates start once the server's journey id is stored.
        assertNull(shadowOf(details).peekNextStartedService());

        // The group SMS is checked right after the click, before any wait, so it must go out
        // without waiting for the server's answer.
        SmsManager sms = SmsManager.getDefault();
        assertEquals("9876500001", shadowOf(sms).getLastSentMultipartTextMessageParams().getDestinationAddress());
        // Parts are joined first because the "NAME :" field can fall across a part boundary.
        assertTrue(String.join("", shadowOf(sms).getLastSentMultipartTextMessageParams().getParts()).contains("NAME :Anil Sharma"));
        TestServer.waitFor(() -> pref("journeyID") != null);
        // The server's journey must carry the scanned card's driver id.
        assertEquals("DL1003", openJourney(key).get("driverId").getAsString());
        assertEquals(pref("journeyID"), openJourney(key).get("journeyID").getAsString());
        assertEquals("true", pref("journeyReported"));
        // MyService is expected to be started only after the journey id is stored.
        assertEquals(MyService.class.getName(), shadowOf(details).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aJourneyOpenOnTheServerSendsTheJourneyTabToDriverDetails() throws Exception {
        String key = logIn();
        Map<String, String> report = new HashMap<>();
        report.put("registerKey", key);
        report.put("driverId", "DL1002");
        // The journey is opened directly in the server state, bypassing the app, so the home
        // screen must learn of it from the server.
        TestServer.SERVER.state().reportJourney(report);
        HPHomeScreenActivity home = openHome(new Intent());
        // openHome's status lookup must copy the server's journey id into preferences.
        assertEquals(openJourney(key).get("journeyID").getAsString(), pref("journeyID"));

        // With journeyReported "true", the journey tab must start DriverDetails rather than
        // staying on the home screen.
        HPHomeScreenActivity.tabLayout.getTabAt(1).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true", pref("journeyReported"));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DriverDetails.class.getName(), next.getComponent().getClassName());
        DriverDetails details = Robolectric.buildActivity(DriverDetails.class, next).setup().get();
        // The labels are compared whole, prefixes included, and the button must offer to end the
        // open journey.
        assertEquals("Name : Mohan Singh", text(details, R.id.txtDriverName));
        assertEquals("Vehicle No. : DL3CAB5678", text(details, R.id.txtDriverVrn));
        assertEquals("End Journey", text(details, R.id.btnJourney));
    }

    @Test
    public void aReportedJourneyStaysReportedWhenItsStatusCannotBeHad() throws Exception {
        logIn();
        // The journey is reported while the server is reachable, before the network is cut.
        reportJourney(new Intent(app(), DriverDetails.class).putExtra("driverdetails", "DL1001,Ramesh Kumar,9000000101,DL1RT1234"));
        // Every request now fails with IOException, so the home screen's status lookup cannot
        // succeed.
        TestServer.intercept(chain -> {
            throw new IOException("offline");
        });
        HPHomeScreenActivity home;
        try {
            home = openHome(new Intent());
        } finally {
            // Removing the interceptor in finally keeps a failed openHome from leaving later tests
            // offline.
            TestServer.intercept(null);
        }
        // A failed status lookup must not clear the reported flag.
        assertEquals("true", pref("journeyReported"));
        HPHomeScreenActivity.tabLayout.getTabAt(1).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DriverDetails.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aJourneyStatusThatComesAfterTheHomeScreenIsGoneIsStillStored() throws Exception {
        String key = logIn();
        Map<String, String> report = new HashMap<>();
        report.put("registerKey", key);
        report.put("driverId", "DL1002");
        TestServer.SERVER.state().reportJourney(report);
        CompletableFuture<Void> reply = new CompletableFuture<>();
        // The status request blocks on reply.join, so its answer can only arrive after the
        // activity below has been paused, stopped and destroyed.
        TestServer.intercept(chain -> {
            reply.join();
            return chain.proceed(chain.request());
        });
        try {
            Robolectric.buildActivity(HPHomeScreenActivity.class).setup().pause().stop().destroy();
        } finally {
            TestServer.intercept(null);
            // Completing reply in finally releases the held request even if the lifecycle calls
            // throw.
            reply.complete(null);
        }
        // The answer that arrives after destroy must still set journeyReported.
        TestServer.waitFor(() -> "true".equals(pref("journeyReported")));
    }

    /** A listener that keeps its request's JSON reply at replies[at]. */
    static DataSourceWrapper.WebServiceListener keep(final JSONObject[] replies, final int at) {
        return new DataSourceWrapper.WebServiceListener() {
            @Override
            public void onResult(JSONObject jsonObj, int status, String message) {
                // Each listener writes only its own slot, so concurrent replies cannot overwrite
                // each other here.
                replies[at] = jsonObj;
            }

            // Replies that come through the String overload are dropped and leave the slot null.
            @Override
            public void onResult(String response, int status, String message) {
            }
        };
    }

    @Test
    public void twoJourneyStatusLookupsAtOnceEachAnswerTheirOwnCaller() throws Exception {
        String onJourney = logIn();
        Map<String, String> report = new HashMap<>();
        report.put("registerKey", onJourney);
        report.put("driverId", "DL1002");
        TestServer.SERVER.state().reportJourney(report);
        // The second user has no open journey.
        String idle = logIn();

        JSONObject[] replies = new JSONObject[2];
        // Both lookups go through the same shared wrapper before either answer is awaited. A true
        // status in slot 0 and a false one in slot 1 show that each listener received its own
        // user's answer, not a swapped or shared one.
        DataSourceWrapper.getSharedWrapper().getJourneyStatus(onJourney, app(), keep(replies, 0));
        DataSourceWrapper.getSharedWrapper().getJourneyStatus(idle, app(), keep(replies, 1));
        TestServer.waitFor(() -> replies[0] != null && replies[1] != null);
        assertTrue(replies[0].getBoolean("status"));
        assertFalse(replies[1].getBoolean("status"));
    }

    private static DriverDetails read(String cardText) {
        // Built without an intent, as the card text is delivered straight to onQRCodeRead.
        DecoderActivity decoder = Robolectric.buildActivity(DecoderActivity.class).setup().get();
        decoder.onQRCodeRead(cardText, new PointF[] {new PointF(10, 10)});
        Intent found = shadowOf(decoder).getNextStartedActivity();
        // Every card, valid or not, is expected to open DriverDetails; a refusal is then checked
        // through the toast.
        assertEquals(DriverDetails.class.getName(), found.getComponent().getClassName());
        return Robolectric.buildActivity(DriverDetails.class, found).setup().get();
    }

    @Test
    public void cardTextIsReadPlainOrDecryptedOfflineAndAnUnknownCardIsRefused() throws Exception {
        logIn();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // The current network is kept so it can be restored; clearing it makes the app see no
        // connection.
        ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        String plain = "DL1001,Ramesh Kumar,9000000101,DL1RT1234";

        // A plain card is a comma list of id, name, mobile and vehicle number, and its second
        // field fills the name label.
        assertEquals("Name : Ramesh Kumar", text(read(plain), R.id.txtDriverName));
        // The card of stubs/server/data/drivers.json, which the first test reads online.
        assertEquals("Name : Ramesh Kumar", text(read("o2POSt8cfcd1Tf45q3fmFDWmzJ0/ajCxXgHU2ILRpyXIwHcF8l/n46NyKtZN3Wk8"), R.id.txtDriverName));
        // The last valid card read must be kept under "driverdetails" in its plain comma form.
        assertEquals(plain, pref("driverdetails"));
        // Offline, both arbitrary text and a geo URI are refused with the same toast, trailing
        // space included; reset lets the next check see only a new toast.
        read("NOT-A-DRIVER-CARD");
        assertEquals("QR Code IS NOT VALID ", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        read("geo:28.6139,77.2090");
        assertEquals("QR Code IS NOT VALID ", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        // Back online, an unknown card is checked with the server. The toast arrives
        // asynchronously, and Report Journey must stay hidden.
        shadowOf(network).setActiveNetworkInfo(online);
        DriverDetails unknown = read("NOT-A-DRIVER-CARD");
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("QR Code IS NOT VALID ", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, unknown.findViewById(R.id.btnJourney).getVisibility());
    }

    @Test
    public void theJourneyReminderOpensDriverDetailsWhereTheJourneyIsEnded() throws Exception {
        String key = logIn();
        reportJourney(new Intent(app(), DriverDetails.class).putExtra("driverdetails", "DL1001,Ramesh Kumar,9000000101,DL1RT1234"));
        // Kept to find the journey on the server once the service is running.
        String journeyId = pref("journeyID");

        // The service is built from the intent DriverDetails started and is only created; creation
        // alone must post location updates to the server journey.
        ServiceController<MyService> service = Robolectric.buildService(MyService.class, shadowOf(app()).getNextStartedService()).create();
        TestServer.waitFor(() -> TestServer.SERVER.state().journey(journeyId).getAsJsonArray("updates").size() > 0);
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // No reminder is shown before its timer fires.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // The reminder's first run comes after MyService.INTERVAL; here it runs at once.
        Constructor<?> task = Class.forName(MyService.class.getName() + "$TimeDisplayTimerTask").getDeclaredConstructor(MyService.class);
        // An inner class's constructor takes its enclosing MyService as a parameter; setAccessible
        // permits the call when the constructor is not public.
        task.setAccessible(true);
        ((TimerTask) task.newInstance(service.get())).run();
        // Runs work the task posted to the main thread, so the reminder notification exists before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // get(0) throws if the reminder was not posted.
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        // The service is destroyed once the reminder has been captured.
        service.destroy();

        // Building DriverDetails from the reminder's saved intent is what a tap on the
        // notification would open.
        DriverDetails details = Robolectric.buildActivity(DriverDetails.class, shadowOf(reminder.contentIntent).getSavedIntent()).setup().get();
        assertEquals("Name : Ramesh Kumar", text(details, R.id.txtDriverName));
        details.findViewById(R.id.btnJourney).performClick();
        // Ending is asynchronous; journeyReported returning to "false" marks the server's answer.
        // After that the server must hold no open journey, MyService must be stopped and the home
        // screen started.
        TestServer.waitFor(() -> "false".equals(pref("journeyReported")));
        assertNull(openJourney(key));
        assertEquals("Journey ended", ShadowToast.getTextOfLatestToast());
        assertEquals(MyService.class.getName(), shadowOf(details).getNextStoppedService().getComponent().getClassName());
        assertEquals(HPHomeScreenActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }
}
