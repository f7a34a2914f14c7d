package com.xinmei.base.utils;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the base utility library: hands out one Handler on the main looper. */
public class ThreadUtils {

    private static Handler mainHandler;

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
