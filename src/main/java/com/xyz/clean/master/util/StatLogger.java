/*
 * Turns each call into one analytics event named after the category, with the action and label
 * attached as string parameters, sent through the application's analytics instance.
 */
package com.xyz.clean.master.util;

import android.os.Bundle;

import com.xyz.clean.master.KoalaApplication;

/**
 * Reports a category, action and label event through Firebase Analytics.
 */
public class StatLogger {

    public static void logEvent(String category, String action, String label) {
        Bundle params = new Bundle();
        params.putString("action", action);
        params.putString("label", label);
        KoalaApplication.getInstance().getAnalytics().logEvent(category, params);
    }

    /**
     * Delegates unchanged to logEvent, so both names send the same event.
     */
    public static void log(String category, String action, String label) {
        logEvent(category, action, label);
    }
}
