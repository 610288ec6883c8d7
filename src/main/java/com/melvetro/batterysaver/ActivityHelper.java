package com.melvetro.batterysaver;

import android.app.Activity;

/**
 * Helper that a screen creates for itself; it keeps the activity it serves.
 */
public class ActivityHelper {

    private final Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }
}
