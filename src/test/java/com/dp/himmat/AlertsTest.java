/*
 * Drives the alerts screen (HPAlert) under Robolectric through three alert paths: a shake read by
 * ShakeListenerService, screen and headset presses counted by EarPhoneListenerService, and the
 * Monitor Me checkbox with the MonitorAlarmService check that its alarm starts. Each test prepares
 * a user, group and location fix with the static helpers of HPHomeScreenSosTest. It then flips a
 * switch on the screen and reads the service start that Robolectric records. The test builds and
 * starts that service itself with a ServiceController. A prompt counts as opened only when the
 * next started activity is ShakeAlertActivity, which the test then builds from that intent and
 * answers.
 */
package com.dp.himmat;

import static com.dp.himmat.HPHomeScreenSosTest.assertGroupTexted;
import static com.dp.himmat.HPHomeScreenSosTest.fix;
import static com.dp.himmat.HPHomeScreenSosTest.idleSeconds;
import static com.dp.himmat.HPHomeScreenSosTest.joinGroup;
import static com.dp.himmat.HPHomeScreenSosTest.lastSms;
import static com.dp.himmat.HPHomeScreenSosTest.logIn;
import static com.dp.himmat.HPHomeScreenSosTest.placeAt;
import static com.dp.himmat.HPHomeScreenSosTest.stopGpsTimer;
import static com.dp.himmat.HPHomeScreenSosTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dp.common.SessionManager;
import com.dp.monitor.MonitorAlarmService;
import com.dp.shaketoalert.ShakeAlertActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    static {
        // Reading the port makes TestServer's static SERVER exist before any test in this class
        // sends a request.
        TestServer.SERVER.getPort();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private HPAlert openAlerts() {
        return Robolectric.buildActivity(HPAlert.class).setup().get();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks a fresh start. The
     * null-safe class name turns "nothing started" into a plain equality failure rather than a
     * NullPointerException. The intent is returned so the caller can build the prompt with its
     * extras.
     */
    private Intent assertPromptOpened() {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ShakeAlertActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /**
     * Robolectric's paused main looper holds the receivers' work until it is idled, so the
     * receivers have run before the caller asserts.
     */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Four readings alternate x between 45 and -45 (45, -45, 45, -45) with y and z at zero, a hard
     * back-and-forth swing. They reach only the listeners registered on the shadow SensorManager
     * at that moment, so a shake opens nothing when no listener is registered.
     */
    private static void shake(SensorManager sensors, Sensor accelerometer) {
        for (int i = 0; i < 4; i++) {
            float x = i % 2 == 0 ? 45f : -45f;
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {x, 0f, 0f}).build());
        }
    }

    @Test
    public void shakeSwitchOnThenAShakeOpensThePromptWhoseYesSendsTheSos() throws Exception {
        // The user, the SOS group and the fix must all exist before Yes is tapped, because
        // assertGroupTexted checks the group's contact, its message, this fix and the user's name.
        logIn(app, "Asha");
        joinGroup(app);
        placeAt(app, LocationManager.GPS_PROVIDER, 28.6139, 77.2090);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // The login screen starts the listener with the switch still off: a shake opens nothing.
        ServiceController<ShakeListenerService> listener = Robolectric.buildService(ShakeListenerService.class).create().startCommand(0, 1);
        shake(sensors, accelerometer);
        assertNull(shadowOf(app).getNextStartedActivity());
        HPAlert alerts = openAlerts();
        alerts.findViewById(R.id.shakeAlert_help).performClick();
        assertEquals("Shake To Alert", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewDialogHeading)).getText().toString());

        // Clicking the switch stores the setting in SessionManager and asks for
        // ShakeListenerService to start. Robolectric only records that request, so the test
        // delivers it below as a second startCommand.
        alerts.findViewById(R.id.shakeToAlert).performClick();
        assertTrue(new SessionManager(app).isShakeAlertActive());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ShakeListenerService.class.getName(), service.getComponent().getClassName());

        // The switch's start reaches the running listener.
        listener.startCommand(0, 2);
        shake(sensors, accelerometer);
        // Building from the recorded intent passes on whatever extras the listener put on the
        // prompt.
        ShakeAlertActivity activity = Robolectric.buildActivity(ShakeAlertActivity.class, assertPromptOpened()).setup().get();
        tap(AlertDialog.BUTTON_POSITIVE);
        // The GPS timer the prompt's Utils leaves running is cancelled, so it posts nothing into
        // later tests.
        stopGpsTimer(activity);
        assertGroupTexted();
        SessionManager session = new SessionManager(app);
        // The case ID arrives from an asynchronous server call, so it is polled before the prompt
        // is checked as finishing.
        TestServer.waitFor(() -> session.getSOSCaseID() != null);
        assertTrue(activity.isFinishing());

        // The destroyed service leaves no listener on the sensor: a shake a second later opens nothing.
        listener.destroy();
        // One second of looper time lets any delayed work from the destroy run before the last
        // shake.
        idleSeconds(1);
        shake(sensors, accelerometer);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void fourthPowerPressOrSecondEarphonePressOpensThePrompt() throws Exception {
        logIn(app, "Asha");
        joinGroup(app);
        placeAt(app, LocationManager.GPS_PROVIDER, 28.6139, 77.2090);
        View power = openAlerts().findViewById(R.id.PowerButtonAlert);
        power.performClick();
        assertTrue(new SessionManager(app).isPowerButtonActive());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(EarPhoneListenerService.class.getName(), service.getComponent().getClassName());
        // The service is built from the recorded intent, with start id 1 for the first switch-on.
        ServiceController<EarPhoneListenerService> listener = Robolectric.buildService(EarPhoneListenerService.class, service).create().startCommand(0, 1);
        // Switched off and on again: the running service gets a second start.
        power.performClick();
        power.performClick();
        listener.startCommand(0, 2);

        // Each screen on or off broadcast counts as one power press. Three transitions open
        // nothing, and the fourth, a screen-on, opens the prompt.
        String[] screen = {Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF};
        for (String action : screen) {
            broadcast(new Intent(action));
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertPromptOpened();

        // A headset hook key-down. The first press opens nothing and the second opens the prompt.
        Intent press = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        broadcast(press);
        assertNull(shadowOf(app).getNextStartedActivity());
        broadcast(press);
        // Turned while it counts down, the prompt counts 15 s afresh and the old countdown sends nothing.
        ActivityController<ShakeAlertActivity> prompt = Robolectric.buildActivity(ShakeAlertActivity.class, assertPromptOpened()).setup();
        // Worked timing: the prompt has run 5 s when it is recreated, and 11 s more makes 16 s,
        // past a 15 s countdown, yet no text has gone out. That shows the old countdown died with
        // the old instance. Another 5 s makes 16 s on the new one, so it sends.
        idleSeconds(5);
        ShakeAlertActivity turned = prompt.recreate().get();
        idleSeconds(11);
        assertNull(lastSms());
        idleSeconds(5);
        // The recreated instance owns the live Utils timer, so it is the one stopped.
        stopGpsTimer(turned);
        assertGroupTexted();
        TestServer.waitFor(() -> new SessionManager(app).getSOSCaseID() != null);

        // The destroyed service leaves no receiver behind.
        listener.destroy();
        // After destroy, the same three transitions plus a screen-on make the four that opened the
        // prompt before. Nothing opening shows the receiver is gone.
        for (String action : screen) {
            broadcast(new Intent(action));
        }
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void monitorMeNeedsTheNetworkAndNotifiesOnEnteringAndLeavingTheZone() throws Exception {
        logIn(app, "Asha");
        // The network provider is used here, and its manager is kept so the zone checks can
        // simulate later fixes. The current network info is kept to restore being online.
        LocationManager locations = placeAt(app, LocationManager.NETWORK_PROVIDER, 19.0760, 72.8777);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        HPAlert alerts = openAlerts();
        CheckBox monitor = alerts.findViewById(R.id.monitorBox);

        // A null active network makes the device offline. The click is refused with a toast, and
        // both the checkbox and the session flag stay off.
        shadowOf(cm).setActiveNetworkInfo(null);
        monitor.performClick();
        assertTrue(ShadowToast.showedToast("No Internet Connection Available"));
        assertFalse(monitor.isChecked());
        assertFalse(new SessionManager(app).isMonitorMeActive());

        shadowOf(cm).setActiveNetworkInfo(online);
        monitor.performClick();
        assertTrue(new SessionManager(app).isMonitorMeActive());
        // The accepted click schedules an alarm. Firing it records a start of MonitorAlarmService,
        // and that intent is reused for every zone check below.
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        Intent check = shadowOf(app).getNextStartedService();
        assertEquals(MonitorAlarmService.class.getName(), check.getComponent().getClassName());
        // Opening the screen again while offline leaves Monitor Me on.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(((CheckBox) openAlerts().findViewById(R.id.monitorBox)).isChecked());
        assertTrue(new SessionManager(app).isMonitorMeActive());
        shadowOf(cm).setActiveNetworkInfo(online);

        // The last check left the user in Mumbai; each alarm's check then reports one fix.
        new SessionManager(app).saveLatLong("19.076", "72.8777");
        // A fix away from the saved point gives the entered notice, which opens
        // HPHomeScreenActivity. A fix at 28.6500,77.2300, a few hundredths of a degree from
        // 28.6139,77.2090, gives "No change in location". Returning to the saved point gives the
        // left notice.
        Notification entered = zoneNotice(check, locations, 28.6139, 77.2090);
        assertEquals(app.getString(R.string.app_name), entered.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("You have entered the Delhi police monitored Zone", entered.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(HPHomeScreenActivity.class.getName(), shadowOf(entered.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("No change in location", zoneNotice(check, locations, 28.6500, 77.2300).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("You have left the Delhi police monitored Zone", zoneNotice(check, locations, 19.0760, 72.8777).extras.getString(Notification.EXTRA_TEXT));
    }

    /**
     * Runs one zone check. A new service instance is started from the alarm's intent, and a
     * network fix goes to the listeners it registered. The helper then polls until a notification
     * is posted and returns it.
     */
    private Notification zoneNotice(Intent check, LocationManager locations, double lat, double lng) throws Exception {
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first means the size check and getNotification(0) can only see this check's
        // notification.
        nm.cancelAll();
        Robolectric.buildService(MonitorAlarmService.class, check).create().startCommand(0, 1);
        shadowOf(locations).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, lat, lng));
        TestServer.waitFor(() -> shadowOf(nm).size() > 0);
        return shadowOf(nm).getNotification(0);
    }
}
