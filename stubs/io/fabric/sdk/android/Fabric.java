package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/** Stand-in for the crash-reporting framework's set-up; nothing is reported. */
public class Fabric {

    public static void with(Context context, Object... kits) {
        Log.i("CrashReportingStandIn", "set up with " + kits.length + " kit(s)");
    }
}
