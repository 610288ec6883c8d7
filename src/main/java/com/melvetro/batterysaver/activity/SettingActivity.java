/*
 * Shows R.layout.activity_setting as the whole screen and adds no logic; MainActivityTest checks
 * that layout's title text.
 */
package com.melvetro.batterysaver.activity;

import android.app.Activity;
import android.os.Bundle;

import com.mobileplus.battery.oppo.R;

public class SettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }
}
