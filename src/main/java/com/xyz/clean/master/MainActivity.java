/*
 * Drives the home screen. It colours the UI safe or warning from the scan manager's threat count
 * and scan age, shows when the last antivirus scan ran, and routes taps to scan, junk, boost,
 * cooler, drawer and gift actions. When the window gains focus, it either schedules a one-time
 * automatic quick scan or starts a deep-scan guide animation. onPause cancels that pending scan
 * and pauses the animation; onResume resumes the animation. Ads are shown from loaded slots on
 * create and on back press, and the quit ad is preloaded with a remotely configured chance.
 */
package com.xyz.clean.master;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.xinmei.insurance.module.InsuranceAd;
import com.xinmei.space.ad.AdAnimationParam;
import com.xinmei.space.ad.AdSdk;
import com.xinmei.wifi.security.WifiSecuritySdk;
import com.xyz.clean.master.ad.AdManager;
import com.xyz.clean.master.ad.ScanManager;
import com.xyz.clean.master.ad.ScanUtils;
import com.xyz.clean.master.config.remote.AppInitializer;
import com.xyz.clean.master.config.remote.RemoteConfig;
import com.xyz.clean.master.base.BaseActivity;
import com.xyz.clean.master.util.PrefsUtil;
import com.xyz.clean.master.util.StatLogger;
import com.xyz.clean.master.util.StatusBarUtils;
import com.xyz.clean.master.service.MobileInfoObserveService;
import com.xyz.clean.master.service.ServiceStarter;
import com.xyz.clean.view.shield.ShieldView;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * DrawerLayout
     */
    private DrawerLayout drawerLayout;
    /**
     * Nav layout of navigation view
     */
    private View navHeaderContainer;
    /**
     * Nav icon of navigation view
     */
    private ImageView navHeaderIcon;
    /**
     * Antivirus scan button
     */
    private ShieldView shieldView;
    /**
     * Scan text view
     */
    private TextView scanText;
    /**
     * Status of virus scanning
     */
    private TextView statusText;
    /**
     * Main container of view
     */
    private View mainContainer;
    /**
     * Junk container of view
     */
    private View junkContainer;
    /**
     * Boost container of view
     */
    private View boostContainer;
    /**
     * Cooler container of view
     */
    private View coolerContainer;
    /**
     * Ad gift view
     */
    private LottieAnimationView adGiftView;
    /**
     * Container of the deep scan guide
     */
    private View deepScanGuideContainer;
    /**
     * Icon of the deep scan guide
     */
    private View deepScanGuideIcon;
    /**
     * Time of latest clean
     */
    private long latestCleanTime;
    /**
     * animation guide
     */
    private AnimatorSet guideAnimator;
    /**
     * Whether the user has started a scan before
     */
    private boolean quickScanned;
    /**
     * Whether the automatic scan has already been started
     */
    private boolean scanTriggered;
    /**
     * Starts a quick scan automatically once
     */
    private Runnable autoScanRunnable = new Runnable() {
        // Checks scanTriggered again when it runs. Repeated focus gains may post it more than
        // once, but only the first run opens a scan, and it does nothing while the activity is
        // finishing.
        @Override
        public void run() {
            if (!scanTriggered && !isFinishing()) {
                scanTriggered = true;
                startAntiVirusScan(false);
            }
        }
    };
    /**
     * Main-looper handler used to delay and cancel autoScanRunnable.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppInitializer.init(this);
        initViews();
        bindClickListeners();
        initService();
        // A non-empty "NOTIFICATION_NAME" extra means the activity was opened from a notification,
        // which is logged as a click.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("NOTIFICATION_NAME"))) {
            StatLogger.logEvent("CATEGORY_CLICK", "NOTIFICATION_MAIN_CLICK", null);
        }
        trackOtherAppOpened();
        loadNativeAd();
        maybeShowQuitAd();
        // Read only here and never refreshed. A scan tapped during this session therefore enables
        // the automatic scan only after the activity is created again.
        quickScanned = PrefsUtil.getBoolean(getApplicationContext(), false, "user_quick_scanned");
    }

    private void initViews() {
        drawerLayout = findViewById(R.id.drawer_layout);
        navHeaderContainer = findViewById(R.id.navHeaderContainer);
        navHeaderIcon = findViewById(R.id.navHeaderIV);
        shieldView = findViewById(R.id.shieldView);
        scanText = findViewById(R.id.scanTV);
        statusText = findViewById(R.id.statusTV);
        mainContainer = findViewById(R.id.mainContainer);
        boostContainer = findViewById(R.id.boostContainer);
        junkContainer = findViewById(R.id.junkContainer);
        coolerContainer = findViewById(R.id.coolerContainer);
        deepScanGuideContainer = findViewById(R.id.deepScanGuideContainer);
        deepScanGuideIcon = findViewById(R.id.deepScanGuideIV);
        adGiftView = findViewById(R.id.ad_gift);
        shieldView.init();

        // The toggle links the toolbar's navigation button to the drawer; syncState draws the icon
        // for the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                                                                 drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        findViewById(R.id.updateContainer).setOnClickListener(this);
        findViewById(R.id.rateContainer).setOnClickListener(this);
        findViewById(R.id.feedbackContainer).setOnClickListener(this);
        findViewById(R.id.policyContainer).setOnClickListener(this);
        adGiftView.setOnClickListener(this);

    }

    @Override
    protected boolean shouldShowAdBanner() {
        return false;
    }

    private void initService() {
        KoalaApplication.getInstance().mainReady = true;
        startService(new Intent(this, MobileInfoObserveService.class));
        ServiceStarter.start(this);
    }

    /**
     * Runs once per activity. Because the shake repeats forever, the set never ends; guideAnimator
     * stays non-null, so later calls return at once.
     */
    private void startGuideAnimation(long startDelay) {
        if (guideAnimator != null) {
            return;
        }
        deepScanGuideContainer.setVisibility(View.VISIBLE);
        View textView = findViewById(R.id.deepScanGuideTV);
        // Widths are read at call time, so the views must already be laid out; a zero width would
        // leave the slide motionless.
        int deepWidth = deepScanGuideContainer.getWidth();
        int tvWidth = textView.getWidth();
        deepScanGuideContainer.setTranslationX(deepWidth);
        // Starts shifted right by the container's full width and slides in to 0. It then bounces
        // out by the text's width and back twice, over 3500 ms with deceleration.
        ObjectAnimator trans = ObjectAnimator.ofFloat(deepScanGuideContainer, View.TRANSLATION_X, deepWidth, 0, tvWidth, 0, tvWidth, 0);
        trans.setInterpolator(new DecelerateInterpolator(0.75f));
        trans.setDuration(3500);

        // After the slide, the icon wobbles with shrinking angles (30, 18, then 9 degrees each
        // way) every 1500 ms without end.
        ObjectAnimator shake = ObjectAnimator.ofFloat(deepScanGuideIcon, "rotation",
                                                      0.0f, 30f, -30f, 18f, -18f, 9f, -9f, 0f);
        shake.setDuration(1500);
        shake.setRepeatCount(ValueAnimator.INFINITE);

        guideAnimator = new AnimatorSet();
        guideAnimator.playSequentially(trans, shake);
        guideAnimator.setStartDelay(startDelay);
        guideAnimator.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so openJunkPage sees the latest stored clean time; it is 0 when
        // none is stored.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        latestCleanTime = preferences.getLong("latest_cleaned", 0);

        // Refreshing before reading the threat count makes both the colour state and the status
        // text use current results.
        ScanManager.getInstance().refresh();

        int threatCount = ScanManager.getInstance().getThreatCount();
        // Warning colours show when any threat remains or the last scan counts as expired;
        // otherwise the safe colours show.
        if (threatCount > 0 || ScanUtils.isScanExpired(getApplicationContext())) {
            showWarningState();
        } else {
            showSafeState();
        }
        // AnimatorSet pause and resume are used only above KitKat; on older versions the guide is
        // neither paused in onPause nor resumed here.
        boolean canAnimate = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;
        if (canAnimate && guideAnimator != null && guideAnimator.isPaused()) {
            guideAnimator.resume();
        }
        String statusMsg;
        if (threatCount > 0) {
            statusMsg = getString(R.string.threats_found, threatCount);
        } else {
            // A stored scan time of 0 is treated as never scanned.
            long time = PrefsUtil.getLong(getApplicationContext(), 0, "latest_antiviurs_scanned");
            if (time == 0) {
                statusMsg = getString(R.string.latest_scan_never);
            } else {
                long cur = System.currentTimeMillis();
                // Dates are compared as default-locale day strings, so a scan earlier on the same
                // calendar day reads as today whatever the hour.
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String curStr = fmt.format(cur);
                String timeStr = fmt.format(time);
                if (curStr.equals(timeStr)) {
                    statusMsg = getString(R.string.latest_scan_today);
                } else {
                    // Whole 24-hour periods since the last scan. Example: scanned at 23:00 and now
                    // 08:00 the next day is 9 hours, so days is 0 even though the dates differ.
                    // The dated message, with the scan's date, is used then instead of "0 days ago".
                    int days = (int) ((cur - time) / DateUtils.DAY_IN_MILLIS);
                    if (days <= 0) {
                        statusMsg = getString(R.string.latest_scan_day, timeStr);
                    } else {
                        statusMsg = getString(R.string.latest_scan_days_ago, String.valueOf(days));
                    }
                }
            }
        }
        shieldView.setStatusText(statusMsg);
        adGiftView.playAnimation();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The auto scan needs all three conditions: not yet triggered in this activity, the
            // user has scanned before, and no threats remain. Otherwise the guide starts after
            // 1000 ms, but only while the last scan is not expired.
            if (!scanTriggered && quickScanned && ScanManager.getInstance().getThreatCount() <= 0) {
                // The 500 ms delay lets onPause or a manual scan cancel it before it fires.
                uiHandler.postDelayed(autoScanRunnable, 500);
            } else if (!ScanUtils.isScanExpired(getApplicationContext())) {
                startGuideAnimation(1000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here keeps a pending auto scan from opening AntiVirusActivity after the user
        // has left.
        uiHandler.removeCallbacks(autoScanRunnable);
        boolean canAnimate = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;
        if (canAnimate && guideAnimator != null && guideAnimator.isRunning()) {
            guideAnimator.pause();
        }
    }

    /**
     * Paints the status bar, drawer header, toolbar, main area and both texts in the safe colour
     * and uses the blue shield.
     */
    private void showSafeState() {
        Context context = getApplicationContext();
        int safeColor = ContextCompat.getColor(context, R.color.safe);
        StatusBarUtils.setStatusBarColor(this, safeColor);
        navHeaderContainer.setBackgroundColor(safeColor);
        navHeaderIcon.setImageResource(R.drawable.ic_nav);
        toolbar.setBackgroundColor(safeColor);
        mainContainer.setBackgroundColor(safeColor);
        statusText.setTextColor(safeColor);
        scanText.setTextColor(safeColor);
        shieldView.setShieldDrawable(ContextCompat.getDrawable(context, R.drawable.ic_shield_blue));
    }

    private void showWarningState() {
        Context context = getApplicationContext();
        int color = ContextCompat.getColor(context, R.color.home_yellow);
        StatusBarUtils.setStatusBarColor(this, color);
        navHeaderContainer.setBackgroundColor(color);
        navHeaderIcon.setImageResource(R.drawable.ic_nav);
        toolbar.setBackgroundColor(color);
        // This sets a gradient drawable as the background, and showSafeState later replaces it
        // with a flat colour.
        mainContainer.setBackgroundResource(R.drawable.gradient_yellow_bg);
        statusText.setTextColor(color);
        scanText.setTextColor(color);
        shieldView.setShieldDrawable(ContextCompat.getDrawable(context, R.drawable.ic_shield_orange));
    }

    private void bindClickListeners() {
        shieldView.setOnClickListener(this);
        statusText.setOnClickListener(this);
        findViewById(R.id.deepScanContainer).setOnClickListener(this);
        junkContainer.setOnClickListener(this);
        boostContainer.setOnClickListener(this);
        coolerContainer.setOnClickListener(this);
        deepScanGuideContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Quick and deep scan taps both store "user_quick_scanned", which enables the automatic
        // quick scan on later creations.
        switch (v.getId()) {
            case R.id.shieldView:
            case R.id.statusTV: {
                startAntiVirusScan(false);
                PrefsUtil.putBoolean(getApplicationContext(), true, "user_quick_scanned");
                break;
            }
            case R.id.deepScanContainer:
            case R.id.deepScanGuideContainer: {
                startAntiVirusScan(true);
                PrefsUtil.putBoolean(getApplicationContext(), true, "user_quick_scanned");
                break;
            }
            case R.id.junkContainer: {
                openJunkPage();
                break;
            }
            case R.id.boostContainer: {
                openBoostPage();
                break;
            }
            case R.id.coolerContainer: {
                openCoolerPage();
                break;
            }
            // Drawer items perform their action and then close the drawer.
            case R.id.updateContainer: {
                PrefsUtil.openStorePage(getApplicationContext());
                drawerLayout.closeDrawer(GravityCompat.START);
                break;
            }
            case R.id.rateContainer: {
                PrefsUtil.openAppStore(this, 5, null);
                drawerLayout.closeDrawer(GravityCompat.START);
                break;
            }
            case R.id.feedbackContainer: {
                PrefsUtil.sendFeedbackEmail(getApplicationContext(),
                                            getResources().getStringArray(R.array.feedback_email), getString(R.string.menu_feedback));
                drawerLayout.closeDrawer(GravityCompat.START);
                break;
            }
            case R.id.policyContainer: {
                PrefsUtil.openUrl(getApplicationContext(), getString(R.string.terms_privacy));
                drawerLayout.closeDrawer(GravityCompat.START);
                break;
            }
            case R.id.ad_gift: {
                WifiSecuritySdk.getInstance().openGift(this);
                break;
            }
            default: {
                break;
            }
        }
    }


    /**
     * Cancels any pending auto scan first so a manual tap cannot be followed by a second scan
     * screen, then passes isDeepScan as the deep_scan extra.
     */
    private void startAntiVirusScan(boolean isDeepScan) {
        uiHandler.removeCallbacks(autoScanRunnable);
        Intent intent = new Intent(this, AntiVirusActivity.class);
        intent.putExtra("deep_scan", isDeepScan);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * 启动清理页面
     */
    private void openJunkPage() {

        // Example: with latestCleanTime 0 (none stored), the difference is the full current time,
        // so the cleaner screen opens. A clean 5 minutes ago (300000 ms) opens the result screen.
        if (System.currentTimeMillis() - latestCleanTime < 600000L) {
            // Cleaned within the last 10 minutes: show the result directly
            startActivity(new Intent(this, ResultActivity.class));
            StatLogger.logEvent("CATEGORY_CLICK", "CLICK_JUNK_FILE_TO_RESULT", null);
        } else {
            startActivity(new Intent(this, CleanerActivity.class));
            StatLogger.logEvent("CATEGORY_CLICK", "CLICK_JUNK_FILE_TO_SCANNING", null);
        }

    }

    /**
     * 启动加速页面
     */
    private void openBoostPage() {
        // Boost, like cooler, always opens its result screen directly, with no recent-clean check.
        startActivity(new Intent(this, BoostResultActivity.class));
        StatLogger.logEvent("CATEGORY_CLICK", "CLICK_BOOST_TO_RESULT", null);
    }

    /**
     * 启动降温页面
     */
    private void openCoolerPage() {

        startActivity(new Intent(this, CoolerResultActivity.class));
        StatLogger.logEvent("CATEGORY_CLICK", "CLICK_COOL", "CLICK_COOL_TO_RESULT");
    }

    private void trackOtherAppOpened() {
        // A remote switch of -1 turns this interstitial off; any other value loads it under
        // "other_app_opened".
        if (RemoteConfig.getOtherAppOpenedSwitch() != -1) {
            AdManager.getInstance().loadInterstitial(this, "other_app_opened", null);
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    private void loadNativeAd() {
        // Asks AdManager for an ad loaded under this key. Null means nothing is shown; otherwise
        // any pending auto scan is cancelled before the ad appears.
        Object nativeAd = AdManager.getInstance().takeLoadedAd("native_interstitial_booster_oid");
        if (nativeAd != null) {
            uiHandler.removeCallbacks(autoScanRunnable);
            if (nativeAd instanceof InsuranceAd) {
                ((InsuranceAd) nativeAd).show();
            } else {
                // Animation style 4 is used when the remote booster style is -1, and style 3 for
                // any other value.
                int style = RemoteConfig.getBoosterAdStyle() == -1 ? 4 : 3;
                AdSdk.show("native_interstitial_booster_oid", nativeAd, new AdAnimationParam.Builder(style).setDuration(1200).build());
            }
        }
    }

    private void maybeShowQuitAd() {
        Random random = new Random();
        // index is uniform in 1..9, so a remote value p preloads the quit ad with chance p/9. For
        // example, 3 gives 3 in 9, 0 or less never loads it, and 9 or more always does.
        int index = random.nextInt(9) + 1;
        if (index <= RemoteConfig.getQuitAdProbability()) {
            AdManager.getInstance().loadNativeAd(this, "app_quit_oid", null);
        }
    }

    /**
     * Returns true only when a quit ad was available and shown; onKeyDown then keeps the activity
     * open.
     */
    private boolean showQuitAdIfReady() {
        Object nativeAd = AdManager.getInstance().takeLoadedAd("app_quit_oid");
        if (nativeAd != null) {
            if (nativeAd instanceof InsuranceAd) {
                ((InsuranceAd) nativeAd).show();
            } else {
                AdSdk.show("app_quit_oid", nativeAd, new AdAnimationParam.Builder(1).setDuration(1200).build());
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open drawer. Else it shows the quit ad when one is loaded and keeps the
        // activity open with a hint toast; otherwise the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else if (showQuitAdIfReady()) {
                Toast.makeText(this, R.string.press_exis_again, Toast.LENGTH_LONG).show();
            } else {
                finish();
            }
        }
        return false;
    }
}
