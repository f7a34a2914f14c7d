/*
 * Sets up process-wide state for the app. In the main process it stores a static instance, sends a
 * wake-up broadcast and, once the splash flag is saved, starts crash reporting, attribution
 * tracking and the ad, antivirus, insurance and Wi-Fi security SDKs. initSdks runs that startup at
 * most once per process, guarded by the sdkInitialized flag. User-property, version and first-open
 * reporting all use one lazily created Firebase Analytics reference. The attribution listener is
 * the code that writes the first-install time and fires the one-off first-open event.
 */
package com.xyz.clean.master;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kochava.base.AttributionUpdateListener;
import com.kochava.base.Tracker;
import com.nq.antivirus.sdk.ScanController;
import com.xinmei.base.utils.ThreadUtils;
import com.xinmei.insurance.module.InsuranceAdLoader;
import com.xinmei.space.ad.AdSdk;
import com.xinmei.wifi.security.WifiSecuritySdk;
import com.xyz.clean.master.util.AdEventReporter;
import com.xyz.clean.master.util.PrefsUtil;
import com.xyz.clean.master.util.StatLogger;
import com.xyz.clean.master.receiver.WakeUpRecevier;

import io.fabric.sdk.android.Fabric;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class KoalaApplication extends MultiDexApplication {

    /**
     * Created on first use by getAnalytics; read it through that method so it is never null.
     */
    private FirebaseAnalytics analytics;

    /**
     * Assigned only in onCreate of the main process, so getInstance returns null in any other
     * process of the app.
     */
    private static KoalaApplication instance;
    public boolean mainReady = true;
    /**
     * Set only after the last step of initSdks, so a failing SDK call leaves it false and a later
     * call runs the whole sequence again.
     */
    private boolean sdkInitialized;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String processName = PrefsUtil.getProcessName(this, android.os.Process.myPid());
        Log.d("process name", processName);
        // Matching the process name to the package name limits the broadcast, the static instance
        // and SDK startup to the main process; other processes only run the superclass setup.
        if (getPackageName()
                .equals(processName)) {

            sendBroadcast(new Intent(this, WakeUpRecevier.class));
            instance = this;
            // SDK startup waits until "splash_start_clicked" has been saved as true; while it is
            // false, initSdks is skipped in this call.
            boolean splashStarted = PrefsUtil.getBoolean(this, false, "splash_start_clicked");
            if (splashStarted) {
                initSdks();
            }
        }
    }

    public void initSdks() {
        // Once every step below has completed, repeat calls return without effect.
        if (!sdkInitialized) {

            Fabric.with(this, new Crashlytics());
            configureTracker();
            AdSdk.init(this);
            setUserProperties();
            recordAppVersion();

            // The antivirus scan controller is initialised in a later main-thread message, and the
            // status it returns is only logged.
            ThreadUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    Log.d("ScanController", "status = " + ScanController.getInstance(getApplicationContext())
                                                                        .init(KoalaApplication.getInstance(), false));
                }
            });
            InsuranceAdLoader.init(this);
            WifiSecuritySdk.getInstance().init(this, "YOUR_ADMOB_AD_UNIT_ID_1", "YOUR_ADMOB_AD_UNIT_ID_2", null, getAnalytics(), false);
            sdkInitialized = true;
        }
    }


    public static KoalaApplication getInstance() {
        return instance;
    }

    private void configureTracker() {
        // The attribution listener refreshes user properties on each update. It writes the
        // first-install time and sends the first-open event only while nothing is stored under
        // "user_first_install_time_key".
        Tracker.configure(new Tracker.Configuration(getApplicationContext())

                                  .setAppGuid("YOUR_KOCHAVA_APP_GUID")
                                  .setLogLevel(3)
                                  .setAttributionUpdateListener(new AttributionUpdateListener() {
                                      @Override
                                      public void onAttributionUpdated(@NonNull String attribution) {
                                          Log.d("tracke", "str" + Tracker.getAttribution());
                                          setUserProperties();
                                          String firstInstallTime = PrefsUtil.getString(KoalaApplication.this, "", "user_first_install_time_key");
                                          if (TextUtils.isEmpty(firstInstallTime)) {
                                              // The stored time follows a month/day/year, 24-hour
                                              // pattern in the device's default locale and time
                                              // zone.
                                              DateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                              Calendar calendar = Calendar.getInstance();

                                              Date installDate = calendar.getTime();
                                              PrefsUtil.putString(KoalaApplication.this, df.format(installDate), "user_first_install_time_key");
                                              recordFirstOpen();
                                          }
                                      }
                                  })
        );
    }

    private void setUserProperties() {
        // The channel comes from PrefsUtil and the store is fixed to "gp"; both are set again on
        // each attribution update.
        getAnalytics().setUserProperty("channel", PrefsUtil.getChannel());
        getAnalytics().setUserProperty("store", "gp");
    }

    /**
     * Compares the saved version name with the installed one. Example: saved "1.0" and installed
     * "1.1" log event "gp_version_1.0" with label "1.0_1.1", then save "1.1". Equal names return
     * with no event.
     */
    private void recordAppVersion() {
        String savedVersionName = PrefsUtil.getString(this, "", "app_version_name");

        // Logs only when a version name has already been saved.
        if (!TextUtils.isEmpty(savedVersionName)) {

            String versionName = PrefsUtil.getAppVersionName(this);
            if (!TextUtils.isEmpty(savedVersionName) && versionName.equals(savedVersionName)) {
                return;
            }
            if (TextUtils.isEmpty(savedVersionName)) {
                savedVersionName = versionName;
            }
            StatLogger.logEvent("gp_version_" + savedVersionName, savedVersionName + "_" + versionName, null);
            PrefsUtil.putString(this, versionName, "app_version_name");
        } else {
            // First start: the version name is stored without an event, so a later upgrade is logged.
            PrefsUtil.putString(this, PrefsUtil.getAppVersionName(this), "app_version_name");
        }
    }

    private void recordFirstOpen() {
        // Runs on the main thread after the attribution callback. Any exception inside is
        // swallowed; for instance, a null installer name would make contains throw, and the report
        // would be dropped silently.
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {

                    String installSource = PrefsUtil.getInstallerPackage(KoalaApplication.this);
                    // An installer package name containing the Play Store package maps to "gp";
                    // every other value maps to "x".
                    if (installSource.contains("com.android.vending")) {
                        installSource = "gp";
                    } else {
                        installSource = "x";
                    }
                    // The category carries the current version name, so first opens are grouped by
                    // version.
                    String category = "CATEGORY_FIRST_OPEN_" + PrefsUtil.getAppVersionName(KoalaApplication.this);
                    StatLogger.logEvent(category, installSource, null);
                    Map<String, String> attrs = new HashMap<>();
                    // install_gp is "1" only for the Play Store source.
                    attrs.put("install_gp", "gp".equals(installSource) ? "1" : "0");
                    AdEventReporter.report(KoalaApplication.this, "product_adopen", "", attrs);
                } catch (Exception ignored) {

                }
            }
        });
    }


    /**
     * Synchronized so that concurrent first calls share a single Firebase Analytics reference.
     */
    public synchronized FirebaseAnalytics getAnalytics() {
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(this);
        }
        return analytics;
    }

}
