package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/** Stand-in for the social SDK's app-events logger: events go to Logcat. */
public class g {

    private static final String TAG = "AppEventsStandIn";

    public static g c(Context context) {
        return new g();
    }

    /** Logs an event. */
    public void a(String eventName) {
        Log.i(TAG, "event " + eventName);
    }

    /** Marks the app as active. */
    public static void a(Context context) {
        Log.i(TAG, "activate");
    }

    /** Marks the app as inactive. */
    public static void b(Context context) {
        Log.i(TAG, "deactivate");
    }
}
