/*
 * Robolectric tests of the ad manager and of the screens that use it, driven by remote config JSON
 * and checked through messages logged under tags such as AdSdk, InsuranceAd and KoalaAnalytics.
 * Each config call installs a whole new config, so a value set earlier in a test is gone after the
 * next call. Asynchronous loads finish only after idle runs the main looper.
 */
package com.xyz.clean.master;

import android.view.KeyEvent;

import com.xyz.clean.master.ad.AdManager;
import com.xyz.clean.master.config.remote.RemoteConfig;
import com.xyz.clean.master.util.PrefsUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTestSupport {

    /**
     * One shared manager; an ad it loaded stays held until takeLoadedAd removes it, which is what
     * the hasLoadedAd checks observe.
     */
    private final AdManager ads = AdManager.getInstance();

    private static void config(String json) throws Exception {
        RemoteConfig.setConfig(new JSONObject(json));
    }

    /**
     * Builds a new main screen, lets its start-up work run, then sends a back key down and returns
     * the screen so the caller can check whether it is finishing.
     */
    private static MainActivity pressBackOnMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return main;
    }

    /**
     * Counts messages, not occurrences: a message that holds part twice still adds one.
     */
    private static int count(String tag, String part) {
        int count = 0;
        for (String message : logs(tag)) {
            count += message.contains(part) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void mainScreenRequestsItsAdsAndShowsQuitAdOnBack() throws Exception {
        // The bundled config: other_app_opened has no ids, so it does not fill and the failure is reported.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertTrue(logged("AdSdk", "loadInterstitialAd oid=other_app_opened", "no fill"));
        assertTrue(logged("KoalaAnalytics", "product_adrequest", "label=other_app_opened", "request_result=-1"));
        assertFalse(logged("AdSdk", "requestAd"));

        // With a quit probability of 9 and a remote id for app_quit_oid, back loads and shows the
        // quit ad under that id, and only shows a toast instead of closing.
        config("{\"quit_ad_probability\": 9, \"admob_oid_config\": {\"app_quit_oid\": \"remote-quit\"}}");
        main = pressBackOnMainScreen();
        assertTrue(logged("AdSdk", "loadNativeAd oid=app_quit_oid admobOid=remote-quit"));
        assertTrue(logged("AdSdk", "show oid=app_quit_oid"));
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        config("{\"quit_ad_probability\": 0}");
        // A probability of 0 shows no quit ad, and one back finishes the screen.
        assertTrue(pressBackOnMainScreen().isFinishing());
    }

    @Test
    public void interstitialIntervalRules() throws Exception {
        String cleaner = "cleaner_interstitial_oid";
        config("{\"clean_interstitial_interval\": 30}");
        ads.loadInterstitial(app, cleaner, null);
        ads.loadInterstitial(app, cleaner, null);
        idle();
        // Two load calls before idle give one SDK load, so the repeat call for the same id is not
        // passed on.
        assertEquals(1, count("AdSdk", "loadInterstitialAd oid=" + cleaner));
        assertTrue(ads.hasLoadedAd(cleaner));
        ads.takeLoadedAd(cleaner);
        // The load time was just recorded, so with an interval of 30 a new load is refused.
        assertFalse(ads.isLoadAllowed(app, cleaner));

        // 31 × 60000 = 1,860,000 ms back is past the 30-minute interval, so loading is allowed
        // again.
        PrefsUtil.saveLong(app, System.currentTimeMillis() - 31 * 60000L, "clean_last_load_time_key");
        assertTrue(ads.isLoadAllowed(app, cleaner));
        // An interval of 0 allows loading whatever the last load time.
        config("{\"clean_interstitial_interval\": 0}");
        assertTrue(ads.isLoadAllowed(app, cleaner));
        // A negative interval refuses the load even though the last load is still 31 minutes back.
        config("{\"clean_interstitial_interval\": -1}");
        assertFalse(ads.isLoadAllowed(app, cleaner));
        // An empty id is refused, while other_app_opened is not bound by the cleaner interval.
        assertFalse(ads.isLoadAllowed(app, ""));
        assertTrue(ads.isLoadAllowed(app, "other_app_opened"));
    }

    @Test
    public void requestAdFollowsTheSourceType() throws Exception {
        // Source type 1 sends the request to InsuranceAd and reports channel batmobi; 0 uses AdSdk
        // with channel admob; -1 requests from neither.
        config("{\"ad_source_type\": 1}");
        ads.requestAd("booster_oid", null);
        idle();
        assertTrue(logged("InsuranceAd", "requestAd placementId=YOUR_INSURANCE_PLACEMENT_ID_NATIVE"));
        assertTrue(ads.hasLoadedAd("booster_oid"));
        ads.takeLoadedAd("booster_oid");
        assertTrue(logged("KoalaAnalytics", "product_adrequest", "ad_chennel=batmobi", "app_version=1.1"));

        config("{\"ad_source_type\": 0}");
        ads.requestAd("cooler_oid", null);
        idle();
        assertTrue(ads.hasLoadedAd("cooler_oid"));
        ads.takeLoadedAd("cooler_oid");
        assertTrue(logged("KoalaAnalytics", "product_adrequest", "label=cooler_oid", "ad_chennel=admob"));
        assertTrue(logged("FirebaseAnalytics", "CATEGORY_AD:cooler_oid", "ADMOB_AD_LOADED_x"));

        // Cleared so that messages from the earlier requests cannot spoil the emptiness check
        // below.
        org.robolectric.shadows.ShadowLog.clear();
        config("{\"ad_source_type\": -1}");
        ads.requestAd("cleaner_oid", null);
        idle();
        assertTrue(logs("AdSdk").isEmpty() && logs("InsuranceAd").isEmpty());
        assertFalse(ads.hasLoadedAd("cleaner_oid"));
    }

    @Test
    public void remoteIdReplacesTheBuiltInOne() throws Exception {
        // This request runs before any remote config, so it uses the built-in unit id; the second
        // one, made after config, uses remote-cleaner.
        ads.requestAd("cleaner_oid", null);
        config("{\"admob_oid_config\": {\"cleaner_oid\": \"remote-cleaner\"}}");
        ads.requestAd("cleaner_oid", null);
        idle();
        ads.takeLoadedAd("cleaner_oid");
        assertTrue(logged("AdSdk", "requestAd oid=cleaner_oid admobOid=YOUR_ADMOB_UNIT_ID_CLEANER"));
        assertTrue(logged("AdSdk", "requestAd oid=cleaner_oid admobOid=remote-cleaner"));
    }

    @Test
    public void screensShowTheirBannerUnlessTurnedOff() {
        Robolectric.buildActivity(CleanerActivity.class).setup();
        idle();
        assertTrue(logged("AdSdk", "show oid=cleaner_oid"));
        // The screen shows its banner and so takes the cleaner_oid ad out of the manager.
        assertFalse(ads.hasLoadedAd("cleaner_oid"));
    }
}
