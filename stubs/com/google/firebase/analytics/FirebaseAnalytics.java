package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/** Stand-in for Firebase Analytics: one instance per process; user properties and events go to Logcat. */
public class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Log.d(TAG, "getInstance context=" + (context == null ? null : context.getClass().getSimpleName()));
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Nothing is kept here, unlike the real FirebaseAnalytics, which stores user properties and
     * queues events for upload.
     */
    public void setUserProperty(String name, String value) {
        Log.d(TAG, "setUserProperty name=" + name + " value=" + value);
    }

    public void logEvent(String name, Bundle params) {
        Log.d(TAG, "logEvent name=" + name + " params=" + format(params));
    }

    private static String format(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(key).append('=').append(bundle.get(key));
        }
        return sb.append('}').toString();
    }
}
