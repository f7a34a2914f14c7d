/*
 * Gates the first launch on consent from PrivacyPolicyActivity, and the "splash_start_clicked"
 * flag skips that step on later launches. Only a RESULT_OK answer saves the flag, starts the SDKs,
 * preloads a native ad and opens the main screen. Any other answer closes the app, so the next
 * launch asks again.
 */
package com.xyz.clean.master;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.xyz.clean.master.ad.AdManager;
import com.xyz.clean.master.util.PrefsUtil;

/**
 * The launcher: asks for consent on the first launch, then opens the main screen.
 */
public class SplashActivity extends Activity {

    private static final int REQUEST_PRIVACY_POLICY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PrefsUtil.getBoolean(this, false, "splash_start_clicked")) {
            openMain();
        } else {
            startActivityForResult(new Intent(this, PrivacyPolicyActivity.class), REQUEST_PRIVACY_POLICY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from any other request are ignored.
        if (requestCode != REQUEST_PRIVACY_POLICY) {
            return;
        }
        if (resultCode == RESULT_OK) {
            PrefsUtil.putBoolean(this, true, "splash_start_clicked");
            // The SDKs are started only here, after consent, and before the ad preload that
            // follows.
            KoalaApplication.getInstance().initSdks();
            AdManager.getInstance().loadNativeAd(this, "native_interstitial_booster_oid", null);
            openMain();
        } else {
            // Back or cancel on the policy screen ends here. Nothing else starts, and the flag
            // stays unset.
            finish();
        }
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing means back from the main screen does not land on this screen.
        finish();
    }
}
