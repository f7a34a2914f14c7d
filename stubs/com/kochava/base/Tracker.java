package com.kochava.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the Kochava attribution SDK: configure() logs the settings and, on the main looper,
 * stores a small attribution JSON built from the app guid and hands it once to the listener.
 */
public class Tracker {

    private static final String TAG = "Kochava";

    private static volatile String attribution = "";

    public static void configure(Configuration configuration) {
        if (configuration == null) {
            Log.d(TAG, "configure configuration=null");
            return;
        }
        final String guid = configuration.appGuid == null ? "" : configuration.appGuid;
        final AttributionUpdateListener listener = configuration.listener;
        Log.d(TAG, "configure appGuid=" + configuration.appGuid + " logLevel=" + configuration.logLevel
                + " listener=" + (listener != null));
        // No network here, so the answer is always "not attributed" for this guid.
        final String result = "{\"attribution\":\"false\",\"app_guid\":" + JSONObject.quote(guid) + "}";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                attribution = result;
                Log.d(TAG, "onAttributionUpdated attribution=" + result);
                if (listener != null) {
                    listener.onAttributionUpdated(result);
                }
            }
        });
    }

    public static String getAttribution() {
        String value = attribution;
        Log.d(TAG, "getAttribution attribution=" + value);
        return value;
    }

    public static class Configuration {

        private String appGuid;
        private int logLevel;
        private AttributionUpdateListener listener;

        public Configuration(Context context) {
            Log.d(TAG, "Configuration context=" + (context == null ? null : context.getClass().getSimpleName()));
        }

        public Configuration setAppGuid(String appGuid) {
            Log.d(TAG, "setAppGuid appGuid=" + appGuid);
            this.appGuid = appGuid;
            return this;
        }

        /**
         * The level is only recorded and never changes what is logged, unlike the real Kochava
         * configuration, where it sets the SDK's log verbosity.
         */
        public Configuration setLogLevel(int logLevel) {
            Log.d(TAG, "setLogLevel logLevel=" + logLevel);
            this.logLevel = logLevel;
            return this;
        }

        public Configuration setAttributionUpdateListener(AttributionUpdateListener listener) {
            Log.d(TAG, "setAttributionUpdateListener listener=" + (listener != null));
            this.listener = listener;
            return this;
        }
    }
}
