package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ads SDK's interstitial ad. A request makes it loaded; showing it only logs and
 * uses it up.
 */
public class g {

    private static final String TAG = "InterstitialStandIn";

    private String adUnitId;
    private boolean loaded;

    public g(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Asks for an ad. */
    public void a(c_2 request) {
        loaded = true;
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return loaded;
    }

    /** Shows the loaded ad. */
    public void b() {
        Log.i(TAG, "interstitial shown for " + adUnitId);
        loaded = false;
    }
}
