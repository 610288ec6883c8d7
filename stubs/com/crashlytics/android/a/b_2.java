package com.crashlytics.android.a;

/** Stand-in for the crash-reporting kit. */
public class b_2 {
}
