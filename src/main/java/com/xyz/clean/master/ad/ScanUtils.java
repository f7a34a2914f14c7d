/*
 * Tells whether the antivirus scan time that AntiVirusActivity saves under
 * latest_antiviurs_scanned is too old.
 */
package com.xyz.clean.master.ad;

import android.content.Context;

import com.xyz.clean.master.util.PrefsUtil;

public class ScanUtils {

    /**
     * How long a scan stays valid: three days.
     */
    private static final long SCAN_VALID_PERIOD = 3 * 24 * 60 * 60 * 1000L;

    /**
     * True when no scan was ever saved, or the last one is older than SCAN_VALID_PERIOD.
     */
    public static boolean isScanExpired(Context context) {
        long scanned = PrefsUtil.getLong(context, 0, "latest_antiviurs_scanned");
        // 0 is the default for a missing key. A scan 4 days ago gives 345,600,000 > 259,200,000,
        // so it is expired.
        return scanned == 0 || System.currentTimeMillis() - scanned > SCAN_VALID_PERIOD;
    }
}
