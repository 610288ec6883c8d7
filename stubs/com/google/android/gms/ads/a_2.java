package com.google.android.gms.ads;

/** Stand-in for the ads SDK's banner listener. */
public abstract class a_2 {

    /** The banner failed to load with the given error code. */
    public void a(int errorCode) {
    }
}
