package com.dp.himmat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dp.stubserver.StubServer;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Starts the stand-in web service once, on a free loopback port, and points the app at it before
 * the app's Constant class is loaded. Also waits for the app's background calls to come back.
 */
final class TestServer {

    static final StubServer SERVER;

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
}
