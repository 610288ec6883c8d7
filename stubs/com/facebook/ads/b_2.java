package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

/** Stand-in for the audience network SDK's AdChoices view. */
public class b_2 extends TextView {

    public b_2(Context context, k nativeAd, boolean expandable) {
        super(context);
        setText("AdChoices");
        setTextColor(Color.DKGRAY);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
