/*
 * Fakes a device's battery report for tests.
 */
package com.melvetro.batterysaver;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/** Sends the sticky battery broadcast that a device would. */
public final class BatteryBroadcast {

    private BatteryBroadcast() {
    }

    public static void send(Context context, int level, int status, int health) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
        battery.putExtra(BatteryManager.EXTRA_STATUS, status);
        battery.putExtra(BatteryManager.EXTRA_HEALTH, health);
        // These are tenths of a degree and millivolts, so the screen shows 31.2 °C and 4.123 V.
        battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 312);
        battery.putExtra(BatteryManager.EXTRA_VOLTAGE, 4123);
        // Sticky, so receivers registered afterwards still get this intent as their first reading.
        context.sendStickyBroadcast(battery);
    }
}
