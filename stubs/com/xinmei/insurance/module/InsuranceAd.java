package com.xinmei.insurance.module;

import android.util.Log;

import com.xinmei.space.ad.listener.AdListeners;

/** Stand-in for the insurance ad module: show() logs and answers the impression to its listener. */
public class InsuranceAd {

    private final String placementId;
    private final int network;
    /** An AdLoadListener or AdCallback, or null. */
    private final Object listener;

    InsuranceAd(String placementId, int network, Object listener) {
        this.placementId = placementId;
        this.network = network;
        this.listener = listener;
    }

    public void show() {
        Log.d(InsuranceAdLoader.TAG, "show placementId=" + placementId + " network=" + network);
        AdListeners.answerShow(listener, placementId, network, this);
    }

    @Override
    public String toString() {
        return "InsuranceAd{placementId=" + placementId + ", network=" + network + "}";
    }
}
