package com.nq.antivirus.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the antivirus scan SDK: scan() checks installed package names against a plain-text
 * list of known-bad names (one per line, '#' comments) whose path is the system property
 * "scan.signatures".
 */
public class ScanController {

    private static final String TAG = "ScanController";

    private static ScanController instance;

    private Context context;

    private ScanController(Context context) {
        this.context = context;
    }

    public static synchronized ScanController getInstance(Context context) {
        if (instance == null) {
            instance = new ScanController(appContext(context));
        } else if (context != null) {
            instance.context = appContext(context);
        }
        return instance;
    }

    /** Returns 0 when the controller has a context to scan with, -1 otherwise. */
    public int init(Context context, boolean debug) {
        if (context != null) {
            this.context = appContext(context);
        }
        int status = this.context != null ? 0 : -1;
        Log.d(TAG, "init context=" + (context == null ? null : context.getClass().getSimpleName())
                + " debug=" + debug + " status=" + status);
        return status;
    }

    public List<String> scan(boolean deep) {
        List<String> threats = new ArrayList<String>();
        int looked = 0;
        if (context != null) {
            Set<String> bad = readSignatures();
            List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(0);
            for (ApplicationInfo app : apps) {
                // A quick scan skips system apps; a deep scan looks at everything.
                if (!deep && (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                looked++;
                if (bad.contains(app.packageName)) {
                    threats.add(app.packageName);
                }
            }
        }
        Log.d(TAG, "scan deep=" + deep + " apps=" + looked + " threats=" + threats);
        return threats;
    }

    private static Set<String> readSignatures() {
        Set<String> names = new HashSet<String>();
        String path = System.getProperty("scan.signatures");
        if (path == null || !new File(path).isFile()) {
            return names;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#")) {
                    names.add(line);
                }
            }
        } catch (IOException e) {
            Log.d(TAG, "readSignatures path=" + path + " error=" + e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return names;
    }

    private static Context appContext(Context context) {
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }
}
