package com.xinmei.insurance.module;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xinmei.space.ad.listener.AdListeners;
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

    public static void requestAd(InsuranceRequestSetting setting, AdLoadListener listener) {
        load("requestAd", setting, listener);
    }

    public static void loadAd(InsuranceRequestSetting setting, AdCallback callback) {
        load("loadAd", setting, callback);
    }

    private static void load(String method, InsuranceRequestSetting setting, Object listener) {
        String placementId = setting.getPlacementId();
        int network = InsuranceRequestSetting.ADNetwork.AD_NETWORK_BATMOBI.intValue();
        InsuranceAd ad = TextUtils.isEmpty(placementId) ? null : new InsuranceAd(placementId, network, listener);
        Log.d(TAG, method + " placementId=" + placementId
                + " answer=" + (ad != null ? "onAdLoaded network=" + network : "onError no fill"));
        AdListeners.answerLoad(listener, placementId, network, ad);
    }
}
