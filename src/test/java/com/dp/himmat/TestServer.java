package com.dp.himmat;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dp.common.Constant;
import com.dp.common.SessionManager;
import com.dp.database.DBHelper;
import com.dp.servicemanager.ServiceManager;
import com.dp.stubserver.ServiceState;
import com.dp.stubserver.StubServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Starts the stand-in web service once, on a free loopback port, and points the app at it before
 * the app's Constant class is loaded. Also waits for the app's background calls to come back, and
 * signs users up and logs them in as the app leaves them.
 */
final class TestServer {

    static final StubServer SERVER;

    private static final Random RANDOM = new Random();

    static {
        try {
            SERVER = StubServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty(StubServer.BASE_URL_PROPERTY, SERVER.getBaseUrl());
        // Retrofit hands its replies to the main thread, as on a device, only on a VM named Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
        // https (the home screen's store version check) goes to the stand-in as a proxy, so that it
        // fails at once without looking up a host outside this machine.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(SERVER.getPort()));
    }

    private TestServer() {
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Sends the app's Retrofit calls (MainApp.getAPIInstance) through the interceptor; null ends it. */
    static void intercept(Interceptor interceptor) throws Exception {
        Field api = MainApp.class.getDeclaredField("api");
        api.setAccessible(true);
        api.set(null, interceptor == null ? null : new MainApp().getAPIInstance(new OkHttpClient.Builder().addInterceptor(interceptor).build()));
    }

    /** A mobile number no other test has signed up with. */
    static String newMobile() {
        return "9" + (100000000 + RANDOM.nextInt(900000000));
    }

    /** The registration key the stand-in last texted to the mobile. */
    static String keyTextedTo(String mobile) {
        List<String> texts = SERVER.state().messagesTo(mobile);
        Matcher key = Pattern.compile("key: (\\S+) to access").matcher(texts.get(texts.size() - 1));
        if (!key.find()) {
            throw new AssertionError("no key texted to " + mobile);
        }
        return key.group(1);
    }

    /** Signs the mobile up on the stand-in, as SignUpActivity does, and returns the key it texted. */
    static String signUp(String name, String mobile, String emergency) {
        ServiceState state = SERVER.state();
        Map<String, String> form = new HashMap<String, String>();
        form.put("firstName", name);
        form.put("mobileNumber", ServiceManager.encryptIt(mobile, state.getEnKeyOne()));
        form.put("emergencyContactNumber1", ServiceManager.encryptIt(emergency, state.getEnKeyOne()));
        state.signUp(form);
        return keyTextedTo(mobile);
    }

    /** A user signed up on the stand-in and logged in here as HPLoginActivity leaves it (SessionManager, "ah_firebase", DBHelper); returns the key. */
    static String logIn(Context context, String name, String mobile, String emergency) {
        String key = signUp(name, mobile, emergency);
        new SessionManager(context).saveNPUserId(key);
        context.getSharedPreferences("ah_firebase", 0).edit().putString("mobile", mobile).commit();
        new DBHelper(context).AddUserDetails(Constant.CONS_KEY, name, "", mobile, "", emergency);
        return key;
    }
}
