/*
 * Registers for ACTION_BATTERY_CHANGED in onCreate. The sticky intent returned by registration
 * draws the first notification at once, and each later broadcast redraws it under the same id.
 * START_STICKY asks the system to recreate the service after it is killed, and onCreate then
 * registers again. onDestroy removes the receiver.
 */
package com.xyz.clean.master.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.xyz.clean.master.MainActivity;
import com.xyz.clean.master.R;

/**
 * Observes the battery through its sticky broadcast and keeps one ongoing notification showing its
 * level and temperature; a tap opens the main screen.
 */
public class MobileInfoObserveService extends Service {

    /**
     * A fixed id, so each notify replaces the earlier notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1001;
    /**
     * Also sent as the NOTIFICATION_NAME extra in the main screen's intent.
     */
    private static final String CHANNEL_ID = "mobile_info";

    private BroadcastReceiver batteryReceiver;
    private NotificationManager manager;

    @Override
    public void onCreate() {
        super.onCreate();
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from Android 8.0. IMPORTANCE_LOW shows the notification
        // without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showNotification(intent);
            }
        };
        // The current sticky broadcast is returned right away, or null if none was ever sent.
        Intent battery = registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            showNotification(battery);
        }
    }

    private void showNotification(Intent battery) {
        // Percent is level*100/scale in integer math: 45/100 gives 45, and 3/5 gives 60.
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Tenths of a degree: 315 becomes 31.5.
        float temperature = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("NOTIFICATION_NAME", CHANNEL_ID);
        // The activity is started from a service context, which has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT reuses the request-code-0 PendingIntent and refreshes its extras.
        // FLAG_IMMUTABLE is the mutability flag Android 12 requires.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // setOngoing keeps the user from swiping the notification away.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_shield_blue)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.notification_battery, level * 100 / scale, temperature))
                .setContentIntent(pendingIntent)
                .setOngoing(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated startService calls only reach this method, not onCreate, so no second receiver
        // is registered.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
