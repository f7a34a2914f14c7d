/*
 * Gives every screen two hooks. setContentView wires up the layout's toolbar, and onPostCreate,
 * which runs after the subclass's onCreate, requests a banner under getBannerOid and shows it once
 * loaded. Result screens call leaveResult from onBackPressed: it may open the rating dialog,
 * starts an interstitial load and finishes the screen at once. Both paths display ads through
 * showLoadedAd, which picks the display call by the ad object's type.
 */
package com.xyz.clean.master.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.xinmei.insurance.module.InsuranceAd;
import com.xinmei.space.ad.AdAnimationParam;
import com.xinmei.space.ad.AdSdk;
import com.xinmei.space.ad.listener.AdListeners;
import com.xyz.clean.master.R;
import com.xyz.clean.master.ad.AdManager;
import com.xyz.clean.master.util.PrefsUtil;

/**
 * Base of the app's screens: the layout's toolbar as the action bar, and a native ad banner under
 * the screen's own ad id unless the screen turns it off.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Null when the layout has no toolbar view.
     */
    protected Toolbar toolbar;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Overriding the int overload means subclasses get the toolbar just by calling
        // setContentView(layout) in onCreate.
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Because this runs after the subclass's onCreate, fields set there, such as
        // AntiVirusActivity.deepScan, are ready for getBannerOid.
        final String bannerOid = getBannerOid();
        if (shouldShowAdBanner() && bannerOid != null) {
            AdManager.getInstance().requestAd(bannerOid, new AdListeners.AdLoadListener() {
                @Override
                public void onAdLoaded(String oid, int type, Object ad) {
                    // Only a successful load shows the banner; errors and clicks are ignored, so a
                    // failed load shows nothing.
                    showLoadedAd(bannerOid);
                }

                @Override
                public void onAdClick(String oid, int type) {
                }

                @Override
                public void onAdImpression(String oid, int type) {
                }

                @Override
                public void onError(String oid, int type, String message) {
                }
            });
        }
    }

    protected boolean shouldShowAdBanner() {
        return true;
    }

    /**
     * The screen's own banner id in AdManager's tables, null for none.
     */
    protected String getBannerOid() {
        return null;
    }

    /**
     * Shows the ad loaded under oid the way the main screen shows its own.
     */
    protected void showLoadedAd(String oid) {
        // No loaded ad means null, and nothing is shown.
        Object ad = AdManager.getInstance().takeLoadedAd(oid);
        if (ad instanceof InsuranceAd) {
            ((InsuranceAd) ad).show();
        } else if (ad != null) {
            AdSdk.show(oid, ad, new AdAnimationParam.Builder(1).setDuration(1200).build());
        }
    }

    /**
     * Leaves a result screen: opens the rating dialog of the given type unless the user already
     * rated or sent feedback, and loads the screen's interstitial, shown once it loads.
     */
    protected void leaveResult(int ratingType, final String interstitialOid) {
        // Defaults to false, so the rating dialog opens on every exit until that flag becomes
        // true.
        if (!PrefsUtil.getBoolean(this, false, "rating_star_click_key")) {
            PrefsUtil.openAppStore(this, ratingType, null);
        }
        // The load is asynchronous. Its onAdLoaded callback calls showLoadedAd on this activity
        // after the finish() below has already run.
        AdManager.getInstance().loadInterstitial(this, interstitialOid, new AdListeners.AdCallback() {
            @Override
            public void onAdOpened(String oid, int type, Object ad) {
            }

            @Override
            public void onAdLoaded(String oid, int type, Object ad) {
                showLoadedAd(interstitialOid);
            }

            @Override
            public void onAdImpression(String oid, int type) {
            }

            @Override
            public void onAdClosed(String oid, int type, Object ad) {
            }

            @Override
            public void onError(String oid, int type, String message) {
            }

            @Override
            public void onAdClick(String oid, int type) {
            }
        });
        // The screen finishes at once, without waiting for the ad or the rating dialog.
        finish();
    }
}
