/*
 * Robolectric tests of the virus scan. Before each test a known-bad package list is written to a
 * temporary file, and packages are installed into the shadow package manager. The tests then
 * follow quick scan, deep scan, uninstall, and the main screen's last-scan status and colour. The
 * main screen reads scan state again on resume, so each change is followed by pause and resume
 * before the check.
 */
package com.xyz.clean.master;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import com.xyz.clean.master.ad.ScanUtils;
import com.xyz.clean.master.util.PrefsUtil;
import com.xyz.clean.view.shield.ShieldView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AntiVirusTest extends AppTestSupport {

    private static final long HOUR = 3600000L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private TimeZone savedTimeZone;

    @Before
    public void knownBadApps() throws Exception {
        File signatures = folder.newFile("signatures.txt");
        FileWriter writer = new FileWriter(signatures);
        // Two package names, with a comment line and a blank line in the file as well.
        writer.write("# known-bad apps\ncom.bad.user\n\ncom.bad.system\n");
        writer.close();
        // The list path goes through the scan.signatures system property, which restore clears
        // again because system properties outlive the test.
        System.setProperty("scan.signatures", signatures.getPath());
        // The default time zone is JVM-wide and one test replaces it, so it is saved here and put
        // back in restore.
        savedTimeZone = TimeZone.getDefault();
    }

    @After
    public void restore() {
        System.clearProperty("scan.signatures");
        TimeZone.setDefault(savedTimeZone);
    }

    /**
     * Installs a bare package; the system flag is what separates the apps that only a deep scan
     * looks at.
     */
    private void install(String packageName, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * The status label is the ShieldView's second child, the TextView it adds after the image.
     */
    private static String status(MainActivity main) {
        ShieldView shield = main.findViewById(R.id.shieldView);
        return ((TextView) shield.getChildAt(1)).getText().toString();
    }

    private static int statusColor(MainActivity main) {
        return ((TextView) main.findViewById(R.id.statusTV)).getCurrentTextColor();
    }

    @Test
    public void quickScanFromShieldFindsThreatShownOnMainScreen() {
        install("com.bad.user", false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.shieldView).performClick();
        AntiVirusActivity scan = openStarted(main, AntiVirusActivity.class);
        assertEquals("1 threats found", text(scan, R.id.scanResultTV));
        ListView threats = scan.findViewById(R.id.threatList);
        assertEquals(1, threats.getAdapter().getCount());
        // Tapping the first threat row asks to uninstall that package through ACTION_DELETE with a
        // package: URI.
        threats.performItemClick(null, 0, 0);
        Intent uninstall = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.bad.user", uninstall.getDataString());

        controller.pause().resume();
        assertEquals("1 threats found", status(main));
        assertEquals(Color.parseColor("#F57C00"), statusColor(main));

        // Once the bad package is gone, the status falls back to the last scan time, which is
        // today.
        shadowOf(app.getPackageManager()).deletePackage("com.bad.user");
        controller.pause().resume();
        assertEquals("Last scan: today", status(main));
        assertEquals(Color.parseColor("#1E88E5"), statusColor(main));
    }

    @Test
    public void deepScanAlsoLooksAtSystemApps() {
        install("com.bad.system", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The status label starts a quick scan, which skips FLAG_SYSTEM apps and so finds nothing.
        main.findViewById(R.id.statusTV).performClick();
        assertEquals(app.getString(R.string.no_threats_found), text(openStarted(main, AntiVirusActivity.class), R.id.scanResultTV));

        main.findViewById(R.id.deepScanContainer).performClick();
        AntiVirusActivity deep = openStarted(main, AntiVirusActivity.class);
        assertEquals("1 threats found", text(deep, R.id.scanResultTV));
        assertTrue(PrefsUtil.getBoolean(app, false, "user_quick_scanned"));
    }

    @Test
    public void statusTextAndExpiryFollowTheLastScanTime() {
        // Local time is set to noon, so 13 hours ago is on the previous date but under 24 hours.
        long now = System.currentTimeMillis();
        // Shifts the default zone so that local time is noon. At 15:00 UTC, sinceNoon is 3 hours
        // and the offset is -3 hours; at 05:00 UTC, sinceNoon is -7 hours and the offset is +7
        // hours. The value stays within 12 hours, so the int cast cannot overflow.
        long sinceNoon = (now % (24 * HOUR)) - 12 * HOUR;
        TimeZone.setDefault(new SimpleTimeZone((int) -sinceNoon, "noon"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals("Never scanned", status(main));
        assertEquals(Color.parseColor("#F57C00"), statusColor(main));
        assertTrue(ScanUtils.isScanExpired(app));

        // A scan 1 hour ago reads today; 13 hours ago falls on the previous date and shows that
        // date; 49 and 73 hours read as 2 and 3 days ago. Only the 73-hour scan counts as expired.
        long[] scanned = {now - HOUR, now - 13 * HOUR, now - 49 * HOUR, now - 73 * HOUR};
        String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(now - 13 * HOUR);
        String[] expected = {"Last scan: today", "Last scan: " + yesterday, "Last scan: 2 days ago", "Last scan: 3 days ago"};
        boolean[] expired = {false, false, false, true};
        for (int i = 0; i < scanned.length; i++) {
            PrefsUtil.saveLong(app, scanned[i], "latest_antiviurs_scanned");
            controller.pause().resume();
            assertEquals(expected[i], status(main));
            assertEquals(expired[i], ScanUtils.isScanExpired(app));
            assertEquals(Color.parseColor(expired[i] ? "#F57C00" : "#1E88E5"), statusColor(main));
        }
        // Checks the premise: 13 hours before local noon falls on a different date than now.
        assertFalse(yesterday.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(now)));
    }
}
