package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * Stand-in for the audience network SDK's native ad. There is no ad server: a request always
 * loads this plain ad, whose texts say that it is a stand-in.
 */
public class k implements a_2 {

    private final String placementId;
    private d listener;
    private List<View> clickableViews;

    public k(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void a(d listener) {
        this.listener = listener;
    }

    /** Asks for the ad; the listener hears that it loaded. */
    public void b() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(k.this);
            }
        });
    }

    /** Title. */
    public String f() {
        return "Stand-in ad";
    }

    /** Social context. */
    public String i() {
        return "No ad network here";
    }

    /** Body. */
    public String g() {
        return "This stands in for a native ad of placement " + placementId + ".";
    }

    /** Call to action. */
    public String h() {
        return "Stand-in";
    }

    /** Icon. */
    public Drawable d() {
        return new ColorDrawable(Color.GRAY);
    }

    public static void a(Drawable icon, ImageView view) {
        view.setImageDrawable(icon);
    }

    /** Unregisters the views of the last ad. */
    public void t() {
        if (clickableViews != null) {
            for (View view : clickableViews) {
                view.setOnClickListener(null);
            }
            clickableViews = null;
        }
    }

    /** Registers the views that click through to the ad. */
    public void a(View adView, List<View> clickableViews) {
        this.clickableViews = clickableViews;
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.b(k.this);
                }
            });
        }
    }
}
