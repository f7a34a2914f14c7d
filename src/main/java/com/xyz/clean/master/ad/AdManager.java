/*
 * Sends ad requests for a named slot to one of two SDK loaders, chosen by the remote ad source
 * type. Each loaded ad object is cached by slot name, and load, impression, click and error events
 * are reported. Slot names become network unit IDs by checking remote JSON config first and the
 * static default tables second. Callers start a load with requestAd, loadInterstitial or
 * loadNativeAd, then use hasLoadedAd and takeLoadedAd to get the cached object from the shared
 * loadedAds map. Interstitial loads through AdLoader are throttled per slot by isLoadAllowed and
 * saveLoadTime, which read and write the same persisted timestamps.
 */
package com.xyz.clean.master.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.koala.analytics.module.Analytics;
import com.koala.analytics.module.KoalaEventBundle;
import com.xinmei.base.utils.DeviceUtils;
import com.xinmei.insurance.module.InsuranceAdLoader;
import com.xinmei.insurance.module.InsuranceRequestSetting;
import com.xinmei.space.ad.AdLoader;
import com.xinmei.space.ad.listener.AdListeners.AdCallback;
import com.xinmei.space.ad.listener.AdListeners.AdLoadListener;
import com.xinmei.space.ad.request.AdRequestBuilder;
import com.xyz.clean.master.KoalaApplication;
import com.xyz.clean.master.config.remote.RemoteConfig;
import com.xyz.clean.master.util.AdEventReporter;
import com.xyz.clean.master.util.PrefsUtil;
import com.xyz.clean.master.util.StatLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton reached through getInstance. Every request path writes into the one loadedAds map, so
 * a later load for a slot replaces the earlier cached object under the same key.
 */
public class AdManager {

    /**
     * Default Koala IDs keyed by slot name. getKoalaOid falls back to this table when remote
     * config lacks the key or its value cannot be read as a string. A slot name missing from this
     * table resolves to null.
     */
    private static final Map<String, String> koalaOids = new HashMap<String, String>();
    /**
     * Default AdMob unit IDs keyed by slot name, read by getAdmobOid as its fallback. The
     * native-interstitial slot names exist only in this table, so getKoalaOid returns null for
     * them unless remote config supplies a value.
     */
    private static final Map<String, String> admobUnitIds = new HashMap<String, String>();

    static {
        koalaOids.put("cleaner_oid", "YOUR_FB_PLACEMENT_ID_CLEANER");
        koalaOids.put("booster_oid", "YOUR_FB_PLACEMENT_ID_BOOSTER");
        koalaOids.put("cooler_oid", "YOUR_FB_PLACEMENT_ID_COOLER");
        koalaOids.put("anti_virus_oid", "YOUR_FB_PLACEMENT_ID_ANTI_VIRUS");
        koalaOids.put("deep_antivirus_oid", "YOUR_FB_PLACEMENT_ID_DEEP_ANTIVIRUS");
        koalaOids.put("deep2_antivirus_oid", "YOUR_FB_PLACEMENT_ID_DEEP2_ANTIVIRUS");

        koalaOids.put("cleaner_interstitial_oid", "YOUR_FB_PLACEMENT_ID_CLEANER_INTERSTITIAL");
        koalaOids.put("booster_interstitial_oid", "YOUR_FB_PLACEMENT_ID_BOOSTER_INTERSTITIAL");
        koalaOids.put("cooler_interstitial_oid", "YOUR_FB_PLACEMENT_ID_COOLER_INTERSTITIAL");
        koalaOids.put("antivirus_interstitial_oid", "YOUR_FB_PLACEMENT_ID_ANTIVIRUS_INTERSTITIAL");
        koalaOids.put("app_opened_interstitial_oid", "");
        koalaOids.put("auto_boost_id", "");
        koalaOids.put("uninstall_clean_oid", "");
        koalaOids.put("other_app_opened", "");
        koalaOids.put("app_quit_oid", "");
        koalaOids.put("battery_interstitial_oid", "");


        admobUnitIds.put("cleaner_oid", "YOUR_ADMOB_UNIT_ID_CLEANER");
        admobUnitIds.put("booster_oid", "YOUR_ADMOB_UNIT_ID_BOOSTER");
        admobUnitIds.put("cooler_oid", "YOUR_ADMOB_UNIT_ID_COOLER");
        admobUnitIds.put("anti_virus_oid", "YOUR_ADMOB_UNIT_ID_ANTI_VIRUS");
        admobUnitIds.put("deep_antivirus_oid", "YOUR_ADMOB_UNIT_ID_DEEP_ANTIVIRUS");
        admobUnitIds.put("deep2_antivirus_oid", "YOUR_ADMOB_UNIT_ID_DEEP2_ANTIVIRUS");

        admobUnitIds.put("cleaner_interstitial_oid", "");
        admobUnitIds.put("booster_interstitial_oid", "");
        admobUnitIds.put("cooler_interstitial_oid", "");
        admobUnitIds.put("app_opened_interstitial_oid", "");
        admobUnitIds.put("battery_interstitial_oid", "");
        admobUnitIds.put("auto_boost_id", "");
        admobUnitIds.put("uninstall_clean_oid", "");
        admobUnitIds.put("other_app_opened", "");
        admobUnitIds.put("app_quit_oid", "");

        admobUnitIds.put("native_interstitial_booster_oid", "YOUR_ADMOB_UNIT_ID_NATIVE_INTERSTITIAL_BOOSTER");
        admobUnitIds.put("opt_cleaner_native_interstitial_oid", "YOUR_ADMOB_UNIT_ID_OPT_CLEANER");
        admobUnitIds.put("opt_cooler_native_interstitial_oid", "YOUR_ADMOB_UNIT_ID_OPT_COOLER");
        admobUnitIds.put("opt_boost_native_interstitial_oid", "YOUR_ADMOB_UNIT_ID_OPT_BOOST");
        admobUnitIds.put("opt_anti_virus_native_interstitial_oid", "YOUR_ADMOB_UNIT_ID_OPT_ANTI_VIRUS");
        admobUnitIds.put("opt_deep_anti_virus_native_interstitial_oid", "YOUR_ADMOB_UNIT_ID_OPT_DEEP_ANTI_VIRUS");
        admobUnitIds.put("opt_deep2_anti_virus_native_interstitial_oid", "YOUR_ADMOB_UNIT_ID_OPT_DEEP2_ANTI_VIRUS");

        admobUnitIds.put("opt_battery_native_interstital_oid", "");
    }


    /**
     * Loaded ad objects keyed by slot name. SDK load callbacks fill it and takeLoadedAd drains it.
     * A slot holds one object at a time, so a repeated load overwrites the previous one.
     */
    private Map<String, Object> loadedAds = new HashMap<String, Object>();

    private AdManager() {
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no lazy
     * setup.
     */
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * A null or empty oid returns at once, and the listener is never called. The source type is
     * read again for each branch. A negative value matches neither branch, so nothing is requested
     * and the listener gets no callback.
     */
    public void requestAd(final String oid, final AdLoadListener listener) {
        if (TextUtils.isEmpty(oid)) {
            return;
        }

        // 0 selects the Koala SDK, a positive value the insurance SDK
        if (RemoteConfig.getAdSourceType() == 0) {
            requestKoalaAd(oid, listener);
        } else if (RemoteConfig.getAdSourceType() > 0) {
            requestInsuranceAd(oid, listener);
        }
    }

    /**
     * Resolves both network IDs, the start time and the session ID once, before the request. Every
     * callback then reports against the same request and session. The request tag (type 0) is
     * logged before AdLoader is called.
     */
    private void requestKoalaAd(final String oid, final AdLoadListener listener) {
        final long startTime = System.currentTimeMillis();
        String koalaId = getKoalaOid(oid);
        String admobId = getAdmobOid(oid);
        final String session = PrefsUtil.getSessionId(KoalaApplication.getInstance());
        StatLogger.log("CATEGORY_AD:" + oid, getAdEventTag(0), null);

        // The image size is fixed for every slot. Both the AdMob and Koala IDs go into the
        // request, and either may be null if no mapping exists.
        AdLoader.requestAd(new AdRequestBuilder()
                .setOid(oid)
                .setImageSize("1200x628")
                .setAdmobOid(admobId)
                .setKoalaOid(koalaId)
                .build(), new AdLoadListener() {
            @Override
            public void onAdLoaded(String oid, int type, Object obj) {
                // Caches under the oid the SDK passes back, not the oid captured from the caller.
                // The object is cached before the listener runs, so the listener can already find
                // it through hasLoadedAd.
                loadedAds.put(oid, obj);

                if (listener != null) {
                    listener.onAdLoaded(oid, type, obj);
                }

                // Type 1 is labelled admob and logs tag 4, and type 2 is labelled facebook and
                // logs tag 1. Any other type is labelled koala and writes no StatLogger line.
                String chennel = null;
                if (type == 1) {
                    chennel = "admob";
                    StatLogger.log("CATEGORY_AD:" + oid, getAdEventTag(4), null);
                } else if (type == 2) {
                    chennel = "facebook";
                    StatLogger.log("CATEGORY_AD:" + oid, getAdEventTag(1), null);
                } else {
                    chennel = "koala";
                }
                // Time from request to load in milliseconds. For example, a start at 1000 and a
                // load at 1450 report "450" both to StatLogger and as request_time.
                long elapsedTime = System.currentTimeMillis() - startTime;
                StatLogger.log("AD_LOADED_TIME:" + oid, String.valueOf(elapsedTime), null);
                Map<String, String> event = new HashMap<String, String>();
                event.put("session_id", session);
                event.put("request_time", String.valueOf(elapsedTime));
                event.put("request_result", "1");
                event.put("ad_chennel", chennel);

                // A success is reported as product_adrequest with request_result "1". onError uses
                // the same event name with "-1".
                AdEventReporter.reportEvent(KoalaApplication.getInstance(), "product_adrequest", oid, event);
            }

            @Override
            public void onAdClick(String oid, int type) {
                if (listener != null) {
                    listener.onAdClick(oid, type);
                }

                // Click tags mirror the load mapping: type 1 logs tag 6 and type 2 logs tag 3.
                // Other types are only reported through AdEventReporter.
                String chennel = null;
                if (type == 1) {
                    chennel = "admob";
                    StatLogger.log("CATEGORY_AD:" + oid, getAdEventTag(6), null);
                } else if (type == 2) {
                    chennel = "facebook";
                    StatLogger.log("CATEGORY_AD:" + oid, getAdEventTag(3), null);
                } else {
                    chennel = "koala";
                }

                Map<String, String> event = new HashMap<String, String>();
                event.put("ad_chennel", chennel);
                event.put("session_id", session);
                AdEventReporter.reportEvent(KoalaApplication.getInstance(), "product_adclick", oid, event);
                Log.d("load native ad", "oid:" + oid);
            }

            @Override
            public void onAdImpression(String oid, int type) {
                if (listener != null) {
                    listener.onAdImpression(oid, type);
                }

                // Impression tags: type 1 logs tag 5 and type 2 logs tag 2. The event reported is
                // product_adshow.
                String chennel = null;
                if (type == 1) {
                    chennel = "admob";
                    StatLogger.log("CATEGORY_AD:" + oid, getAdEventTag(5), null);
                } else if (type == 2) {
                    chennel = "facebook";
                    StatLogger.log("CATEGORY_AD:" + oid, getAdEventTag(2), null);
                } else {
                    chennel = "koala";
                }
                Map<String, String> event = new HashMap<String, String>();
                event.put("ad_chennel", chennel);
                event.put("session_id", session);
                AdEventReporter.reportEvent(KoalaApplication.getInstance(), "product_adshow", oid, event);
            }

            @Override
            public void onError(String oid, int type, String param) {
                if (listener != null) {
                    listener.onError(oid, type, param);
                }

                // The failure report has only the session and request_result "-1", with no channel
                // or request_time. A success and a failure share the event name and differ by
                // request_result.
                Map<String, String> event = new HashMap<String, String>();
                event.put("session_id", session);
                event.put("request_result", "-1");
                AdEventReporter.reportEvent(KoalaApplication.getInstance(), "product_adrequest", oid, event);
            }
        });
    }

    /**
     * The placement ID is fixed whatever adId is passed. adId is used only as the cache key and as
     * the oid handed to the caller's listener.
     */
    private void requestInsuranceAd(final String adId, final AdLoadListener listener) {
        InsuranceRequestSetting requestSetting = new InsuranceRequestSetting.InsuranceRequestSettingBuilder()
                .setPlacementId("YOUR_INSURANCE_PLACEMENT_ID_NATIVE")
                .build();
        InsuranceAdLoader.requestAd(requestSetting, new AdLoadListener() {
            @Override
            public void onAdLoaded(String oid, int type, Object obj) {
                // The cache key and the listener's oid are the caller's adId. logAdEvent below
                // receives the oid the SDK passed in.
                loadedAds.put(adId, obj);

                if (listener != null) {
                    listener.onAdLoaded(adId, type, obj);
                }

                // The channel stays null for any type other than the two network constants.
                // logAdEvent then puts null into ad_chennel.
                String chennel = null;
                if (type == InsuranceRequestSetting.ADNetwork.AD_NETWORK_BATMOBI.intValue()) {
                    chennel = "batmobi";
                } else if (type == InsuranceRequestSetting.ADNetwork.AD_NETWORK_APPLOVIN.intValue()) {
                    chennel = "applovin";
                }
                // Reported through Analytics with the common device parameters, not through
                // AdEventReporter. No session ID or timing is attached.
                logAdEvent(oid, "product_adrequest", chennel);
            }

            @Override
            public void onAdClick(String oid, int type) {
                if (listener != null) {
                    listener.onAdClick(adId, type);
                }

                String chennel = null;
                if (type == InsuranceRequestSetting.ADNetwork.AD_NETWORK_BATMOBI.intValue()) {
                    chennel = "batmobi";
                } else if (type == InsuranceRequestSetting.ADNetwork.AD_NETWORK_APPLOVIN.intValue()) {
                    chennel = "applovin";
                }
                logAdEvent(oid, "product_adclick", chennel);
            }

            @Override
            public void onAdImpression(String oid, int type) {
                if (listener != null) {
                    listener.onAdImpression(adId, type);
                }

                String chennel = null;
                if (type == InsuranceRequestSetting.ADNetwork.AD_NETWORK_BATMOBI.intValue()) {
                    chennel = "batmobi";
                } else if (type == InsuranceRequestSetting.ADNetwork.AD_NETWORK_APPLOVIN.intValue()) {
                    chennel = "applovin";
                }
                logAdEvent(oid, "product_adshow", chennel);
            }

            // Errors on this path are only forwarded to the listener. No failure event is
            // reported.
            @Override
            public void onError(String oid, int type, String param) {
                if (listener != null) {
                    listener.onError(adId, type, param);
                }
            }
        });
    }

    /**
     * Dispatch mirrors requestAd, but an empty oid is not rejected here. The insurance branch uses
     * the same loadInsuranceAd as loadNativeAd, so both requests go to one fixed placement.
     */
    public void loadInterstitial(Context context, String oid, final AdCallback listener) {
        if (RemoteConfig.getAdSourceType() == 0) {
            loadAdmobInterstitial(context, oid, listener);
        } else if (RemoteConfig.getAdSourceType() > 0) {
            loadInsuranceAd(context, oid, listener);
        }
    }

    /**
     * For source type 0, native ads go through loadAdmobNative, which has no throttle check. A
     * negative source type loads nothing.
     */
    public void loadNativeAd(Context context, String oid, final AdCallback listener) {
        if (RemoteConfig.getAdSourceType() == 0) {
            loadAdmobNative(context, oid, listener);
        } else if (RemoteConfig.getAdSourceType() > 0) {
            loadInsuranceAd(context, oid, listener);
        }
    }


    /**
     * The throttle check runs first. The load time is saved when the request is made, not when the
     * ad loads, so a failed load still starts the interval for the three throttled slots.
     */
    private void loadAdmobInterstitial(Context context, final String oid, final AdCallback listener) {
        if (!isLoadAllowed(context, oid)) {
            return;
        }
        saveLoadTime(oid);

        String koalaId = getKoalaOid(oid);
        String admobId = getAdmobOid(oid);
        StatLogger.log("CATEGORY_AD:" + oid, getAdEventTag(0), null);

        // Start time and session are captured once so the onAdLoaded and onError reports match
        // this request.
        final long startTime = System.currentTimeMillis();
        final String session = PrefsUtil.getSessionId(KoalaApplication.getInstance());
        AdLoader.loadInterstitialAd(new AdRequestBuilder()
                .setOid(oid)
                .setAdmobOid(admobId)
                .setKoalaOid(koalaId)
                .build(), new AdCallback() {

            @Override
            public void onAdOpened(String adOid, int channel, Object extra) {

                // Opening is forwarded first. Channel 2 then logs tag 2 and channel 1 logs tag 5,
                // the impression tags. Other channels log nothing.
                if (listener != null) {
                    listener.onAdOpened(adOid, channel, extra);
                }
                if (channel == 2) {
                    StatLogger.log("CATEGORY_AD:" + adOid, getAdEventTag(2), null);
                } else if (channel == 1) {
                    StatLogger.log("CATEGORY_AD:" + adOid, getAdEventTag(5), null);
                }
            }

            @Override
            public void onAdLoaded(String adOid, int channel, Object extra) {
                // Cached under the caller's oid, while the listener and StatLogger get the adOid
                // from the callback.
                loadedAds.put(oid, extra);
                if (listener != null) {
                    listener.onAdLoaded(adOid, channel, extra);
                }

                // Channel 2 is labelled facebook and channel 1 admob, which is the reverse
                // numbering of requestKoalaAd's type field. Each logs its own loaded tag, and any
                // other channel is labelled koala.
                String chennel = null;
                if (channel == 2) {
                    chennel = "facebook";
                    StatLogger.log("CATEGORY_AD:" + adOid, getAdEventTag(1), null);

                } else if (channel == 1) {
                    chennel = "admob";
                    StatLogger.log("CATEGORY_AD:" + adOid, getAdEventTag(4), null);

                } else {
                    chennel = "koala";
                }

                long elapsedTime = System.currentTimeMillis() - startTime;
                StatLogger.log("AD_LOADED_TIME:" + oid, String.valueOf(elapsedTime), null);
                Map<String, String> event = new HashMap<String, String>();
                event.put("session_id", session);
                event.put("request_time", String.valueOf(elapsedTime));
                event.put("request_result", "1");
                event.put("ad_chennel", chennel);
                AdEventReporter.reportEvent(KoalaApplication.getInstance(), "product_adrequest", oid, event);
            }

            // The caller's listener is not told of impressions here. The event is only reported
            // under adOid with the channel label.
            @Override
            public void onAdImpression(String adOid, int channel) {
                String chennel = null;
                if (channel == 2) {
                    chennel = "facebook";
                } else if (channel == 1) {
                    chennel = "admob";
                } else {
                    chennel = "koala";
                }
                Map<String, String> event = new HashMap<String, String>();
                event.put("ad_chennel", chennel);
                event.put("session_id", session);
                AdEventReporter.reportEvent(KoalaApplication.getInstance(), "product_adshow", adOid, event);
            }

            // A close is forwarded with no report.
            @Override
            public void onAdClosed(String adOid, int channel, Object extra) {
                if (listener != null) {
                    listener.onAdClosed(adOid, channel, extra);
                }
            }

            // The failure is reported under the caller's oid, so it pairs with the success report
            // in onAdLoaded.
            @Override
            public void onError(String adOid, int channel, String extra) {
                if (listener != null) {
                    listener.onError(adOid, channel, extra);
                }

                Map<String, String> event = new HashMap<String, String>();
                event.put("session_id", session);
                event.put("request_result", "-1");
                AdEventReporter.reportEvent(KoalaApplication.getInstance(), "product_adrequest", oid, event);
            }

            // Clicks are forwarded and logged to StatLogger only (channel 2 logs tag 3, channel 1
            // logs tag 6). No product_adclick event is sent on this path.
            @Override
            public void onAdClick(String adOid, int channel) {
                if (listener != null) {
                    listener.onAdClick(adOid, channel);
                }
                if (channel == 2) {
                    StatLogger.log("CATEGORY_AD:" + adOid, getAdEventTag(3), null);
                } else if (channel == 1) {
                    StatLogger.log("CATEGORY_AD:" + adOid, getAdEventTag(6), null);
                }
            }

        });
    }

    /**
     * There is no throttle check and no Koala ID, and no request tag is logged. Every report is
     * labelled admob whatever channel the callback gives.
     */
    private void loadAdmobNative(Context context, String oid, final AdCallback listener) {
        final long startTime = System.currentTimeMillis();
        String admobId = getAdmobOid(oid);
        final String session = PrefsUtil.getSessionId(KoalaApplication.getInstance());
        AdLoader.loadNativeAd(new AdRequestBuilder()
                .setOid(oid)
                .setAdmobOid(admobId)
                .build(), new AdCallback() {

            @Override
            public void onAdOpened(String adOid, int channel, Object extra) {

                if (listener != null) {
                    listener.onAdOpened(adOid, channel, extra);
                }
            }

            @Override
            public void onAdLoaded(String adOid, int channel, Object extra) {
                // Cached under the adOid from the callback, while the request report below uses
                // the caller's oid.
                loadedAds.put(adOid, extra);
                if (listener != null) {
                    listener.onAdLoaded(adOid, channel, extra);
                }

                // Logs the admob loaded tag against the caller's oid, even though the cache key is
                // adOid.
                StatLogger.log("CATEGORY_AD:" + oid, getAdEventTag(4), null);

                long elapsedTime = System.currentTimeMillis() - startTime;
                Map<String, String> event = new HashMap<String, String>();
                event.put("session_id", session);
                event.put("request_time", String.valueOf(elapsedTime));
                event.put("request_result", "1");
                event.put("ad_chennel", "admob");
                AdEventReporter.reportEvent(KoalaApplication.getInstance(), "product_adrequest", oid, event);
            }

            @Override
            public void onAdImpression(String adOid, int channel) {
                if (listener != null) {
                    listener.onAdImpression(adOid, channel);
                }
                StatLogger.log("CATEGORY_AD:" + adOid, getAdEventTag(5), null);

                Map<String, String> event = new HashMap<String, String>();
                event.put("ad_chennel", "admob");
                event.put("session_id", session);
                AdEventReporter.reportEvent(KoalaApplication.getInstance(), "product_adshow", adOid, event);
            }

            @Override
            public void onAdClosed(String adOid, int channel, Object extra) {
                if (listener != null) {
                    listener.onAdClosed(adOid, channel, extra);
                }
            }

            // Errors are only forwarded, with no failure report.
            @Override
            public void onError(String adOid, int channel, String extra) {
                if (listener != null) {
                    listener.onError(adOid, channel, extra);
                }
            }

            @Override
            public void onAdClick(String adOid, int channel) {
                if (listener != null) {
                    listener.onAdClick(adOid, channel);
                }
                StatLogger.log("CATEGORY_AD:" + adOid, getAdEventTag(6), null);

                Map<String, String> event = new HashMap<String, String>();
                event.put("ad_chennel", "admob");
                event.put("session_id", session);
                AdEventReporter.reportEvent(KoalaApplication.getInstance(), "product_adclick", adOid, event);
                // AdLoader is told of the click after the listener and both reports have run.
                AdLoader.onAdClicked(adOid);
            }
        });

    }

    /**
     * The placement ID is fixed whatever adId is passed. Like requestInsuranceAd, it caches under
     * adId and reports through logAdEvent with the oid the SDK passed in.
     */
    private void loadInsuranceAd(Context context, final String adId, final AdCallback listener) {
        InsuranceRequestSetting requestSetting = new InsuranceRequestSetting.InsuranceRequestSettingBuilder()
                .setPlacementId("YOUR_INSURANCE_PLACEMENT_ID_INTERSTITIAL")
                .build();
        InsuranceAdLoader.loadAd(requestSetting, new AdCallback() {
            @Override
            public void onAdLoaded(String oid, int type, Object obj) {
                loadedAds.put(adId, obj);

                // onAdLoaded forwards the SDK's oid to the listener. The other callbacks in this
                // block forward adId.
                if (listener != null) {
                    listener.onAdLoaded(oid, type, obj);
                }

                // Channel is null for types other than the two network constants, and that null
                // goes into ad_chennel.
                String chennel = null;
                if (type == InsuranceRequestSetting.ADNetwork.AD_NETWORK_BATMOBI.intValue()) {
                    chennel = "batmobi";
                } else if (type == InsuranceRequestSetting.ADNetwork.AD_NETWORK_APPLOVIN.intValue()) {
                    chennel = "applovin";
                }
                logAdEvent(oid, "product_adrequest", chennel);
            }

            @Override
            public void onAdOpened(String oid, int type, Object obj) {
                if (listener != null) {
                    listener.onAdOpened(adId, type, obj);
                }
            }

            @Override
            public void onAdClosed(String oid, int type, Object obj) {
                if (listener != null) {
                    listener.onAdClosed(adId, type, obj);
                }
            }

            @Override
            public void onAdClick(String oid, int type) {
                if (listener != null) {
                    listener.onAdClick(adId, type);
                }
                String chennel = null;
                if (type == InsuranceRequestSetting.ADNetwork.AD_NETWORK_BATMOBI.intValue()) {
                    chennel = "batmobi";
                } else if (type == InsuranceRequestSetting.ADNetwork.AD_NETWORK_APPLOVIN.intValue()) {
                    chennel = "applovin";
                }
                logAdEvent(oid, "product_adclick", chennel);
            }

            @Override
            public void onAdImpression(String oid, int type) {
                if (listener != null) {
                    listener.onAdImpression(adId, type);
                }

                String chennel = null;
                if (type == InsuranceRequestSetting.ADNetwork.AD_NETWORK_BATMOBI.intValue()) {
                    chennel = "batmobi";
                } else if (type == InsuranceRequestSetting.ADNetwork.AD_NETWORK_APPLOVIN.intValue()) {
                    chennel = "applovin";
                }
                logAdEvent(oid, "product_adshow", chennel);
            }

            // Errors are only forwarded, with no failure report.
            @Override
            public void onError(String oid, int type, String param) {
                if (listener != null) {
                    listener.onError(adId, type, param);
                }
            }
        });
    }

    /**
     * A remote JSON entry for the slot takes priority. If getString throws, the static default is
     * used. For example, remote {"cleaner_oid":"X"} gives "X". With no remote key, the value comes
     * from koalaOids, and a slot in neither gives null.
     */
    private String getKoalaOid(String oid) {
        String koalaId = null;
        JSONObject jsonObject = RemoteConfig.getKoalaOidConfig();
        if (jsonObject != null && jsonObject.has(oid)) {
            try {
                koalaId = jsonObject.getString(oid);
            } catch (Exception e) {
                koalaId = koalaOids.get(oid);
            }
        } else {
            koalaId = koalaOids.get(oid);
        }
        return koalaId;
    }

    /**
     * Same lookup order as getKoalaOid, against the AdMob config and the admobUnitIds table.
     */
    private String getAdmobOid(String oid) {
        String adId = null;
        JSONObject json = RemoteConfig.getAdmobOidConfig();
        if (json != null && json.has(oid)) {
            try {
                adId = json.getString(oid);
            } catch (Exception e) {
                adId = admobUnitIds.get(oid);
            }
        } else {
            adId = admobUnitIds.get(oid);
        }
        return adId;
    }

    /**
     * Only the three throttled interstitial slots store a timestamp, and any other adId does
     * nothing. The preference keys must match the ones isLoadAllowed reads, or the throttle never
     * sees a previous load.
     */
    private void saveLoadTime(String adId) {

        if ("cleaner_interstitial_oid".equals(adId)) {
            PrefsUtil.saveLong(KoalaApplication.getInstance(), System.currentTimeMillis(), "clean_last_load_time_key");
        }
        if ("booster_interstitial_oid".equals(adId)) {
            PrefsUtil.saveLong(KoalaApplication.getInstance(), System.currentTimeMillis(), "boost_last_load_time_key");
        }
        if ("cooler_interstitial_oid".equals(adId)) {
            PrefsUtil.saveLong(KoalaApplication.getInstance(), System.currentTimeMillis(), "cooler_last_load_time_key");

        }
    }

    /**
     * An interval of 0 always allows loading, -1 never does; otherwise it is the
     * minimum number of minutes between two loads.
     */
    public boolean isLoadAllowed(Context ctx, String adId) {
        // A null or empty id is never allowed. Example with interval 30: the threshold is
        // 30*60*1000 = 1,800,000 ms. A load 29 minutes after the last (1,740,000 ms) is refused,
        // and one at 30 minutes is allowed. Any other negative interval gives a negative
        // threshold, which every elapsed time meets.
        if (TextUtils.isEmpty(adId)) {
            return false;
        }

        if ("cleaner_interstitial_oid".equals(adId)) {
            // 0L is returned when no timestamp was ever saved, and the lastTime > 0 check below
            // treats that as allowed.
            long lastTime = PrefsUtil.getLong(ctx, 0L, "clean_last_load_time_key");
            if (RemoteConfig.getCleanInterstitialInterval() == 0) {
                return true;
            } else if (RemoteConfig.getCleanInterstitialInterval() == -1) {
                return false;
            }
            // Multiplying by 60L does the threshold math in long, so large minute values do not
            // overflow int.
            if (lastTime > 0) {
                return (System.currentTimeMillis() - lastTime >= RemoteConfig.getCleanInterstitialInterval() * 60L * 1000);
            }
            return true;
        }
        if ("booster_interstitial_oid".equals(adId)) {
            long lastTime = PrefsUtil.getLong(ctx, 0L, "boost_last_load_time_key");
            if (RemoteConfig.getBoostInterstitialInterval() == 0) {
                return true;
            } else if (RemoteConfig.getBoostInterstitialInterval() == -1) {
                return false;
            }
            if (lastTime > 0) {
                return (System.currentTimeMillis() - lastTime >= RemoteConfig.getBoostInterstitialInterval() * 60L * 1000);
            }
            return true;
        }

        if ("cooler_interstitial_oid".equals(adId)) {
            long lastTime = PrefsUtil.getLong(ctx, 0L, "cooler_last_load_time_key");
            if (RemoteConfig.getCoolerInterstitialInterval() == 0) {
                return true;
            } else if (RemoteConfig.getCoolerInterstitialInterval() == -1) {
                return false;
            }
            if (lastTime > 0) {
                return (System.currentTimeMillis() - lastTime >= RemoteConfig.getCoolerInterstitialInterval() * 60L * 1000);
            }
            return true;
        }

        // All slots other than the three throttled ones are allowed. This branch and the final
        // return give the same result.
        if ("other_app_opened".equals(adId)) {
            return true;
        }

        return true;
    }

    /**
     * Uses containsKey, so a slot cached with a null object still reports true.
     */
    public boolean hasLoadedAd(String adOid) {
        return loadedAds.containsKey(adOid);
    }

    /**
     * Removes the entry so each cached ad is handed out only once. A second call, or a call for a
     * slot never loaded, returns null.
     */
    public Object takeLoadedAd(String adOid) {
        Object obj = loadedAds.get(adOid);
        loadedAds.remove(adOid);
        return obj;
    }

    /**
     * Builds the tag by adding the stored event suffix to a fixed prefix. For example, type 4
     * gives "ADMOB_AD_LOADED_" followed by the suffix. Types 1 to 3 use the FB prefixes and 4 to 6
     * the ADMOB prefixes. Any type outside 0 to 6 returns null.
     */
    public String getAdEventTag(int type) {
        String tag = null;
        switch (type) {
            case 0:
                tag = "AD_REQUEST_" + PrefsUtil.getEventSuffix(KoalaApplication.getInstance());
                break;
            case 1:
                tag = "FB_AD_LOADED_" + PrefsUtil.getEventSuffix(KoalaApplication.getInstance());
                break;
            case 2:
                tag = "FB_AD_IMPRESSION_" + PrefsUtil.getEventSuffix(KoalaApplication.getInstance());
                break;

            case 3:
                tag = "FB_AD_CLICK_" + PrefsUtil.getEventSuffix(KoalaApplication.getInstance());
                break;
            case 4:
                tag = "ADMOB_AD_LOADED_" + PrefsUtil.getEventSuffix(KoalaApplication.getInstance());
                break;
            case 5:
                tag = "ADMOB_AD_IMPRESSION_" + PrefsUtil.getEventSuffix(KoalaApplication.getInstance());
                break;
            case 6:
                tag = "ADMOB_AD_CLICK_" + PrefsUtil.getEventSuffix(KoalaApplication.getInstance());
                break;

            default:
                break;
        }
        return tag;
    }

    /**
     * Used only by the insurance paths. The label is adOid, and the params are the common device
     * fields plus the channel, which may be null.
     */
    private static void logAdEvent(String adOid, String eventName, String chennel) {
        HashMap<String, String> params = buildCommonParams();
        params.put("ad_chennel", chennel);
        Analytics.logEvent(new KoalaEventBundle.EventBundleBuilder().setLabel(adOid).setEventName(eventName).setParams(params).build());
    }

    /**
     * A new map is built on each call, so the channel logAdEvent adds never carries over to
     * another event.
     */
    private static HashMap<String, String> buildCommonParams() {
        KoalaApplication application = KoalaApplication.getInstance();
        HashMap<String, String> commonParams = new HashMap<String, String>();
        commonParams.put("app_version", DeviceUtils.getAppVersion(application));
        commonParams.put("MNC", DeviceUtils.getMnc(application));
        commonParams.put("MCC", DeviceUtils.getMcc(application));
        commonParams.put("channel", DeviceUtils.getChannel(application));
        return commonParams;
    }
}
