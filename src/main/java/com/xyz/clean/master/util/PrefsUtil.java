/*
 * Static helpers around one private preferences file that holds the app's flags, scan time,
 * threats and event suffix. Every write uses apply, so it is visible in memory at once and saved
 * to disk in the background. The default or value comes before the key, the reverse of
 * SharedPreferences' own order. The class also reads process and install facts, and starts intents
 * through startIntent.
 */
package com.xyz.clean.master.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.xinmei.base.utils.DeviceUtils;
import com.xyz.clean.master.KoalaApplication;
import com.xyz.clean.master.RatingStarActivity;

import java.util.List;
import java.util.UUID;

/**
 * The app's preferences (one SharedPreferences file), app and process facts, and the intents the
 * drawer and the rating dialog start.
 */
public class PrefsUtil {

    /**
     * The file every get and put helper here uses.
     */
    private static final String PREFS_NAME = "clean_master_prefs";

    /**
     * One id for the run of the process.
     */
    private static final String SESSION_ID = UUID.randomUUID().toString();

    private static SharedPreferences prefs(Context context) {
        // The same name returns the same SharedPreferences instance, so all helpers share one
        // in-memory state.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, boolean defValue, String key) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, boolean value, String key) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String defValue, String key) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String value, String key) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, long defValue, String key) {
        return prefs(context).getLong(key, defValue);
    }

    public static void saveLong(Context context, long value, String key) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /**
     * The name of the running process with the given pid, or "" when it is not listed.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // This can be null, and then the method returns "".
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    // The first match wins; a pid belongs to only one running process.
                    return process.processName;
                }
            }
        }
        return "";
    }

    public static String getChannel() {
        return DeviceUtils.getChannel(KoalaApplication.getInstance());
    }

    public static String getAppVersionName(Context context) {
        return DeviceUtils.getAppVersion(context);
    }

    /**
     * The package that installed the app, "" when there is none.
     */
    public static String getInstallerPackage(Context context) {
        // Null when no installer is recorded, for example an adb install.
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer == null ? "" : installer;
    }

    public static String getSessionId(Context context) {
        return SESSION_ID;
    }

    /**
     * The suffix of the ad event tags: "gp" for a Play Store install, "x" otherwise, stored the
     * first time it is asked for.
     */
    public static String getEventSuffix(Context context) {
        // A missing key reads as empty and triggers the computation. Once stored, "gp" or "x" is
        // returned unchanged, even if the installer changes later.
        String suffix = getString(context, "", "event_suffix");
        if (TextUtils.isEmpty(suffix)) {
            // "com.android.vending" is the Play Store's package. An empty installer gives "x".
            suffix = getInstallerPackage(context).contains("com.android.vending") ? "gp" : "x";
            putString(context, suffix, "event_suffix");
        }
        return suffix;
    }

    public static void openStorePage(Context context) {
        startIntent(context, new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName())));
    }

    /**
     * Opens the rating dialog; the type picks its text (5 the settings text).
     */
    public static void openAppStore(Context context, int type, Bundle extras) {
        Intent intent = new Intent(context, RatingStarActivity.class);
        // Extras are merged after this, so a bundle carrying the same key overrides type.
        intent.putExtra("ratting_star_type", type);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startIntent(context, intent);
    }

    public static void sendFeedbackEmail(Context context, String[] addresses, String subject) {
        // ACTION_SENDTO with "mailto:" limits the choice to mail apps; addresses and subject
        // travel as extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        startIntent(context, intent);
    }

    public static void openUrl(Context context, String url) {
        startIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void applyTransparentStatusBar(Activity activity) {
        StatusBarUtils.setStatusBarColor(activity, Color.TRANSPARENT);
    }

    /**
     * An intent started from outside an activity needs a new task.
     */
    private static void startIntent(Context context, Intent intent) {
        // An Activity context keeps the new screen in its own task, so back returns to it. The
        // Application context, for example, gets FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
