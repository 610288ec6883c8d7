package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/** Stand-in for the social SDK's app-events logger: events go to Logcat. */
public class AppEventsLogger {

    private static final String TAG = "AppEventsStandIn";

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Only writes to Logcat; the SDK sends events to its servers.
     */
    public void logEvent(String eventName) {
        Log.i(TAG, "event " + eventName);
    }

    public static void activateApp(Context context) {
        Log.i(TAG, "activate");
    }

    public static void deactivateApp(Context context) {
        Log.i(TAG, "deactivate");
    }
}
