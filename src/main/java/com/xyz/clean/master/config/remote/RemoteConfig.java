/*
 * Holds one parsed JSON object in a static field shared by the whole process. Until setConfig
 * runs, every getter returns its default. After that, a missing or non-numeric key still falls
 * back to the default.
 */
package com.xyz.clean.master.config.remote;

import org.json.JSONObject;

/**
 * The remote config's values, kept once AppInitializer has loaded the config document. Each getter
 * has a default for a value the document lacks.
 */
public class RemoteConfig {

    private static JSONObject config;

    public static void setConfig(JSONObject remoteConfig) {
        config = remoteConfig;
    }

    public static boolean isLoaded() {
        return config != null;
    }

    private static int getInt(String key, int defValue) {
        // optInt also accepts numeric strings, so "45" gives 45; anything else gives defValue.
        return config == null ? defValue : config.optInt(key, defValue);
    }

    /**
     * 0 the space SDK, above 0 the insurance SDK, below 0 no ads.
     */
    public static int getAdSourceType() {
        return getInt("ad_source_type", 0);
    }

    /**
     * Minutes between two cleaner interstitials: 0 always, -1 never.
     */
    public static int getCleanInterstitialInterval() {
        // 30 when the key is absent.
        return getInt("clean_interstitial_interval", 30);
    }

    public static int getBoostInterstitialInterval() {
        return getInt("boost_interstitial_interval", 30);
    }

    public static int getCoolerInterstitialInterval() {
        return getInt("cooler_interstitial_interval", 30);
    }

    /**
     * -1 turns the other_app_opened interstitial off.
     */
    public static int getOtherAppOpenedSwitch() {
        // Defaults to 1, which leaves the interstitial on.
        return getInt("other_app_opened_switch", 1);
    }

    public static int getBoosterAdStyle() {
        return getInt("booster_ad_style", 0);
    }

    /**
     * The quit ad's chance out of 9.
     */
    public static int getQuitAdProbability() {
        // The default of 3 means 3 chances out of 9.
        return getInt("quit_ad_probability", 3);
    }

    public static JSONObject getKoalaOidConfig() {
        // Null when nothing is loaded, or when the key is missing or not an object, so callers
        // must handle null.
        return config == null ? null : config.optJSONObject("koala_oid_config");
    }

    public static JSONObject getAdmobOidConfig() {
        return config == null ? null : config.optJSONObject("admob_oid_config");
    }
}
