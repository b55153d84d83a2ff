/*
 * Checks what the application object sets up when it starts: ACRA as the crash handler with its
 * toast text, both SOS flags reset to "false", and a Retrofit client aimed at the test server that
 * can fetch the post list.
 */
package com.dp.himmat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Toast;

import com.dp.common.ApplicationState;
import com.dp.models.GetAllPostRequest;
import com.google.gson.JsonObject;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.acra.util.ToastSender;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainAppTest {

    static {
        // Referencing TestServer.SERVER makes its class initialise when this test class loads,
        // before the application is used.
        TestServer.SERVER.getPort();
    }

    @Test
    public void startSetsUpCrashReportingResetsSosFlagsAndReachesTheServer() throws Exception {
        // Robolectric builds the application class named in the manifest, so the cast to MainApp
        // holds.
        MainApp app = (MainApp) RuntimeEnvironment.getApplication();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ErrorReporter);
        // The toast ACRA shows for a crash.
        ToastSender.sendToast(app, ACRA.getConfig().resToastText(), Toast.LENGTH_LONG);
        assertEquals("Sorry, the app has stopped. A crash report has been prepared.", ShadowToast.getTextOfLatestToast());
        assertEquals("false", ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("isSosRunning", app));
        assertEquals("false", ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("stopSMS", app));

        assertEquals(TestServer.SERVER.getBaseUrl(), app.getRetrofitInstance().baseUrl().toString());
        GetAllPostRequest page = new GetAllPostRequest();
        page.setUserId("");
        page.setOffset("1");
        page.setImei("HIMMAT-ANDROID");
        // execute() runs the call on the test thread and blocks until the server replies, so no
        // wait is needed.
        JsonObject reply = app.getAPIInstance().getAllPosts(page).execute().body();
        assertTrue(reply.get("status").getAsBoolean());
    }
}
