/*
 * Robolectric tests of start-up: the consent step between the splash and the main screen, the SDK
 * start with its first-open or version-change events, and the monitoring service whose ongoing
 * notification reopens the main screen. Results are read from preferences, started intents and
 * messages logged under each SDK's tag.
 */
package com.xyz.clean.master;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.xyz.clean.master.service.MobileInfoObserveService;
import com.xyz.clean.master.util.PrefsUtil;
import com.xyz.clean.view.shield.ShieldView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestSupport {

    /**
     * Launches the splash, answers the consent screen and hands its result back to the splash.
     */
    private SplashActivity answerConsent(int button) {
        // A first launch has no stored consent, so the splash starts the consent screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        PrivacyPolicyActivity consent = openStarted(splash, PrivacyPolicyActivity.class);
        consent.findViewById(button).performClick();
        assertTrue(consent.isFinishing());
        // Robolectric does not hand results back by itself; receiveResult matches this intent to
        // the one the splash started and delivers the consent screen's result code.
        Intent request = new Intent(splash, PrivacyPolicyActivity.class);
        shadowOf(splash).receiveResult(request, shadowOf(consent).getResultCode(), null);
        return splash;
    }

    @Test
    public void agreeingOpensMainScreenAndSavesConsent() {
        SplashActivity splash = answerConsent(R.id.agree);
        MainActivity main = openStarted(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
        // Agreeing stores splash_start_clicked as true, and the next launch below skips the
        // consent screen.
        assertTrue(PrefsUtil.getBoolean(app, false, "splash_start_clicked"));
        ShieldView shield = main.findViewById(R.id.shieldView);
        assertEquals("Never scanned", ((android.widget.TextView) shield.getChildAt(1)).getText().toString());

        // A later launch goes straight to the main screen.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeingClosesTheApp() {
        SplashActivity splash = answerConsent(R.id.disagree);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Disagreeing starts nothing and leaves splash_start_clicked unset.
        assertFalse(PrefsUtil.getBoolean(app, false, "splash_start_clicked"));
    }

    @Test
    public void firstStartStartsEverySdkAndLogsFirstOpenOnce() {
        answerConsent(R.id.agree);
        // The SDKs start from queued work, so the looper is drained before the log is checked.
        idle();
        assertTrue(logged("Fabric", "with"));
        assertTrue(logged("Kochava", "configure", "YOUR_KOCHAVA_APP_GUID"));
        assertTrue(logged("AdSdk", "init"));
        assertTrue(logged("FirebaseAnalytics", "setUserProperty", "channel", "gp"));
        assertTrue(logged("ScanController", "init", "status=0"));
        assertTrue(logged("InsuranceAd", "init"));
        assertTrue(logged("WifiSecuritySdk", "init"));
        // The first start stores an install time and logs the first-open event for version 1.1.
        assertFalse(PrefsUtil.getString(app, "", "user_first_install_time_key").isEmpty());
        assertTrue(logged("FirebaseAnalytics", "CATEGORY_FIRST_OPEN_1.1", "action=x"));
        assertTrue(logged("KoalaAnalytics", "product_adopen", "install_gp=0"));
        // No version was saved before, so no version event; the version is stored for later starts.
        assertFalse(logged("FirebaseAnalytics", "gp_version_"));
        assertEquals("1.1", PrefsUtil.getString(app, "", "app_version_name"));
    }

    @Test
    public void laterStartLogsVersionChangeAndNoFirstOpen() {
        // A stored install time and an older saved version make initSdks treat this as a later
        // start of an upgraded app.
        PrefsUtil.putString(app, "05/01/2026 10:00:00", "user_first_install_time_key");
        PrefsUtil.putString(app, "1.0", "app_version_name");
        app.initSdks();
        idle();
        // The event name carries the old version, and its action pairs old and new as 1.0_1.1; the
        // saved version then becomes 1.1.
        assertTrue(logged("FirebaseAnalytics", "gp_version_1.0", "action=1.0_1.1"));
        assertEquals("1.1", PrefsUtil.getString(app, "", "app_version_name"));
        assertFalse(logged("FirebaseAnalytics", "CATEGORY_FIRST_OPEN"));
    }

    @Test
    public void wakeUpStartsServiceWhoseNotificationOpensMainScreen() {
        // Application start queues MobileInfoObserveService; draining the looper lets that start
        // request be recorded.
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MobileInfoObserveService.class.getName(), started.getComponent().getClassName());

        // The broadcast is sticky, so the service can read it after the fact. Level 80 of scale
        // 100 gives 80%, and temperature 365 is in tenths, giving 36.5 °C.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 365));
        // Creates the service from the recorded intent and runs onStartCommand with flags 0 and
        // start id 1.
        Robolectric.buildService(MobileInfoObserveService.class, started).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Battery 80%, 36.5 °C", shadowOf(notification).getContentText().toString());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // The notification's PendingIntent holds the intent a tap would send; launching the main
        // screen with it logs the notification click.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Activity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(logged("FirebaseAnalytics", "CATEGORY_CLICK", "NOTIFICATION_MAIN_CLICK"));
    }
}
