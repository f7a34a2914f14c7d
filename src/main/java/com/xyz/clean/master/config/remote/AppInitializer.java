/*
 * Reads the asset fully into memory, parses it as JSON and hands it to RemoteConfig; once loaded,
 * later calls return early.
 */
package com.xyz.clean.master.config.remote;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Loads the remote config document (assets/remote_config.json) into RemoteConfig once per process.
 */
public class AppInitializer {

    public static void init(Context context) {
        if (RemoteConfig.isLoaded()) {
            return;
        }
        try {
            InputStream in = context.getAssets().open("remote_config.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Copies in 4096-byte chunks until read returns -1 at end of stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            RemoteConfig.setConfig(new JSONObject(out.toString("UTF-8")));
        } catch (Exception e) {
            // A missing asset or bad JSON leaves RemoteConfig unloaded, so getters give their
            // defaults and the next init call tries again.
            Log.e("AppInitializer", "remote config not loaded", e);
        }
    }
}
