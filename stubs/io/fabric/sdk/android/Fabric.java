package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

/** Stand-in for the Fabric SDK: with() only records the call and the kits it was given in Logcat. */
public class Fabric {

    private static final String TAG = "Fabric";

    /**
     * The kits are never initialized, unlike the real Fabric.with, which starts each kit it is
     * given.
     */
    public static void with(Context context, Crashlytics... kits) {
        StringBuilder names = new StringBuilder("[");
        if (kits != null) {
            for (int i = 0; i < kits.length; i++) {
                if (i > 0) {
                    names.append(", ");
                }
                names.append(kits[i] == null ? "null" : kits[i].getClass().getSimpleName());
            }
        }
        names.append("]");
        Log.d(TAG, "with context=" + (context == null ? null : context.getClass().getSimpleName())
                + " kits=" + names);
    }
}
