package com.melvetro.batterysaver.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;
import android.os.SystemClock;

/**
 * Watches the battery level and estimates the hours left: to empty while discharging, to full
 * while charging.
 */
public class UsesUpdateService extends Service {

    /** Hours left; 0 while the estimate is still being made. */
    public static float remainingHours;

    /** Best boost percent so far, raised by MainActivity. */
    public static float bestBoostPercent;

    private int noteLevel = -1;
    private long noteTime;
    private boolean charging;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;
            long now = SystemClock.elapsedRealtime();

            if (noteLevel < 0 || isCharging != charging) {
                // Start, or a change between charging and discharging: measure anew.
                noteLevel = level;
                noteTime = now;
                charging = isCharging;
                remainingHours = 0;
            } else if (level != noteLevel) {
                float levelsPerHour = Math.abs(level - noteLevel) * 3600000f / (now - noteTime);
                remainingHours = (charging ? 100 - level : level) / levelsPerHour;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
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
