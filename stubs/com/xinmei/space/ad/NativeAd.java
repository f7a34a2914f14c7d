package com.xinmei.space.ad;

/** Stand-in for the ad SDK: the ad object AdLoader hands out; remembers who it was loaded for. */
public class NativeAd {

    final String oid;
    final int channel;
    final String unitId;
    /** An AdListeners.AdLoadListener or AdListeners.AdCallback, or null. */
    final Object listener;

    NativeAd(String oid, int channel, String unitId, Object listener) {
        this.oid = oid;
        this.channel = channel;
        this.unitId = unitId;
        this.listener = listener;
    }

    @Override
    public String toString() {
        return "NativeAd{oid=" + oid + ", channel=" + channel + ", unitId=" + unitId + "}";
    }
}
