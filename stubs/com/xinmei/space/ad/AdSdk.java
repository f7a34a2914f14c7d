package com.xinmei.space.ad;

import android.content.Context;
import android.util.Log;

import com.xinmei.space.ad.listener.AdListeners;

/**
 * Stand-in for the ad SDK: init() is only logged; show() logs and, for an ad from AdLoader, answers
 * the impression to the listener it was loaded with (no ad is drawn).
 */
public class AdSdk {

    static final String TAG = "AdSdk";

    public static void init(Context context) {
        Log.d(TAG, "init context=" + (context == null ? null : context.getClass().getSimpleName()));
    }

    public static void show(String oid, Object ad, AdAnimationParam param) {
        Log.d(TAG, "show oid=" + oid + " ad=" + ad + " param=" + param);
        if (ad instanceof NativeAd) {
            NativeAd nativeAd = (NativeAd) ad;
            AdListeners.answerShow(nativeAd.listener, oid, nativeAd.channel, ad);
        }
    }
}
