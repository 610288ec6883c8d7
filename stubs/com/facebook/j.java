package com.facebook;

import android.content.Context;
import android.util.Log;

/** Stand-in for the social SDK's set-up. */
public class j {

    public static void a(Context context) {
        Log.i("SdkStandIn", "SDK set up for " + context.getPackageName());
    }
}
