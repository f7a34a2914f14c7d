/*
 * The single place that starts MobileInfoObserveService with an explicit intent. Later calls reach
 * the running instance's onStartCommand.
 */
package com.xyz.clean.master.service;

import android.content.Context;
import android.content.Intent;

public class ServiceStarter {

    public static void start(Context context) {
        context.startService(new Intent(context, MobileInfoObserveService.class));
    }
}
