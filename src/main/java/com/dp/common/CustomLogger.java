package com.dp.common;

import android.util.Log;

/**
 * Writes the app's web service traces to the log under the tag "Himmat".
 */
public class CustomLogger {

    private static final String TAG = "Himmat";

    public static void i(String message) {
        Log.i(TAG, message);
    }
}
