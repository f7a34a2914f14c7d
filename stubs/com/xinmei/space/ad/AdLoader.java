package com.xinmei.space.ad;

import android.text.TextUtils;
import android.util.Log;

import com.xinmei.space.ad.listener.AdListeners;
import com.xinmei.space.ad.listener.AdListeners.AdCallback;
import com.xinmei.space.ad.listener.AdListeners.AdLoadListener;
import com.xinmei.space.ad.request.AdRequest;

/**
 * Stand-in for the ad SDK: a request with an admob or koala id fills with a NativeAd on channel 1,
 * one with neither answers "no fill"; the answer is posted on the main looper.
 */
public class AdLoader {

    private static final int CHANNEL = 1;

    public static void requestAd(AdRequest request, AdLoadListener listener) {
        load("requestAd", request, listener);
    }

    public static void loadInterstitialAd(AdRequest request, AdCallback callback) {
        load("loadInterstitialAd", request, callback);
    }

    public static void loadNativeAd(AdRequest request, AdCallback callback) {
        load("loadNativeAd", request, callback);
    }

    public static void onAdClicked(String oid) {
        Log.d(AdSdk.TAG, "onAdClicked oid=" + oid);
    }

    private static void load(String method, AdRequest request, Object listener) {
        String unitId = TextUtils.isEmpty(request.getAdmobOid()) ? request.getKoalaOid() : request.getAdmobOid();
        NativeAd ad = TextUtils.isEmpty(unitId) ? null : new NativeAd(request.getOid(), CHANNEL, unitId, listener);
        Log.d(AdSdk.TAG, method + " oid=" + request.getOid() + " admobOid=" + request.getAdmobOid()
                + " koalaOid=" + request.getKoalaOid() + " imageSize=" + request.getImageSize()
                + " answer=" + (ad != null ? "onAdLoaded channel=" + CHANNEL + " unitId=" + unitId : "onError no fill"));
        AdListeners.answerLoad(listener, request.getOid(), CHANNEL, ad);
    }
}
