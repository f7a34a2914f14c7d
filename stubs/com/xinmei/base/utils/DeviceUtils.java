package com.xinmei.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

/**
 * Stand-in for the base utility library: app version, MCC/MNC and the manifest "CHANNEL" meta-data,
 * read from the device; "" whenever a value is not available.
 */
public class DeviceUtils {

    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMcc(Context context) {
        String operator = networkOperator(context);
        return operator.length() < 4 ? "" : operator.substring(0, 3);
    }

    public static String getMnc(Context context) {
        String operator = networkOperator(context);
        return operator.length() < 4 ? "" : operator.substring(3);
    }

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A numeric meta-data value comes back as a number, so it is turned into text.
            Object value = metaData == null ? null : metaData.get("CHANNEL");
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }

    private static String networkOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm == null ? null : tm.getNetworkOperator();
            return operator == null ? "" : operator;
        } catch (Exception e) {
            return "";
        }
    }
}
