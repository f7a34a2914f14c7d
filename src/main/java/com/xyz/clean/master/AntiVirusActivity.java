/*
 * Runs the antivirus scan synchronously while the screen is created, then saves the threats and
 * the scan time for the rest of the app. Next it lists the threats by their app labels.
 * ScanManager keeps the package names, and ScanUtils.isScanExpired later reads the time stored
 * under "latest_antiviurs_scanned". Each list position matches the same index in threats, so a
 * tap's position picks the package to uninstall.
 */
package com.xyz.clean.master;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nq.antivirus.sdk.ScanController;
import com.xyz.clean.master.ad.ScanManager;
import com.xyz.clean.master.base.BaseActivity;
import com.xyz.clean.master.util.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans the installed apps (all of them for a deep scan) and lists the threats found; tapping one
 * asks the system to uninstall it.
 */
public class AntiVirusActivity extends BaseActivity {

    /**
     * Set from the launching intent in onCreate, before BaseActivity.onPostCreate calls
     * getBannerOid, which chooses the deep or plain banner id from it.
     */
    private boolean deepScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anti_virus);
        deepScan = getIntent().getBooleanExtra("deep_scan", false);

        // The scan runs on the calling thread. The list is final because the click listener below
        // indexes it.
        final List<String> threats = ScanController.getInstance(this).scan(deepScan);
        ScanManager.getInstance().setThreats(threats);
        PrefsUtil.saveLong(this, System.currentTimeMillis(), "latest_antiviurs_scanned");

        TextView resultText = findViewById(R.id.scanResultTV);
        resultText.setText(threats.isEmpty() ? getString(R.string.no_threats_found)
                : getString(R.string.threats_found, threats.size()));

        PackageManager packageManager = getPackageManager();
        List<String> names = new ArrayList<String>();
        // One label is added per package even when the lookup fails, so names.get(i) always
        // belongs to threats.get(i).
        for (String packageName : threats) {
            try {
                names.add(packageManager.getApplicationLabel(
                        packageManager.getApplicationInfo(packageName, 0)).toString());
            } catch (PackageManager.NameNotFoundException e) {
                // A package the system no longer knows is shown by its package name.
                names.add(packageName);
            }
        }
        ListView threatList = findViewById(R.id.threatList);
        threatList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        threatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ACTION_DELETE with a "package:" uri opens the system's uninstall prompt; the
                // user confirms the removal there.
                startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + threats.get(position))));
            }
        });
    }

    @Override
    protected String getBannerOid() {
        return deepScan ? "deep_antivirus_oid" : "anti_virus_oid";
    }

    @Override
    public void onBackPressed() {
        leaveResult(4, "antivirus_interstitial_oid");
    }
}
