package com.koala.analytics.module;

import android.util.Log;

/** Stand-in for the Koala analytics module: logEvent() writes the event to Logcat, nothing is sent. */
public class Analytics {

    private static final String TAG = "KoalaAnalytics";

    public static void logEvent(KoalaEventBundle bundle) {
        if (bundle == null) {
            Log.d(TAG, "logEvent bundle=null");
            return;
        }
        Log.d(TAG, "logEvent eventName=" + bundle.getEventName() + " label=" + bundle.getLabel()
                + " params=" + bundle.getParams());
    }
}
