package com.xinmei.space.ad.listener;

/** Stand-in for the ad SDK: the two callback interfaces AdLoader and AdSdk answer. */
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
}
