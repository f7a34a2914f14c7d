/*
 * Starts MobileInfoObserveService through ServiceStarter for any broadcast it receives; the
 * intent's action is never checked.
 */
package com.xyz.clean.master.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xyz.clean.master.service.ServiceStarter;

/**
 * Woken by the application's start; starts the background service.
 */
public class WakeUpRecevier extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ServiceStarter.start(context);
    }
}
