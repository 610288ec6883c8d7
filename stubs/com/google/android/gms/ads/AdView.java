package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the banner ad view of the ads SDK, which can't be had here. There is no ad server,
 * so every request fails with "no fill".
 */
public class AdView extends View {

    /** The SDK's error code for a request that found no ad. */
    private static final int ERROR_CODE_NO_FILL = 3;

    private a_2 listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Asks for a banner. The failure is posted, so a listener set after the request hears it. */
    public void a(c_2 request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void setAdListener(a_2 listener) {
        this.listener = listener;
    }
}
