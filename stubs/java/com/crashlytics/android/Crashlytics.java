package com.crashlytics.android;

import io.fabric.sdk.android.Fabric;

/**
 * Stand-in for the Crashlytics crash-reporting kit, a hosted service that can't be had here. It
 * reports nothing; ACRA, set up beside it in MainApp, is the crash reporter that runs.
 */
public class Crashlytics extends Fabric.Kit {
}
