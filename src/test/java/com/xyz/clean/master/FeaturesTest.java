/*
 * Robolectric tests of the main screen's junk, boost and cooler rows, and of the rating offer on
 * result screens. Files, running processes and battery state are set up through the file system
 * and Robolectric shadows. The tests follow each row's intent to the screen it opens and check the
 * text shown there.
 */
package com.xyz.clean.master;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.Formatter;

import com.xyz.clean.master.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeaturesTest extends AppTestSupport {

    /**
     * Creates the directory chain if needed and writes size zero bytes to junk.tmp, so the file's
     * length is exactly size.
     */
    private static File junk(File dir, int size) throws Exception {
        dir.mkdirs();
        File file = new File(dir, "junk.tmp");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    private static ActivityManager.RunningAppProcessInfo process(String name, int pid) {
        return new ActivityManager.RunningAppProcessInfo(name, pid, new String[] {name});
    }

    @Test
    public void junkRowFindsCleansAndShowsCacheFiles() throws Exception {
        File own = junk(app.getCacheDir(), 1000);
        // The second file sits in another app's cache on external storage, so cleaning covers both
        // places.
        File other = junk(new File(Environment.getExternalStorageDirectory(), "Android/data/com.other.app/cache"), 2000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.junkContainer).performClick();
        CleanerActivity cleaner = openStarted(main, CleanerActivity.class);
        // 1000 + 2000 = 3000 bytes, formatted with the platform formatter for the current locale.
        String size = Formatter.formatFileSize(app, 3000);
        assertEquals("Junk found: " + size, text(cleaner, R.id.junkSizeTV));

        cleaner.findViewById(R.id.cleanBtn).performClick();
        assertFalse(own.exists());
        assertFalse(other.exists());
        assertTrue(cleaner.isFinishing());
        assertEquals(size + " of junk cleaned", text(openStarted(cleaner, ResultActivity.class), R.id.resultTV));
        // A clean time is stored under latest_cleaned in the default shared preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("latest_cleaned", 0) > 0);

        // Within 10 minutes the row opens the result directly.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.findViewById(R.id.junkContainer).performClick();
        assertEquals("Your phone was just cleaned", text(openStarted(again, ResultActivity.class), R.id.resultTV));
    }

    @Test
    public void boostRowStopsOtherRunningApps() {
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Three processes, one of them this app. Two stopped shows that the app skips itself, and
        // getBackgroundPackage, the last package killed, shows that the others are stopped in list
        // order.
        shadowOf(manager).setProcesses(Arrays.asList(process(app.getPackageName(), android.os.Process.myPid()),
                process("com.other.one", 2), process("com.other.two", 3)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.boostContainer).performClick();
        BoostResultActivity boost = openStarted(main, BoostResultActivity.class);
        assertTrue(text(boost, R.id.resultTV).startsWith("2 apps stopped"));
        assertEquals("com.other.two", shadowOf(manager).getBackgroundPackage());
    }

    @Test
    public void coolerRowShowsBatteryTemperature() {
        // Battery temperature comes in tenths of a degree: 365 reads as 36.5 °C.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 365));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.coolerContainer).performClick();
        CoolerResultActivity cooler = openStarted(main, CoolerResultActivity.class);
        assertEquals("Battery temperature: 36.5 °C", text(cooler, R.id.resultTV));
    }

    @Test
    public void resultOpensRatingDialogUntilUserRated() {
        BoostResultActivity first = Robolectric.buildActivity(BoostResultActivity.class).setup().get();
        // Back on the first result screen, before any rating, starts the rating dialog with type 1
        // and finishes; after idle, the booster interstitial is shown.
        first.onBackPressed();
        Intent rating = shadowOf(first).getNextStartedActivity();
        assertEquals(RatingStarActivity.class.getName(), rating.getComponent().getClassName());
        assertEquals(1, rating.getIntExtra("ratting_star_type", 0));
        assertTrue(first.isFinishing());
        idle();
        assertTrue(logged("AdSdk", "show oid=booster_interstitial_oid"));

        // Once the rating flag is set, back starts no rating dialog.
        PrefsUtil.putBoolean(app, true, "rating_star_click_key");
        CoolerResultActivity second = Robolectric.buildActivity(CoolerResultActivity.class).setup().get();
        second.onBackPressed();
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}
