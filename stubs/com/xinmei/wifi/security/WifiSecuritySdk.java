package com.xinmei.wifi.security;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Stand-in for the Wi-Fi security SDK's gift offer: init() and openGift() are only logged. */
public class WifiSecuritySdk {

    private static final String TAG = "WifiSecuritySdk";

    private static WifiSecuritySdk instance;

    private WifiSecuritySdk() {
    }

    public static synchronized WifiSecuritySdk getInstance() {
        if (instance == null) {
            instance = new WifiSecuritySdk();
        }
        return instance;
    }

    public void init(Context context, String adUnitId1, String adUnitId2, Object extra,
                     FirebaseAnalytics analytics, boolean debug) {
        Log.d(TAG, "init context=" + (context == null ? null : context.getClass().getSimpleName())
                + " adUnitId1=" + adUnitId1 + " adUnitId2=" + adUnitId2 + " extra=" + extra
                + " analytics=" + (analytics == null ? null : "FirebaseAnalytics") + " debug=" + debug);
    }

    public void openGift(Activity activity) {
        Log.d(TAG, "openGift activity=" + (activity == null ? null : activity.getClass().getSimpleName()));
    }
}
