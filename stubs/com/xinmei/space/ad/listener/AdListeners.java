package com.xinmei.space.ad.listener;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad SDK: the two callback interfaces, and how the stand-in ad loaders answer
 * them.
 */
public class AdListeners {

    public interface AdLoadListener {
        void onAdLoaded(String oid, int type, Object ad);

        void onAdClick(String oid, int type);

        void onAdImpression(String oid, int type);

        void onError(String oid, int type, String message);
    }

    public interface AdCallback {
        void onAdOpened(String oid, int type, Object ad);

        void onAdLoaded(String oid, int type, Object ad);

        void onAdImpression(String oid, int type);

        void onAdClosed(String oid, int type, Object ad);

        void onError(String oid, int type, String message);

        void onAdClick(String oid, int type);
    }

    /**
     * Answers a load on the main looper: onAdLoaded with the ad, or onError "no fill" when there
     * is none. The listener is an AdLoadListener, an AdCallback or null.
     */
    public static void answerLoad(final Object listener, final String oid, final int type, final Object ad) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener instanceof AdLoadListener) {
                    if (ad != null) {
                        ((AdLoadListener) listener).onAdLoaded(oid, type, ad);
                    } else {
                        ((AdLoadListener) listener).onError(oid, 0, "no fill");
                    }
                } else if (listener instanceof AdCallback) {
                    if (ad != null) {
                        ((AdCallback) listener).onAdLoaded(oid, type, ad);
                    } else {
                        ((AdCallback) listener).onError(oid, 0, "no fill");
                    }
                }
            }
        });
    }

    /**
     * Answers the showing of an ad: an AdCallback hears it opened, both kinds its impression.
     */
    public static void answerShow(Object listener, String oid, int type, Object ad) {
        if (listener instanceof AdCallback) {
            ((AdCallback) listener).onAdOpened(oid, type, ad);
            ((AdCallback) listener).onAdImpression(oid, type);
        } else if (listener instanceof AdLoadListener) {
            ((AdLoadListener) listener).onAdImpression(oid, type);
        }
    }
}
