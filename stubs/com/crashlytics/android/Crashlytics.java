package com.crashlytics.android;

import android.util.Log;

/** Stand-in for the Crashlytics kit: a plain object handed to Fabric.with(); creating it is logged. */
public class Crashlytics {

    /**
     * Sets up no crash reporting, unlike the real kit.
     */
    public Crashlytics() {
        Log.d("Fabric", "new Crashlytics");
    }
}
