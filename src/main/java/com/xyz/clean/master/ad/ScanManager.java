/*
 * Keeps the threat list as one comma-joined string under latest_scan_threats in PrefsUtil's
 * preferences. Every read splits that string again, so the singleton holds no state of its own.
 * AntiVirusActivity writes the list after a scan, refresh prunes apps that are gone, and
 * getThreatCount reads the current size.
 */
package com.xyz.clean.master.ad;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.xyz.clean.master.KoalaApplication;
import com.xyz.clean.master.util.PrefsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the last scan's threats, the package names of the apps found, in the preferences so they
 * last across starts.
 */
public class ScanManager {

    private static final String THREATS_KEY = "latest_scan_threats";

    private static final ScanManager instance = new ScanManager();

    private ScanManager() {
    }

    public static ScanManager getInstance() {
        return instance;
    }

    /**
     * An empty or missing string gives an empty list, not one empty entry. "a.b,c.d" gives [a.b,
     * c.d].
     */
    private List<String> getThreats() {
        String saved = PrefsUtil.getString(KoalaApplication.getInstance(), "", THREATS_KEY);
        List<String> threats = new ArrayList<String>();
        if (!TextUtils.isEmpty(saved)) {
            threats.addAll(Arrays.asList(saved.split(",")));
        }
        return threats;
    }

    public void setThreats(List<String> threats) {
        // An empty list joins to "", which reads back as an empty list. Package names hold no
        // commas, so the join splits back cleanly.
        PrefsUtil.putString(KoalaApplication.getInstance(), TextUtils.join(",", threats), THREATS_KEY);
    }

    /**
     * Drops the threats whose app is no longer installed.
     */
    public void refresh() {
        Context context = KoalaApplication.getInstance();
        PackageManager packageManager = context.getPackageManager();
        List<String> installed = new ArrayList<String>();
        for (String packageName : getThreats()) {
            try {
                // NameNotFoundException marks an uninstalled package, which is then left out.
                packageManager.getPackageInfo(packageName, 0);
                installed.add(packageName);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        // The list is written back even when nothing was removed.
        setThreats(installed);
    }

    public int getThreatCount() {
        return getThreats().size();
    }
}
