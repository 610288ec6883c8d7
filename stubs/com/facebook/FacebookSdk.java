package com.facebook;

import android.content.Context;
import android.util.Log;

/** Stand-in for the social SDK's set-up. */
public class FacebookSdk {

    public static void sdkInitialize(Context context) {
        Log.i("SdkStandIn", "SDK set up for " + context.getPackageName());
    }
}
