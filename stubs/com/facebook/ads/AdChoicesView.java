package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/** Stand-in for the audience network SDK's AdChoices view: a plain label. */
public class AdChoicesView extends TextView {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setText("AdChoices");
    }
}
