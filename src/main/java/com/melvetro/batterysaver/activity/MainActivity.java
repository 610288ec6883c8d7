/*
 * Drives the main battery screen. A sticky battery broadcast receiver fills in level, charging
 * state, health, temperature and voltage, while a once-a-second runnable refreshes the
 * remaining-time estimate read from UsesUpdateService and the RAM line. A boost press chains
 * animations through shared fields: it snapshots free memory, kills background processes and shows
 * their icons, and when the shrinking icon animation ends a delayed step measures the gain into
 * boostPercent and plays a finishing spin that re-enables the button. A parallel status bar slide
 * reports boostPercent on its last frame, and banner, native and interstitial ads are loaded
 * around these screens.
 */
package com.melvetro.batterysaver.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvetro.batterysaver.ActivityHelper;
import com.melvetro.batterysaver.service.UsesUpdateService;
import com.melvetro.batterysaver.widget.GaugeView;
import com.crashlytics.android.Crashlytics;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mobileplus.battery.oppo.R;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * UI state lives in fields because the listeners and runnables built in onCreate read and rewrite
 * it later; field initializers such as helper, batteryReceiver and repeatCounter run at
 * construction, so they are already set when onCreate uses them.
 */
public class MainActivity extends Activity {

    private static final String TAG = MainActivity.class.getName();

    ActivityHelper helper = new ActivityHelper(this);

    ImageView statusBar, chargingIndicator, boostBackground, boostFront;
    TextView batteryLevel, remainingTime,
            remainingTimeText, temperature, temperatureText, healthText, runningApps,
            settingsText, powerUsesText, boostText, fastChargeText, ramValue,
            ramLabel, voltage, voltageText, health, appName;
    Button fastChargeButton, boostButton, settingsButton, powerUsesButton;
    /**
     * The refresh runnable reposts itself on this handler every second, and onDestroy removes it
     * by the same reference, so both must stay the same objects for the loop to stop.
     */
    Runnable updateRunnable;
    Handler handler;
    SharedPreferences preferences;
    boolean isBoosting = false;
    /**
     * Attached to animationSet only while the shrink phase of a boost runs; its end callback
     * drives the post-boost measurement and grid refresh.
     */
    Animation.AnimationListener boostEndListener;
    TranslateAnimation statusBarAnimation;
    Animation chargingAnimation;
    /**
     * boostSpinAnimation spins the button during a boost, rotateSetAnimation is the rotation
     * reused in every rebuild of animationSet, and boostDoneAnimation is the finishing spin whose
     * end re-enables the button.
     */
    RotateAnimation boostSpinAnimation, rotateSetAnimation, boostDoneAnimation;
    ScaleAnimation scaleAnimation;
    /**
     * One AnimationSet instance is attached to every grid cell by IconAdapter, so replacing its
     * children changes what all icons play.
     */
    AnimationSet animationSet;
    Animation.AnimationListener statusBarAnimationListener;
    Typeface typeface;
    GridView appGrid;
    /**
     * Display width in pixels, used as the off-screen start offset of the status bar slide.
     */
    int screenWidth;
    GaugeView temperatureGauge, voltageGauge;
    Activity activity;
    AdView bannerAd;
    AppEventsLogger appEventsLogger;
    /**
     * Written by the boost click and the delayed post-boost step, read by the status bar end
     * listener; boostPercent is the gain as a share of total RAM, not of the earlier free memory.
     */
    float memoryAfterBoost = 0;
    float memoryBeforeBoost = 0;
    float boostPercent = 0;
    /**
     * Requested at start, on back press and after each show, so a later isLoaded check has a
     * chance to find an ad ready.
     */
    InterstitialAd interstitialAd;
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    private LinearLayout nativeAdView;

    /**
     * Both are replaced with a new list and a new adapter each time the running-app icons are
     * collected.
     */
    private IconAdapter gridAdapter;
    private ArrayList<Drawable> appIcons;


    /**
     * Compares the fully qualified class name against every running service the ActivityManager
     * reports; Integer.MAX_VALUE asks for the whole list rather than a capped count. onCreate uses
     * it to avoid starting UsesUpdateService a second time.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called only from the banner failure listener. The container is made visible before the
     * request so populateNativeAd has a place to inflate into; the request is asynchronous, and
     * the listener either fills the container or hides it again so no empty slot remains.
     */
    private void loadNativeAd() {
        nativeAdContainer.setVisibility(View.VISIBLE);

        nativeAd = new NativeAd(this, "YOUR_PLACEMENT_ID");
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // Inflate Native Ad into Container
                populateNativeAd();
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, adError.toString());
                nativeAdContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    /**
     * Binds the loaded nativeAd to a freshly inflated layout. Inflating with attachToRoot false
     * returns the layout itself, so it can be cast and added after the old content is removed.
     * Only the call-to-action button is registered as clickable, with the whole container passed
     * as the ad's view.
     */
    private void populateNativeAd() {
        // Unregister last ad
        if (nativeAd != null) {
            // Needed because registerViewForInteraction at the end of this method registers the
            // same container again each time it runs.
            nativeAd.unregisterView();
        }

        // Add the Ad view into the ad container.
        nativeAdView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.native_facebook_height_300, nativeAdContainer, false);
        // The last ad's view, with its AdChoices, makes way for this one.
        nativeAdContainer.removeAllViews();
        nativeAdContainer.addView(nativeAdView);

        // Create native UI using the ad metadata.
        ImageView nativeAdIcon = (ImageView) nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
        Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdBody.setText(nativeAd.getAdBody());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        // Display the ad icon.
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

        // Show the ad media.
        nativeAdMedia.setNativeAd(nativeAd);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
        // The AdChoices container is found through the activity's findViewById, which searches the
        // whole content view, including the nativeAdView just added.
        AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);
        adChoicesContainer.addView(adChoicesView);

        // Register the CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
    }

    /**
     * Each call issues a fresh request on the single interstitialAd; callers show it only when
     * isLoaded is true and then call this again so the next show has an ad ready.
     */
    private void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Null network info means no active network; a network that exists but is not connected also
     * returns false. Used only to hide the banner at startup.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return (ni != null && ni.isConnected());
    }

    /**
     * Used RAM is total minus available bytes, converted to KB and shown in the largest unit whose
     * value exceeds 1, with up to two decimals. Example: 3,221,225,472 total minus 1,073,741,824
     * available is 2,147,483,648 bytes, 2,097,152 KB, 2048 MB, 2 GB; since 2 > 1 the result is "2
     * GB". Exactly 1 GB fails the strict test and shows as "1024 MB".
     */
    public String getUsedMemory() {

        DecimalFormat twoPlaces = new DecimalFormat("#.##");

        ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mInfo);

        // Used memory in KB
        double usedSpace = (mInfo.totalMem - mInfo.availMem) / 1024.0;
        double usedSpaceMB = usedSpace / 1024;
        double usedSpaceGB = usedSpace / 1024 / 1024;
        double usedSpaceTB = usedSpace / 1024 / 1024 / 1024;

        if (usedSpaceTB > 1)
            return (String.valueOf(twoPlaces.format(usedSpaceTB)).concat(" TB"));
        else if (usedSpaceGB > 1)
            return (String.valueOf(twoPlaces.format(usedSpaceGB)).concat(" GB"));
        else if (usedSpaceMB > 1)
            return (String.valueOf(twoPlaces.format(usedSpaceMB)).concat(" MB"));
        else
            return (String.valueOf(twoPlaces.format(usedSpace)).concat(" KB"));

    }

    /**
     * Reads the first line of /proc/meminfo, the MemTotal line in kB, and parses its digits.
     * Example: "MemTotal: 3882000 kB" gives 3791.02 MB and 3.702 GB, formatted by "#.##" as "3.7",
     * so "3.7 GB". If the file cannot be opened or read, the exception is printed and an empty
     * string is returned. Called every second from updateRunnable.
     */
    public String getTotalMemory() {
        String firstLine = "";
        DecimalFormat twoPlaces = new DecimalFormat("#.##");
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");

            try {
                firstLine = reader.readLine();
                Pattern p = Pattern.compile("(\\d+)");
                Matcher m = p.matcher(firstLine);
                String value = "";

                // Each match overwrites value, so if the line holds several numbers the last one
                // wins.
                while (m.find()) {
                    value = m.group(1);
                }

                // Closed right after the line is read, before parsing, on the success path.
                reader.close();

                double totalSpace = Double.parseDouble(value);
                double totalMB = totalSpace / 1024;
                double totalGB = totalSpace / 1024 / 1024;
                double totalTB = totalSpace / 1024 / 1024 / 1024;

                if (totalTB > 1)
                    return (String.valueOf(twoPlaces.format(totalTB)).concat(" TB"));
                else if (totalGB > 1)
                    return (String.valueOf(twoPlaces.format(totalGB)).concat(" GB"));
                else if (totalMB > 1)
                    return (String.valueOf(twoPlaces.format(totalMB)).concat(" MB"));
                else
                    return (String.valueOf(twoPlaces.format(totalSpace)).concat(" KB"));

            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Does not call super, so back never closes the activity directly; it requests an interstitial
     * and shows a confirm dialog. The interstitial loaded here is not shown by this method.
     */
    @Override
    public void onBackPressed() {
        loadInterstitialAd();
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getResources().getString(R.string.exit_alert));
        alertDialog.setIcon(R.drawable.icon);
        alertDialog.setMessage(getResources().getString(R.string.exit_msg));
        // setButton and setButton2 set the first and second dialog buttons: the first finishes the
        // activity, the second only dismisses the dialog.
        alertDialog.setButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialog.setButton2(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Order matters in several places: window features are requested before setContentView, the
     * SDK is initialized before the event logger is created, and views are looked up only after
     * the layout is set. It then wires ads, fonts, animations, the battery receiver, the refresh
     * loop, the first grid of running-app icons and the four buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature fails once content has been set, so it must come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_main);

        // Initialization has to precede creating the event logger just below.
        FacebookSdk.sdkInitialize(getApplicationContext());

        appEventsLogger = AppEventsLogger.newLogger(this);

        activity = this;

        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad);
        bannerAd = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);

        // On a failed banner request the slot switches to the native ad and the banner is hidden.
        bannerAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Show the native ad in place of the banner
                loadNativeAd();
                bannerAd.setVisibility(View.GONE);
            }
        });
        // Without a network the banner is hidden at once; the request above has already been
        // issued regardless.
        if (!isNetworkConnected())
            bannerAd.setVisibility(View.GONE);

        // Created and requested at start so the first boost or settings press may find an ad
        // already loaded.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        loadInterstitialAd();

        boostButton = (Button) findViewById(R.id.boost);
        fastChargeButton = (Button) findViewById(R.id.fastcharge);
        powerUsesButton = (Button) findViewById(R.id.poweruses);
        settingsButton = (Button) findViewById(R.id.settings);
        appGrid = (GridView) findViewById(R.id.gridView);

        appName = (TextView) findViewById(R.id.app_name);
        batteryLevel = (TextView) findViewById(R.id.bt_level);
        remainingTime = (TextView) findViewById(R.id.rmt);
        remainingTimeText = (TextView) findViewById(R.id.rmt_text);
        temperature = (TextView) findViewById(R.id.tmp);
        temperatureText = (TextView) findViewById(R.id.tmp_text);
        voltage = (TextView) findViewById(R.id.vlt);
        voltageText = (TextView) findViewById(R.id.vlt_text);
        health = (TextView) findViewById(R.id.hlt);
        healthText = (TextView) findViewById(R.id.hlt_text);
        runningApps = (TextView) findViewById(R.id.rn_apps);
        ramValue = (TextView) findViewById(R.id.ram);
        ramLabel = (TextView) findViewById(R.id.ram_text);
        settingsText = (TextView) findViewById(R.id.settings_text);
        powerUsesText = (TextView) findViewById(R.id.poweruses_text);
        boostText = (TextView) findViewById(R.id.boost_text);
        fastChargeText = (TextView) findViewById(R.id.fastcharge_text);
        statusBarText = (TextView) findViewById(R.id.status_bar_text);

        // One Typeface loaded from assets is shared, in bold, by every label below.
        typeface = Typeface.createFromAsset(getAssets(), "AlegreyaSans-Light.ttf");
        appName.setTypeface(typeface, Typeface.BOLD);
        remainingTime.setTypeface(typeface, Typeface.BOLD);
        remainingTimeText.setTypeface(typeface, Typeface.BOLD);
        temperature.setTypeface(typeface, Typeface.BOLD);
        temperatureText.setTypeface(typeface, Typeface.BOLD);
        voltage.setTypeface(typeface, Typeface.BOLD);
        voltageText.setTypeface(typeface, Typeface.BOLD);
        batteryLevel.setTypeface(typeface, Typeface.BOLD);
        health.setTypeface(typeface, Typeface.BOLD);
        healthText.setTypeface(typeface, Typeface.BOLD);
        statusBarText.setTypeface(typeface, Typeface.BOLD);
        runningApps.setTypeface(typeface, Typeface.BOLD);
        ramValue.setTypeface(typeface, Typeface.BOLD);
        ramLabel.setTypeface(typeface, Typeface.BOLD);
        settingsText.setTypeface(typeface, Typeface.BOLD);
        powerUsesText.setTypeface(typeface, Typeface.BOLD);
        boostText.setTypeface(typeface, Typeface.BOLD);
        fastChargeText.setTypeface(typeface, Typeface.BOLD);

        statusBar = (ImageView) findViewById(R.id.status_bar);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // widthPixels is the full display width, used so the bar starts exactly one screen off to
        // the left.
        screenWidth = dm.widthPixels;

        // Slides from one screen width left into place over 1000 ms; repeatCounter is already 4
        // from its field initializer, so the slide plays five times, once plus four repeats, 5000
        // ms in total.
        statusBarAnimation = new TranslateAnimation(-screenWidth, 0, 0, 0);
        statusBarAnimation.setDuration(1000);
        statusBarAnimation.setRepeatCount(repeatCounter);

        chargingIndicator = (ImageView) findViewById(R.id.charging_indicator);
        chargingIndicator.setVisibility(View.GONE);

        // Fades between invisible and half opaque over 2000 ms each way, forever, reversing
        // direction each cycle, so one full pulse takes 4000 ms.
        chargingAnimation = new AlphaAnimation(0, 0.5f);
        chargingAnimation.setInterpolator(new DecelerateInterpolator());
        chargingAnimation.setDuration(2000);
        chargingAnimation.setRepeatCount(Animation.INFINITE);
        chargingAnimation.setRepeatMode(Animation.REVERSE);
        chargingIndicator.setAnimation(chargingAnimation);

        boostBackground = (ImageView) findViewById(R.id.boostback);
        boostFront = (ImageView) findViewById(R.id.boostfront);
        // Stays invisible until the finishing spin starts; that spin's end listener hides it
        // again.
        boostFront.setVisibility(View.INVISIBLE);

        temperatureGauge = (GaugeView) findViewById(R.id.gauge_view);
        voltageGauge = (GaugeView) findViewById(R.id.gauge_view1);

        // UsesUpdateService supplies the static remainingHours and bestBoostPercent used here, so
        // it is started only when it is not already listed as running.
        if (!isServiceRunning(UsesUpdateService.class)) {
            Intent service = new Intent(this, UsesUpdateService.class);
            startService(service);
        }
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the last battery state at once
        // and the labels fill in without waiting for a change; onDestroy unregisters it.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        handler = new Handler();

        // Refreshes the time estimate and RAM line, then reposts itself after 1000 ms, so it runs
        // once a second until onDestroy removes it; the first run happens synchronously right
        // after this definition.
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                float remainingHours = UsesUpdateService.remainingHours;

                // Zero, negative and infinite estimates show the placeholder string. NaN passes
                // neither test, and casting NaN to int gives 0, so it prints "0h 0m".
                if (remainingHours <= 0) {
                    remainingTime.setText(getResources().getString(R.string.est).toString());
                } else {
                    if (Float.isInfinite(remainingHours))
                        remainingTime.setText(getResources().getString(R.string.est).toString());
                    else {
                        // Whole hours plus the truncated fraction in minutes: 3.75 gives h = 3 and
                        // m = 45, shown as "3h 45m"; 2.999 gives 2 and (int) 59.94 = 59, "2h 59m".
                        int h = (int) remainingHours;
                        int m = (int) ((remainingHours - h) * 60);
                        remainingTime.setText(String.valueOf(h) + "h " + String.valueOf(m) + "m");
                    }
                }

                ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
                ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                activityManager.getMemoryInfo(mem);
                // Percent used comes from total and available bytes as floats; total 4 GB with 1
                // GB available gives 75, shown as " 75%" followed by the used figure from
                // getUsedMemory and the total read from /proc/meminfo by getTotalMemory.
                float total = mem.totalMem;
                float used = total - mem.availMem;
                DecimalFormat twoPlaces = new DecimalFormat("##.##");
                ramValue.setText(" " + twoPlaces.format(100 * (used / total)) + "% (" + getUsedMemory() + "/" + getTotalMemory() + ")");
                handler.postDelayed(this, 1000);
            }
        };
        updateRunnable.run();

        // A full turn around the view center in 2000 ms; the same object goes into every rebuild
        // of animationSet.
        rotateSetAnimation = new RotateAnimation(0.0f, 360.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateSetAnimation.setDuration(2000);
        rotateSetAnimation.setRepeatCount(0);

        // Create a scale animation
        scaleAnimation = new ScaleAnimation(0, 1, 0, 1);
        // The four-argument ScaleAnimation pivots on the view's top-left corner; this one grows
        // from 0 to 1 over the same 2000 ms as the rotation.
        scaleAnimation.setDuration(2000);
        scaleAnimation.setRepeatCount(0);


        // Create an animation set
        animationSet = new AnimationSet(true);
        // The set was built with true, so its children share one interpolator.
        animationSet.addAnimation(rotateSetAnimation);
        animationSet.addAnimation(scaleAnimation);


        // One 0 to 359 degree turn every 100 ms, repeated without end; it stops only when the
        // post-boost step clears the button's animation.
        boostSpinAnimation = new RotateAnimation(0.0f, 359.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        boostSpinAnimation.setDuration(100);
        boostSpinAnimation.setRepeatCount(Animation.INFINITE);

        // 800 ms per turn with 5 repeats, so 6 turns and 4800 ms before its end listener
        // re-enables the button.
        boostDoneAnimation = new RotateAnimation(0.0f, 360f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        boostDoneAnimation.setDuration(800);
        boostDoneAnimation.setRepeatCount(5);


        // Runs when the shrinking icon set finishes. It first adjusts screen brightness where the
        // platform allows, then hides the grid and schedules the measurement step 500 ms later on
        // a new Handler, which binds to the main thread because animation callbacks run there.
        boostEndListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ContentResolver cResolver = MainActivity.this.getContentResolver();

                // From API 23 writing system settings needs a user-granted permission. With it,
                // brightness mode becomes manual so the fixed value 100 on the 0 to 255 scale is
                // not overridden by automatic brightness; without it, the system screen for
                // granting the permission opens. Below API 23 nothing is changed.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(MainActivity.this)) {

                        Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                        Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, 100);


                    } else {
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        // The "package:" URI points the settings screen at this app's own entry.
                        intent.setData(Uri.parse("package:" + MainActivity.this.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MainActivity.this.startActivity(intent);
                    }
                }

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {

                        try {
                            // The gain is free memory after minus before, over total, times 100.
                            // Example: 1,000 MB free before, 1,200 MB after, 4,000 MB total gives
                            // 100 × 200 / 4000 = 5%. If free memory fell, the result is negative;
                            // the stored best is replaced only by a larger value.
                            ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
                            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                            activityManager.getMemoryInfo(mem);
                            float total = mem.totalMem;
                            memoryAfterBoost = mem.availMem;
                            boostPercent = 100 * ((memoryAfterBoost - memoryBeforeBoost) / total);
                            if (boostPercent > UsesUpdateService.bestBoostPercent)
                                UsesUpdateService.bestBoostPercent = boostPercent;

                            appGrid.setVisibility(View.VISIBLE);
                            // The set is rebuilt with a new growing scale and no listener, so any
                            // later run of the same set does not call boostEndListener again.
                            animationSet.getAnimations().clear();
                            scaleAnimation = new ScaleAnimation(0, 1, 0, 1);
                            scaleAnimation.setDuration(2000);
                            scaleAnimation.setRepeatCount(0);
                            animationSet.addAnimation(rotateSetAnimation);
                            animationSet.addAnimation(scaleAnimation);
                            animationSet.setAnimationListener(null);

                            PackageManager manager = getPackageManager();
                            appIcons = new ArrayList<>();

                            // Icons are collected again without killing anything, so the grid
                            // shows what is running after the boost.
                            List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
                            for (int i = 0; i < procInfos.size(); i++) {
                                try {
                                    ApplicationInfo applicationInfo = manager.getApplicationInfo(procInfos.get(i).processName, PackageManager.GET_META_DATA);
                                    String applicationName = manager.getApplicationLabel(applicationInfo).toString();
                                    String packageName = applicationInfo.packageName;
                                    Drawable icon = getPackageManager().getApplicationIcon(packageName);
                                    appIcons.add(icon);
                                    Log.w("Killed: ", applicationName);
                                } catch (Exception e) {

                                }
                            }
                            gridAdapter = new IconAdapter(MainActivity.this, R.layout.grid_item_layout, appIcons);
                            appGrid.setAdapter(gridAdapter);

                            // Clearing the button's animation ends the endless spin, and the
                            // spin's end listener then restores the normal boost background.
                            boostButton.clearAnimation();

                            //Display done animation
                            boostFront.setVisibility(View.VISIBLE);
                            // The overlay spins for 4800 ms; its end listener hides it and
                            // re-enables the button.
                            boostFront.setAnimation(boostDoneAnimation);
                            boostFront.startAnimation(boostDoneAnimation);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, 500);
                // Runs before the delayed step, so the grid stays hidden for the 500 ms until that
                // step shows it again.
                appGrid.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };


        // The button shows the boost1 background while spinning and returns to boost when the spin
        // ends.
        boostSpinAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                boostButton.setBackgroundResource(R.drawable.boost1);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                boostButton.setBackgroundResource(R.drawable.boost);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The last step of the boost chain: the button has been disabled since the click and is
        // enabled only when this spin ends.
        boostDoneAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                boostFront.setVisibility(View.INVISIBLE);
                boostButton.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Changes the bar text on start and on each repeat, then at the end reports boostPercent
        // and shows an interstitial if one is loaded. Each boost click attaches it to the current
        // slide.
        statusBarAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                statusBarText.setText(getResources().getString(R.string.anim_text1));
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The end comes 5000 ms after the click, while the delayed step ran at about 2500
                // ms (2000 ms shrink plus 500 ms delay), so boostPercent already holds this
                // boost's gain; 5.237 is shown as "5.24%".
                statusBarText.setText(getResources().getString(R.string.boosed_text).toString() + " " + new DecimalFormat("##.##").format(boostPercent) + "%");
                statusBar.clearAnimation();
                // A fresh slide with the counter reset to 4 replaces the finished one for the next
                // click, which attaches this listener to it again.
                repeatCounter = 4;
                statusBarAnimation = new TranslateAnimation(-screenWidth, 0, 0, 0);
                statusBarAnimation.setDuration(1000);
                statusBarAnimation.setRepeatCount(repeatCounter);
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                loadInterstitialAd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

                // With four repeats the counter walks 4, 3, 2, 1 and each repeat shows the next
                // text, leaving it at 0 for the end listener to reset.
                if (repeatCounter == 4) {
                    statusBarText.setText(getResources().getString(R.string.anim_text2));
                    repeatCounter--;
                } else if (repeatCounter == 3) {
                    statusBarText.setText(getResources().getString(R.string.anim_text3));
                    repeatCounter--;
                } else if (repeatCounter == 2) {
                    statusBarText.setText(getResources().getString(R.string.anim_text4));
                    repeatCounter--;
                } else if (repeatCounter == 1) {
                    statusBarText.setText(getResources().getString(R.string.anim_text5));
                    repeatCounter--;
                } else if (repeatCounter == 0) {
                    statusBarText.setText(getResources().getString(R.string.anim_text5));
                }
            }
        };

        // The startup grid lists running-app icons without killing any; process names that are not
        // installed package names throw in getApplicationInfo and are skipped by the empty catch.
        PackageManager manager = getPackageManager();
        appIcons = new ArrayList<>();

        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();

        for (int i = 0; i < procInfos.size(); i++) {
            try {
                ApplicationInfo applicationInfo = manager.getApplicationInfo(procInfos.get(i).processName, PackageManager.GET_META_DATA);
                String applicationName = manager.getApplicationLabel(applicationInfo).toString();
                String packageName = applicationInfo.packageName;

                Drawable icon = getPackageManager().getApplicationIcon(packageName);
                appIcons.add(icon);
                Log.w("Killed: ", applicationName);
            } catch (Exception e) {

            }
        }
        gridAdapter = new IconAdapter(this, R.layout.grid_item_layout, appIcons);
        appGrid.setAdapter(gridAdapter);

        // Opens the system battery usage screen only if some activity resolves the intent;
        // otherwise the click does nothing and no event is logged.
        powerUsesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                PackageManager manager = getPackageManager();
                ResolveInfo info = manager.resolveActivity(intent, 0);
                if (info != null) {
                    startActivity(intent);
                    appEventsLogger.logEvent("MainScreen_ButtonUsage_Clicked");
                }

            }
        });

        fastChargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null receiver returns the current sticky battery intent without registering
                // anything. Only STATUS_CHARGING opens FastChargingActivity; a full battery still
                // on the charger counts as not charging and shows the not-connected toast.
                IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                Intent batteryStatus = getApplicationContext().registerReceiver(null, ifilter);
                int chargeStatus = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                boolean isCharging = chargeStatus == BatteryManager.BATTERY_STATUS_CHARGING;

                if (!isCharging) {
                    isCharging = false;
                    appEventsLogger.logEvent("MainScreen_ButtonFastCharge_Clicked_Off");
                } else
                    isCharging = true;

                if (isCharging == true) {
                    Intent intent = new Intent(MainActivity.this, FastChargingActivity.class);
                    startActivity(intent);
                    appEventsLogger.logEvent("MainScreen_ButtonFastCharge_Clicked_On");
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.ps_not_connected).toString(), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Opens the settings screen, shows an interstitial over it if one is loaded, and requests
        // the next one.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(intent);
                appEventsLogger.logEvent("MainScreen_ButtonSetting_Clicked");
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                loadInterstitialAd();
            }
        });

        // Starts the boost chain: disables the button, starts the endless spin, rebuilds
        // animationSet as rotate plus shrink with boostEndListener attached, starts the status bar
        // slide, records free memory, fills the grid and starts the set. The button stays disabled
        // until the finishing spin ends.
        boostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appEventsLogger.logEvent("MainScreen_ButtonBoot_Clicked");
                boostButton.setEnabled(false);

                boostButton.setAnimation(boostSpinAnimation);
                boostButton.startAnimation(boostSpinAnimation);
                animationSet.getAnimations().clear();
                // Shrinks from full size to nothing about the top-left corner while the shared
                // rotation turns it.
                scaleAnimation = new ScaleAnimation(1, 0, 1, 0);
                scaleAnimation.setDuration(2000);
                scaleAnimation.setRepeatCount(0);
                animationSet.addAnimation(rotateSetAnimation);
                animationSet.addAnimation(scaleAnimation);
                animationSet.setAnimationListener(boostEndListener);

                statusBar.setAnimation(statusBarAnimation);
                statusBar.startAnimation(statusBarAnimation);
                statusBarAnimation.setAnimationListener(statusBarAnimationListener);

                appGrid.setVisibility(View.VISIBLE);

                ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
                ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                activityManager.getMemoryInfo(mem);
                // Free memory is recorded before any process is killed, so the later reading shows
                // the gain.
                memoryBeforeBoost = mem.availMem;

                PackageManager manager = getPackageManager();
                appIcons = new ArrayList<>();

                List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();

                // Collect the icon of each running app and kill its background processes
                for (int i = 0; i < procInfos.size(); i++) {
                    try {
                        ApplicationInfo applicationInfo = manager.getApplicationInfo(procInfos.get(i).processName, PackageManager.GET_META_DATA);
                        String applicationName = manager.getApplicationLabel(applicationInfo).toString();
                        String packageName = applicationInfo.packageName;
                        Drawable icon = getPackageManager().getApplicationIcon(packageName);
                        appIcons.add(icon);
                        // killBackgroundProcesses takes a package name; any failure lands in the
                        // empty catch, so one bad entry does not stop the loop or the icon list.
                        activityManager.killBackgroundProcesses(packageName);
                        Log.w("Killed: ", applicationName);
                    } catch (Exception e) {

                    }
                }
                gridAdapter = new IconAdapter(MainActivity.this, R.layout.grid_item_layout, appIcons);
                appGrid.setAdapter(gridAdapter);

                // Starting the set is what later fires boostEndListener, once its 2000 ms children
                // finish.
                animationSet.start();
            }
        });

    }

    /**
     * Undoes the two registrations from onCreate: stops the once-a-second refresh and unregisters
     * the battery receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        handler.removeCallbacks(updateRunnable);
        unregisterReceiver(batteryReceiver);
    }

    /**
     * Paired with onResume, these activate and deactivate calls let the event logger track when
     * the app is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();

        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppEventsLogger.activateApp(this);
    }

    /**
     * Called on every battery change and once at registration; updates the level label and its
     * background, the charging pulse, the health label, and both gauges with their labels.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Level defaults to 0 when absent. Bands choose the background: 47 falls in 45 to 47
            // and gets b9, 50 in 48 to 52 gets b10. Both 0 to 5 and 6 to 10 use b1, and a level
            // outside 0 to 100 leaves the background unchanged.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

            batteryLevel.setText(String.valueOf(level) + "%");

            if (level >= 0 && level <= 5)
                batteryLevel.setBackgroundResource(R.drawable.b1);
            else if (level >= 6 && level <= 10)
                batteryLevel.setBackgroundResource(R.drawable.b1);
            else if (level >= 11 && level <= 15)
                batteryLevel.setBackgroundResource(R.drawable.b2);
            else if (level >= 16 && level <= 20)
                batteryLevel.setBackgroundResource(R.drawable.b3);
            else if (level >= 21 && level <= 25)
                batteryLevel.setBackgroundResource(R.drawable.b4);
            else if (level >= 26 && level <= 30)
                batteryLevel.setBackgroundResource(R.drawable.b5);
            else if (level >= 31 && level <= 35)
                batteryLevel.setBackgroundResource(R.drawable.b6);
            else if (level >= 36 && level <= 40)
                batteryLevel.setBackgroundResource(R.drawable.b7);
            else if (level >= 41 && level <= 44)
                batteryLevel.setBackgroundResource(R.drawable.b8);
            else if (level >= 45 && level <= 47)
                batteryLevel.setBackgroundResource(R.drawable.b9);
            else if (level >= 48 && level <= 52)
                batteryLevel.setBackgroundResource(R.drawable.b10);
            else if (level >= 53 && level <= 56)
                batteryLevel.setBackgroundResource(R.drawable.b11);
            else if (level >= 57 && level <= 60)
                batteryLevel.setBackgroundResource(R.drawable.b12);
            else if (level >= 61 && level <= 65)
                batteryLevel.setBackgroundResource(R.drawable.b13);
            else if (level >= 66 && level <= 71)
                batteryLevel.setBackgroundResource(R.drawable.b14);
            else if (level >= 72 && level <= 77)
                batteryLevel.setBackgroundResource(R.drawable.b15);
            else if (level >= 78 && level <= 82)
                batteryLevel.setBackgroundResource(R.drawable.b16);
            else if (level >= 83 && level <= 88)
                batteryLevel.setBackgroundResource(R.drawable.b17);
            else if (level >= 89 && level <= 95)
                batteryLevel.setBackgroundResource(R.drawable.b18);
            else if (level >= 96 && level <= 99)
                batteryLevel.setBackgroundResource(R.drawable.b19);
            else if (level == 100)
                batteryLevel.setBackgroundResource(R.drawable.b20);

            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
            boolean isChargedFully = status == BatteryManager.BATTERY_STATUS_FULL;
            // Charging and full both show the pulsing indicator and the charging label, and any
            // other status hides it; every branch blanks remainingTime, which the refresh runnable
            // writes again within a second.
            if (isCharging) {
                chargingIndicator.setVisibility(View.VISIBLE);
                chargingIndicator.setAnimation(chargingAnimation);
                chargingIndicator.startAnimation(chargingAnimation);
                remainingTime.setText("");
                remainingTimeText.setText(getResources().getString(R.string.rmt_ch_text).toString());
            } else if (isChargedFully) {
                chargingIndicator.setVisibility(View.VISIBLE);
                chargingIndicator.setAnimation(chargingAnimation);
                chargingIndicator.startAnimation(chargingAnimation);
                remainingTime.setText("");
                remainingTimeText.setText(getResources().getString(R.string.rmt_ch_text).toString());
            } else {
                chargingIndicator.clearAnimation();
                chargingIndicator.setVisibility(View.GONE);
                remainingTime.setText("");
                remainingTimeText.setText(getResources().getString(R.string.rmt_text).toString());
            }

            int healthStatus = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
            boolean isGood = healthStatus == BatteryManager.BATTERY_HEALTH_GOOD;
            boolean isOverHeat = healthStatus == BatteryManager.BATTERY_HEALTH_OVERHEAT;
            boolean isDead = healthStatus == BatteryManager.BATTERY_HEALTH_DEAD;
            boolean isOverVoltage = healthStatus == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE;

            // Only four health states set text; any other, such as unknown, leaves the previous
            // text in place.
            if (isGood)
                health.setText(" " + getResources().getString(R.string.good).toString());
            else if (isOverHeat)
                health.setText(" " + getResources().getString(R.string.ovheating).toString());
            else if (isDead)
                health.setText(" " + getResources().getString(R.string.dead).toString());
            else if (isOverVoltage)
                health.setText(" " + getResources().getString(R.string.ovvoltage).toString());

            // The extra is in tenths of a degree Celsius: 312 becomes 31.2 and "31.2 °C"; an
            // absent extra gives 0.0.
            int tempStatus = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            float temperatureDec = (float) tempStatus / 10;
            String temperatureString = String.valueOf(temperatureDec) + " " + Character.toString('\u00B0') + "C";
            temperatureGauge.setTargetValue(temperatureDec);
            temperature.setText(temperatureString);

            // The extra is in millivolts, and float division gives volts: 4150 becomes 4.15 for
            // both the gauge and the "4.15 V" label.
            float currentVoltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            voltageGauge.setTargetValue(currentVoltage / 1000);
            voltage.setText((currentVoltage / 1000) + " V");
        }
    };

    /**
     * Caches the cell's ImageView in the view's tag so recycled cells skip findViewById.
     */
    static class ViewHolder {
        ImageView icon;
    }

    /**
     * Counts the remaining status bar repeats: read when a slide is built, decremented by the
     * repeat callback, reset to 4 at the end.
     */
    int repeatCounter = 4;

    /**
     * Looked up in onCreate and rewritten by the status bar listener on start, on each repeat and
     * at the end.
     */
    TextView statusBarText;

    /**
     * Shows one icon per cell from the list it was built with; the activity makes a new adapter
     * and list each time icons are collected. The context must be an Activity because getView
     * casts it to get the inflater, and every caller here passes MainActivity.
     */
    public class IconAdapter extends ArrayAdapter<Drawable> {

        private ArrayList<Drawable> icons = new ArrayList<>();
        private Context context;
        private int layoutResId;

        public IconAdapter(Context context, int layoutResourceId,
                           ArrayList<Drawable> data) {
            super(context, layoutResourceId, data);
            layoutResId = layoutResourceId;
            this.context = context;
            // The same list given to super, so get(position) stays in step with the count the base
            // adapter reports.
            icons = data;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View iconView = convertView;

            // A null convertView means there is no cell to recycle: inflate one, find its
            // ImageView and store it in a new holder as the tag; otherwise reuse the holder from
            // the tag.
            if (iconView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                iconView = inflater.inflate(layoutResId, parent, false);
                holder = new ViewHolder();
                holder.icon = (ImageView) iconView.findViewById(R.id.grid_item_image);
                iconView.setTag(holder);
            } else {
                holder = (ViewHolder) iconView.getTag();
            }

            Drawable icon = icons.get(position);

            holder.icon.setImageDrawable(icon);
            // Every cell gets the same shared animationSet, so all icons play whatever children
            // the boost flow last put into it.
            holder.icon.setAnimation(animationSet);
            return iconView;
        }
    }

}
