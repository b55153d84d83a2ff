/*
 * Checks how the push service treats a new registration token and an incoming data message under
 * Robolectric. A token is expected in the "ah_firebase" preferences. A message that arrives in the
 * foreground is expected only as a local broadcast. The same message in the background is expected
 * as a system notification that opens the language screen. Each test calls the service directly
 * through push, which builds the message, delivers it and drains the main looper, and then reads
 * broadcasts from inApp and notifications from the shadow NotificationManager.
 */
package com.dp.himmat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dp.servicemanager.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushMessagingTest {

    static {
        // Reading the port when the class loads initialises TestServer.SERVER before any test here
        // calls into the app.
        TestServer.SERVER.getPort();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time; it collects
     * the "message" extra of each local broadcast in arrival order.
     */
    private final List<String> inApp = new ArrayList<>();

    /** Delivers a push whose data carries one title and message, as the service reads it, and extra pairs. */
    private void push(String title, String message, String... extra) {
        // A new receiver is added on every call, so a second push in the same test would record
        // each later message more than once.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                inApp.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("pushNotification"));
        // The payload is a one-element JSON array under the key "data", built by concatenation.
        // For example, push("Alert", "Stay safe tonight") gives [{"title":"Alert","message":"Stay
        // safe tonight"}]. Title and message must not contain quotes or backslashes.
        RemoteMessage.Builder remote = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("data", "[{\"title\":\"" + title + "\",\"message\":\"" + message + "\"}]");
        // extra is read as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < extra.length; i += 2) {
            remote.addData(extra[i], extra[i + 1]);
        }
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(remote.build());
        // Draining the main looper runs posted work, such as the local broadcast's delivery,
        // before the caller inspects inApp or the notifications.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> notifications() {
        // Lists every notification posted so far through the application's NotificationManager
        // shadow.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void newTokenIsStoredForLoginAndMessageIsBroadcastInApp() {
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-123");
        // Mode 0 is MODE_PRIVATE; the token must be stored under "regId".
        assertEquals("token-123", app.getSharedPreferences("ah_firebase", 0).getString("regId", null));

        push("Alert", "Stay safe tonight");
        assertEquals(1, inApp.size());
        assertEquals("Stay safe tonight", inApp.get(0));
        // In the foreground the message must reach only the broadcast, with no notification
        // posted.
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void inTheBackgroundTheMessageIsANotification() {
        // Marks the app as backgrounded with the helper from NetworkChangeReceiverTest, so the
        // service should take the notification path.
        NetworkChangeReceiverTest.inBackground(app);
        // A plain-text value beside the data leaves the message whole.
        push("Alert", "Stay safe tonight", "sender", "Delhi Police, Control Room");
        assertTrue(inApp.isEmpty());
        assertEquals(1, notifications().size());
        Notification shown = notifications().get(0);
        assertEquals("Alert", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Stay safe tonight", shown.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent reads the Intent held by the PendingIntent shadow; tapping the
        // notification must lead to LanguageSelectionActivity.
        assertEquals(LanguageSelectionActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
