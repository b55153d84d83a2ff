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
