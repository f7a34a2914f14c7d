package com.xinmei.insurance.module;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.xinmei.space.ad.listener.AdListeners.AdCallback;
import com.xinmei.space.ad.listener.AdListeners.AdLoadListener;

/**
 * Stand-in for the insurance ad module: a request with a placement id fills with an InsuranceAd on
 * the Batmobi network, an empty one answers "no fill"; the answer is posted on the main looper.
 */
public class InsuranceAdLoader {

    static final String TAG = "InsuranceAd";

    public static void init(Context context) {
        Log.d(TAG, "init context=" + (context == null ? null : context.getClass().getSimpleName()));
    }

    public static void requestAd(InsuranceRequestSetting setting, final AdLoadListener listener) {
        final String placementId = setting == null ? null : setting.getPlacementId();
        final InsuranceAd ad = fill("requestAd", placementId, listener);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (ad != null) {
                    listener.onAdLoaded(placementId, network(), ad);
                } else {
                    listener.onError(placementId, 0, "no fill");
                }
            }
        });
    }

    public static void loadAd(InsuranceRequestSetting setting, final AdCallback callback) {
        final String placementId = setting == null ? null : setting.getPlacementId();
        final InsuranceAd ad = fill("loadAd", placementId, callback);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (ad != null) {
                    callback.onAdLoaded(placementId, network(), ad);
                } else {
                    callback.onError(placementId, 0, "no fill");
                }
            }
        });
    }

    private static InsuranceAd fill(String method, String placementId, Object listener) {
        InsuranceAd ad = TextUtils.isEmpty(placementId) ? null : new InsuranceAd(placementId, network(), listener);
        Log.d(TAG, method + " placementId=" + placementId
                + " answer=" + (ad != null ? "onAdLoaded network=" + network() : "onError no fill"));
        return ad;
    }

    private static int network() {
        return InsuranceRequestSetting.ADNetwork.AD_NETWORK_BATMOBI.intValue();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
