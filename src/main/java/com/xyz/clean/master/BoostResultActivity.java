/*
 * Stops other apps' background processes as soon as the screen is created. It then shows how many
 * were stopped and the free memory read afterwards. stopBackgroundApps is static and
 * package-visible so CoolerResultActivity can reuse it, and a back press leaves through
 * BaseActivity.leaveResult.
 */
package com.xyz.clean.master;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.TextView;

import com.xyz.clean.master.base.BaseActivity;

import java.util.List;

/**
 * Stops the background processes of the other running apps and shows how many it stopped and the
 * memory now free.
 */
public class BoostResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        // The kill runs before the memory query, so the free memory shown is measured after the
        // kill.
        int stopped = stopBackgroundApps(this);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        TextView resultText = findViewById(R.id.resultTV);
        resultText.setText(getString(R.string.boost_result, stopped, Formatter.formatFileSize(this, memoryInfo.availMem)));
    }

    /**
     * Kills the background processes of every running app but this one; returns how many apps.
     */
    static int stopBackgroundApps(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // This can be null, and then the count stays 0.
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        int stopped = 0;
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Any process whose name starts with this app's package name is skipped, such as
                // "com.xyz.clean.master" or "com.xyz.clean.master:remote".
                if (!process.processName.startsWith(context.getPackageName())) {
                    manager.killBackgroundProcesses(process.processName);
                    // This counts processes handed to killBackgroundProcesses, not processes that
                    // actually ended. An app with two running processes adds 2.
                    stopped++;
                }
            }
        }
        return stopped;
    }

    @Override
    protected String getBannerOid() {
        return "booster_oid";
    }

    @Override
    public void onBackPressed() {
        leaveResult(1, "booster_interstitial_oid");
    }
}
