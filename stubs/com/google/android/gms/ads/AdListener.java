package com.google.android.gms.ads;

/** Stand-in for the ads SDK's banner listener. */
public abstract class AdListener {

    /** The banner failed to load with the given error code. */
    public void onAdFailedToLoad(int errorCode) {
    }
}
