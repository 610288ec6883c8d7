package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/** Stand-in for the audience network SDK's AdChoices view: a plain label. */
public class b_2 extends TextView {

    public b_2(Context context, k nativeAd, boolean expandable) {
        super(context);
        setText("AdChoices");
    }
}
