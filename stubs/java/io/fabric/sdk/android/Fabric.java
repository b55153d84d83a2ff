package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the Fabric kit loader of the Crashlytics service, a hosted service that can't be
 * had here: with() starts nothing.
 */
public class Fabric {

    /** A kit that Fabric starts. */
    public static class Kit {
    }

    public static void with(Context context, Kit... kitsToStart) {
    }
}
