package com.xyz.clean.master;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.xyz.clean.master.base.BaseActivity;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Finds the junk the app can reach, the files in cache folders, and deletes it on request.
 */
public class CleanerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Absolute paths in a set keep a folder reached twice only once, so its size is not added
     * twice. For example, the own external cache also appears under Android/data. The set also
     * iterates in insertion order.
     */
    private final Set<File> cacheDirs = new LinkedHashSet<File>();
    /**
     * A byte total from onCreate. It only decides the text and whether the button shows.
     */
    private long junkSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cleaner);
        addCacheDir(getCacheDir());
        addCacheDir(getExternalCacheDir());
        // listFiles gives null when the folder is missing or unreadable, and then only the app's
        // own caches are used.
        File[] appDirs = new File(Environment.getExternalStorageDirectory(), "Android/data").listFiles();
        if (appDirs != null) {
            for (File appDir : appDirs) {
                addCacheDir(new File(appDir, "cache"));
            }
        }
        for (File dir : cacheDirs) {
            junkSize += clean(dir, false);
        }

        TextView junkText = findViewById(R.id.junkSizeTV);
        View cleanButton = findViewById(R.id.cleanBtn);
        if (junkSize > 0) {
            junkText.setText(getString(R.string.junk_found, Formatter.formatFileSize(this, junkSize)));
            cleanButton.setOnClickListener(this);
        } else {
            junkText.setText(R.string.junk_none);
            cleanButton.setVisibility(View.GONE);
        }
    }

    private void addCacheDir(File dir) {
        // Drops the null that getExternalCacheDir gives without external storage, and drops paths
        // that are not existing folders.
        if (dir != null && dir.isDirectory()) {
            cacheDirs.add(dir.getAbsoluteFile());
        }
    }

    /**
     * Adds up the sizes of the files under dir, deleting them when delete is true; dir itself
     * stays.
     */
    private static long clean(File dir, boolean delete) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // A subfolder is emptied before its own delete below, since a folder only deletes
                // once empty. Example: a.txt of 100 bytes plus sub/b of 50 bytes totals 150.
                if (file.isDirectory()) {
                    size += clean(file, delete);
                } else {
                    // Only file lengths are summed; a folder adds just its contents.
                    size += file.length();
                }
                if (delete) {
                    // The delete result is ignored, so a file that stays is still counted in the
                    // total.
                    file.delete();
                }
            }
        }
        return size;
    }

    @Override
    public void onClick(View v) {
        long cleaned = 0;
        for (File dir : cacheDirs) {
            // The folders are measured again at click time, so the reported size is what existed
            // when the button was pressed, not junkSize.
            cleaned += clean(dir, true);
        }
        // This key goes into the default shared preferences, not the "clean_master_prefs" file
        // that PrefsUtil reads.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putLong("latest_cleaned", System.currentTimeMillis()).apply();
        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra(ResultActivity.EXTRA_CLEANED_SIZE, cleaned);
        startActivity(intent);
        // Finishing here means back from ResultActivity does not return to this screen.
        finish();
    }

    @Override
    protected String getBannerOid() {
        return "cleaner_oid";
    }
}
