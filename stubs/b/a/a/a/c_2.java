package b.a.a.a;

import android.content.Context;
import android.util.Log;

/** Stand-in for the crash-reporting framework's set-up; nothing is reported. */
public class c_2 {

    public static void a(Context context, Object... kits) {
        Log.i("CrashReportingStandIn", "set up with " + kits.length + " kit(s)");
    }
}
