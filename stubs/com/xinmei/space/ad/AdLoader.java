package com.xinmei.space.ad;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.xinmei.space.ad.listener.AdListeners.AdCallback;
import com.xinmei.space.ad.listener.AdListeners.AdLoadListener;
import com.xinmei.space.ad.request.AdRequest;

/**
 * Stand-in for the ad SDK: a request with an admob or koala id fills with a NativeAd on channel 1,
 * one with neither answers "no fill"; the answer is posted on the main looper.
 */
public class AdLoader {

    private static final int CHANNEL = 1;

    public static void requestAd(AdRequest request, final AdLoadListener listener) {
        final String oid = request == null ? null : request.getOid();
        final NativeAd ad = fill("requestAd", request, listener);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (ad != null) {
                    listener.onAdLoaded(oid, CHANNEL, ad);
                } else {
                    listener.onError(oid, 0, "no fill");
                }
            }
        });
    }

    public static void loadInterstitialAd(AdRequest request, AdCallback callback) {
        answer(fill("loadInterstitialAd", request, callback), request, callback);
    }

    public static void loadNativeAd(AdRequest request, AdCallback callback) {
        answer(fill("loadNativeAd", request, callback), request, callback);
    }

    public static void onAdClicked(String oid) {
        Log.d(AdSdk.TAG, "onAdClicked oid=" + oid);
    }

    /** Logs the request and returns the ad that fills it, or null for no fill. */
    private static NativeAd fill(String method, AdRequest request, Object listener) {
        String oid = null;
        String admobOid = null;
        String koalaOid = null;
        String imageSize = null;
        if (request != null) {
            oid = request.getOid();
            admobOid = request.getAdmobOid();
            koalaOid = request.getKoalaOid();
            imageSize = request.getImageSize();
        }
        NativeAd ad = null;
        if (!TextUtils.isEmpty(admobOid)) {
            ad = new NativeAd(oid, CHANNEL, admobOid, listener);
        } else if (!TextUtils.isEmpty(koalaOid)) {
            ad = new NativeAd(oid, CHANNEL, koalaOid, listener);
        }
        Log.d(AdSdk.TAG, method + " oid=" + oid + " admobOid=" + admobOid + " koalaOid=" + koalaOid
                + " imageSize=" + imageSize
                + " answer=" + (ad != null ? "onAdLoaded channel=" + CHANNEL + " unitId=" + ad.unitId : "onError no fill"));
        return ad;
    }

    private static void answer(final NativeAd ad, AdRequest request, final AdCallback callback) {
        final String oid = request == null ? null : request.getOid();
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (ad != null) {
                    callback.onAdLoaded(oid, CHANNEL, ad);
                } else {
                    callback.onError(oid, 0, "no fill");
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
