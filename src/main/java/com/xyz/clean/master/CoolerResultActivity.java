/*
 * Reads the battery temperature from the sticky broadcast, stops background apps through
 * BoostResultActivity, and shows the temperature in degrees.
 */
package com.xyz.clean.master;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.widget.TextView;

import com.xyz.clean.master.base.BaseActivity;

/**
 * Reads the battery temperature, stops the background apps that warm the phone and shows the
 * temperature.
 */
public class CoolerResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        // A null receiver returns the last sticky ACTION_BATTERY_CHANGED intent without
        // registering, so there is nothing to unregister.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // The extra is in tenths of a degree: 345 shows as 34.5. With no broadcast the value is 0.
        int tenths = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        // The temperature is read before the kill, so the value shown is from before it.
        BoostResultActivity.stopBackgroundApps(this);
        TextView resultText = findViewById(R.id.resultTV);
        resultText.setText(getString(R.string.cooler_result, tenths / 10f));
    }

    @Override
    protected String getBannerOid() {
        return "cooler_oid";
    }

    @Override
    public void onBackPressed() {
        leaveResult(3, "cooler_interstitial_oid");
    }
}
