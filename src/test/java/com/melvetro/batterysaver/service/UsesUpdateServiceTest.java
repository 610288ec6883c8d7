/*
 * Drives UsesUpdateService's estimate through a discharge, a switch to charging and a charge,
 * moving the looper clock between sticky battery broadcasts.
 */
package com.melvetro.batterysaver.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.BatteryManager;
import android.os.Looper;

import com.melvetro.batterysaver.BatteryBroadcast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UsesUpdateServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void battery(int level, int status, Duration later) {
        // Moving the clock first makes elapsedRealtime differ between readings.
        shadowOf(Looper.getMainLooper()).idleFor(later);
        BatteryBroadcast.send(app, level, status, BatteryManager.BATTERY_HEALTH_GOOD);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void estimatesHoursToEmptyAndToFullAndRestartsOnStateChange() {
        BatteryBroadcast.send(app, 80, BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_HEALTH_GOOD);
        // Set to 5 to show that the first reading resets it to 0.
        UsesUpdateService.remainingHours = 5;
        Robolectric.buildService(UsesUpdateService.class).create().startCommand(0, 1);
        assertEquals(0, UsesUpdateService.remainingHours, 0);

        battery(79, BatteryManager.BATTERY_STATUS_DISCHARGING, Duration.ofMinutes(36));
        // One level in 0.6 h is 1.67 levels an hour, and 79 / 1.67 = 47.4 h.
        assertEquals(47.4, UsesUpdateService.remainingHours, 0.01);

        battery(50, BatteryManager.BATTERY_STATUS_CHARGING, Duration.ofMinutes(1));
        // The switch to charging starts a new measurement.
        assertEquals(0, UsesUpdateService.remainingHours, 0);

        battery(52, BatteryManager.BATTERY_STATUS_CHARGING, Duration.ofMinutes(12));
        // Two levels in 0.2 h is 10 levels an hour, and (100 - 52) / 10 = 4.8 h to full.
        assertEquals(4.8, UsesUpdateService.remainingHours, 0.01);
    }
}
