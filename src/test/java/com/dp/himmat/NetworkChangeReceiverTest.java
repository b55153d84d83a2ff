/*
 * Sends the system connectivity broadcast to the receiver declared in the manifest and checks the
 * toast it shows. The text follows the stored language: "Connections Available" in English, and a
 * no-connection message once the network is gone. While the app's process is not in the
 * foreground, no toast appears at all. Toasts are reset before each broadcast, so a null result
 * means the receiver showed nothing.
 */
package com.dp.himmat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dp.common.ApplicationState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    static {
        // Referencing TestServer.SERVER makes its class initialise when this test class loads,
        // before any test runs.
        TestServer.SERVER.getPort();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** The system's broadcast, delivered to the receiver the manifest declares. */
    private String toastAfterNetworkChange(String language) {
        ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("laguageselected", language, app);
        // Clearing earlier toasts makes a null result mean that this broadcast showed none.
        ShadowToast.reset();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Draining the main looper delivers the broadcast to the receiver before the toast is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private void goOffline() {
        // With no active network info, the device reports itself as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The app's process runs, but no longer in the foreground. */
    static void inBackground(Application app) {
        // The process list holds only this app's process, marked as cached, which is below
        // foreground importance.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), new String[]{app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void toastTellsTheNetworkStateInTheChosenLanguage() {
        // The emulated device starts with a network, so the first broadcast reports connections as
        // available.
        assertEquals("Connections Available", toastAfterNetworkChange("english"));
        goOffline();
        assertEquals("कोई इंटरनेट कनेक्शन उपलब्ध नहीं है", toastAfterNetworkChange("hindi"));
    }

    @Test
    public void noToastWhileTheAppIsInTheBackground() {
        goOffline();
        inBackground(app);
        assertNull(toastAfterNetworkChange("english"));
    }
}
