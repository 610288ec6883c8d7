/*
 * Checks MainActivity under Robolectric against faked device state. Each test sends a sticky
 * battery broadcast before building the activity, so the first reading is there during setup.
 * Memory, running processes, app ops and resolvable intents are set through shadows. Helpers read
 * texts, the resource a background came from, started intents, and Logcat lines written by the ad
 * and analytics stubs. Time moves with the main looper, which drives the screen's per-second
 * updates and the boost's delayed steps.
 */
package com.melvetro.batterysaver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.melvetro.batterysaver.BatteryBroadcast;
import com.melvetro.batterysaver.service.UsesUpdateService;
import com.mobileplus.battery.oppo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Bytes in a mebibyte; it is a long, so 4000 * MB does not overflow int.
     */
    private static final long MB = 1 << 20;

    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // The field is static in the service, so it is reset before each test; 0 shows as the
        // estimating text.
        UsesUpdateService.remainingHours = 0;
        // 3000 of 4000 MB in use, which is 75%.
        memory(4000 * MB, 1000 * MB);
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable());
    }

    /**
     * Replaces what ActivityManager reports; a later call within a test models freed memory.
     */
    private void memory(long total, long available) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = total;
        memory.availMem = available;
        shadowOf(activityManager).setMemoryInfo(memory);
    }

    /**
     * The broadcast must come before setup, which creates, starts and resumes the activity and
     * reads the battery level then.
     */
    private void start(int level, int status) {
        BatteryBroadcast.send(app, level, status, BatteryManager.BATTERY_HEALTH_GOOD);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void battery(int level, int status, int health) {
        BatteryBroadcast.send(app, level, status, health);
        // Runs the delivery of the broadcast to registered receivers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void idle(int seconds) {
        // Advances the clock and runs every task that falls due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int background(int id) {
        // Gives the drawable resource the background was loaded from, so it can be compared with
        // R.drawable ids.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void startFillsTheScreenAndStartsTheService() {
        start(42, BatteryManager.BATTERY_STATUS_DISCHARGING);

        assertEquals("42%", text(R.id.bt_level));
        // With no other process set up, the grid holds one entry.
        assertEquals(1, ((GridView) activity.findViewById(R.id.gridView)).getAdapter().getCount());
        // Robolectric records the started service instead of running it.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UsesUpdateService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void batteryStatusShowsLevelStateHealthTemperatureAndVoltage() {
        start(42, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // Level 42 falls in the b8 range; see levelPicksItsBackgroundByRange.
        assertEquals(R.drawable.b8, background(R.id.bt_level));
        assertEquals(app.getString(R.string.rmt_text), text(R.id.rmt_text));
        assertEquals(View.GONE, activity.findViewById(R.id.charging_indicator).getVisibility());
        assertEquals(" " + app.getString(R.string.good), text(R.id.hlt));
        // 312 tenths of a degree and 4123 millivolts, as sent by BatteryBroadcast.
        assertEquals("31.2 \u00B0C", text(R.id.tmp));
        assertEquals("4.123 V", text(R.id.vlt));

        // Only a broadcast, with no new activity: the registered receiver updates the indicator,
        // the label and the health text.
        battery(60, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_HEALTH_OVERHEAT);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.charging_indicator).getVisibility());
        assertEquals(app.getString(R.string.rmt_ch_text), text(R.id.rmt_text));
        assertEquals(" " + app.getString(R.string.ovheating), text(R.id.hlt));
    }

    @Test
    public void levelPicksItsBackgroundByRange() {
        // Every level checked here matches level / 5 rounded down: 5 and 6 give b1, 11 gives b2,
        // 42 gives b8 and 100 gives b20.
        start(5, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(R.drawable.b1, background(R.id.bt_level));
        battery(6, BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_HEALTH_GOOD);
        assertEquals(R.drawable.b1, background(R.id.bt_level));
        battery(11, BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_HEALTH_GOOD);
        assertEquals(R.drawable.b2, background(R.id.bt_level));
        battery(100, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_HEALTH_GOOD);
        assertEquals(R.drawable.b20, background(R.id.bt_level));
    }

    @Test
    public void everySecondShowsTimeLeftAndMemory() {
        start(42, BatteryManager.BATTERY_STATUS_DISCHARGING);
        String estimating = app.getString(R.string.est);
        assertEquals(estimating, text(R.id.rmt));
        // The message is the text itself, shown on failure. 3000 MB used is 2.93 GB, so the start
        // of the text is fixed whatever follows the slash.
        assertTrue(text(R.id.ram), text(R.id.ram).startsWith(" 75% (2.93 GB/"));

        UsesUpdateService.remainingHours = 2.75f;
        idle(1);
        // 2.75 h is 2 h plus 0.75 × 60 = 45 min.
        assertEquals("2h 45m", text(R.id.rmt));

        UsesUpdateService.remainingHours = Float.POSITIVE_INFINITY;
        idle(1);
        // An infinite estimate shows the same text as 0.
        assertEquals(estimating, text(R.id.rmt));
    }

    /**
     * Installs each package with an icon and reports it as a running process named after it.
     */
    private void runningApps(String... packages) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String packageName : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            shadowOf(app.getPackageManager()).installPackage(info);
            shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable());
            // The arguments are the process name, pid 0 and no package list.
            processes.add(new ActivityManager.RunningAppProcessInfo(packageName, 0, null));
        }
        shadowOf(activityManager).setProcesses(processes);
    }

    @Test
    public void boostKillsBackgroundProcessesSetsBrightnessAndReportsFreedMemory() throws Exception {
        runningApps("com.example.one", "com.example.two");
        start(42, BatteryManager.BATTERY_STATUS_DISCHARGING);

        click(R.id.boost);
        // Disabled as soon as the click is handled, before any time passes.
        assertFalse(activity.findViewById(R.id.boost).isEnabled());
        // The shadow keeps only the last package killed, so this shows the loop reached the second
        // one.
        assertEquals("com.example.two", shadowOf(activityManager).getBackgroundPackage());
        // 200 MB more is free while the boost runs; 200 of 4000 MB is the 5% checked below.
        memory(4000 * MB, 1200 * MB);
        // Ten seconds covers the boost's delayed steps.
        idle(10);

        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(100, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        // Robolectric runs a repeating view animation's repeats back to back, so the status bar
        // ends before the freed memory is measured; on a device it ends 5 s in, on this boost's value.
        assertTrue(text(R.id.status_bar_text).matches(app.getString(R.string.boosed_text) + " \\d+%"));
        assertEquals(5, UsesUpdateService.bestBoostPercent, 0.01);
        assertEquals(2, ((GridView) activity.findViewById(R.id.gridView)).getAdapter().getCount());
        // Re-enabled once the boost is done.
        assertTrue(activity.findViewById(R.id.boost).isEnabled());

        // Where the app may not write settings, the system's screen for it opens instead.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        // A second boost, this time without the write-settings permission.
        click(R.id.boost);
        idle(10);
        Intent writeSettings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, writeSettings.getAction());
        // The package URI makes the system screen open for this app.
        assertEquals("package:" + app.getPackageName(), writeSettings.getDataString());
    }

    @Test
    public void fastChargeOpensItsScreenOnlyWhileCharging() {
        start(42, BatteryManager.BATTERY_STATUS_DISCHARGING);
        click(R.id.fastcharge);
        // Not charging, so a toast shows instead of the screen.
        assertEquals(app.getString(R.string.ps_not_connected), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Same level, now charging, delivered to the live activity.
        battery(42, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_HEALTH_GOOD);
        click(R.id.fastcharge);
        assertEquals(FastChargingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void powerUsageOpensTheUsageScreenOnlyWhereOneResolves() {
        start(42, BatteryManager.BATTERY_STATUS_DISCHARGING);
        click(R.id.poweruses);
        // Robolectric's package manager resolves nothing for this action yet, so no activity
        // starts.
        assertNull(shadowOf(activity).getNextStartedActivity());

        Intent usage = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "PowerUsageSummary";
        // Once an activity resolves, the click starts the usage intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(usage, info);
        click(R.id.poweruses);
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void settingsOpensItsScreenLogsAndShowsTheInterstitial() {
        start(42, BatteryManager.BATTERY_STATUS_DISCHARGING);
        click(R.id.settings);
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Both lines come from the stubs: the analytics logger's event and the interstitial's
        // show.
        assertTrue(logged("MainScreen_ButtonSetting_Clicked"));
        assertTrue(logged("interstitial shown"));
    }

    @Test
    public void appEventsFollowResumeAndPause() {
        start(42, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // Written by the stub logger's activateApp while the activity resumes.
        assertTrue(logged("activate"));
        controller.pause();
        assertTrue(logged("deactivate"));
    }

    /**
     * Searches every captured Logcat message by substring, so "activate" also matches
     * "deactivate".
     */
    private boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void backAsksBeforeClosing() {
        start(42, BatteryManager.BATTERY_STATUS_DISCHARGING);
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Back shows the exit question instead of closing at once.
        assertEquals(app.getString(R.string.exit_msg), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the dismissal that the button click posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The negative button keeps the activity open; the positive button below finishes it.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedBannerGivesWayToTheNativeAd() {
        start(42, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // Delivers the banner stub's posted no-fill failure, then the native ad stub's posted
        // load.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.native_ad).getVisibility());
        assertFalse(text(R.id.native_ad_title).isEmpty());

        activity.bannerAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        shadowOf(Looper.getMainLooper()).idle();
        // A second failed banner refills the native ad in place, so each container still has a
        // single child.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.native_ad)).getChildCount());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ad_choices_container)).getChildCount());
    }

    @Test
    public void closingStopsUpdatesAndUnregistersTheReceiver() {
        start(42, BatteryManager.BATTERY_STATUS_DISCHARGING);
        String ram = text(R.id.ram);
        controller.pause().stop().destroy();

        // Memory and battery change after destroy, and neither change reaches the screen, even two
        // seconds later.
        memory(4000 * MB, 3000 * MB);
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_HEALTH_GOOD);
        idle(2);
        assertEquals(ram, text(R.id.ram));
        assertEquals("42%", text(R.id.bt_level));
    }

    @Test
    public void otherScreensOpenWithTheirTitles() {
        // Each screen's layout root must be a TextView that carries the title.
        assertTitle(Robolectric.buildActivity(FastChargingActivity.class).setup().get(), R.string.fast_charging_title);
        assertTitle(Robolectric.buildActivity(SettingActivity.class).setup().get(), R.string.settings_text);
    }

    private void assertTitle(Activity screen, int title) {
        // The first child of the content frame is the layout's root view; the cast fails if it is
        // not a TextView.
        TextView content = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(title), content.getText().toString());
    }
}
