/*
 * Forwards events to the analytics SDK as an event bundle. report is a plain alias for
 * reportEvent.
 */
package com.xyz.clean.master.util;

import android.content.Context;

import com.koala.analytics.module.Analytics;
import com.koala.analytics.module.KoalaEventBundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports product and ad events with their values through the Koala analytics SDK.
 */
public class AdEventReporter {

    public static void report(Context context, String eventName, String label, Map<String, String> params) {
        reportEvent(context, eventName, label, params);
    }

    public static void reportEvent(Context context, String eventName, String label, Map<String, String> params) {
        // params is copied into a new HashMap, so later changes by the caller do not reach the
        // bundle. A null map throws NullPointerException in the copy.
        Analytics.logEvent(new KoalaEventBundle.EventBundleBuilder()
                .setLabel(label)
                .setEventName(eventName)
                .setParams(new HashMap<String, String>(params))
                .build());
    }
}
