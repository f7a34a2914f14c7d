package com.kochava.base;

import android.support.annotation.NonNull;

/** Stand-in for the Kochava attribution SDK: the callback Tracker answers once per configure call. */
public interface AttributionUpdateListener {

    void onAttributionUpdated(@NonNull String attribution);
}
