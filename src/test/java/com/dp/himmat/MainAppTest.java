package com.dp.himmat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dp.common.ApplicationState;
import com.dp.models.GetAllPostRequest;
import com.google.gson.JsonObject;

import org.acra.ErrorReporter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainAppTest {

    static {
        TestServer.SERVER.getPort();
    }

    @Test
    public void startSetsUpCrashReportingResetsSosFlagsAndReachesTheServer() throws Exception {
        MainApp app = (MainApp) RuntimeEnvironment.getApplication();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ErrorReporter);
        assertEquals("false", ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("isSosRunning", app));
        assertEquals("false", ApplicationState.sharedInstance().getValuFromSharedPrefrenceForKey("stopSMS", app));

        assertEquals(TestServer.SERVER.getBaseUrl(), app.getRetrofitInstance().baseUrl().toString());
        GetAllPostRequest page = new GetAllPostRequest();
        page.setUserId("");
        page.setOffset("1");
        page.setImei("HIMMAT-ANDROID");
        JsonObject reply = app.getAPIInstance().getAllPosts(page).execute().body();
        assertTrue(reply.get("status").getAsBoolean());
    }
}
