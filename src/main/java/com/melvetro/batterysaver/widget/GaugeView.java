/*
 * Draws a dial as a grey arc with a red needle from its centre. The scale's ends are read once
 * from layout attributes in the constructor. setTargetValue clamps a value into that range and
 * asks for a redraw, and onDraw turns the value into an angle along the arc. All sizes come from
 * the view's current width and height on each draw.
 */
package com.melvetro.batterysaver.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mobileplus.battery.oppo.R;

/**
 * A dial whose needle points at a value between the scale's start and end, both given by the
 * layout.
 */
public class GaugeView extends View {

    /** The scale runs clockwise over 270 degrees, starting at the lower left. */
    private static final float ARC_START = 135;
    /**
     * Canvas angles run clockwise from three o'clock, so the arc ends at 405, which is 45 degrees,
     * the lower right, and the bottom quarter stays open.
     */
    private static final float ARC_SWEEP = 270;

    private final float scaleStart;
    private final float scaleEnd;
    /**
     * Starts at scaleStart and stays within scaleStart..scaleEnd, because setTargetValue clamps
     * it.
     */
    private float value;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF dial = new RectF();

    public GaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GaugeView);
        scaleStart = a.getFloat(R.styleable.GaugeView_scaleStart, 0);
        scaleEnd = a.getFloat(R.styleable.GaugeView_scaleEnd, 100);
        // The TypedArray must be recycled once read, so both values are copied out first.
        a.recycle();
        value = scaleStart;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Points the needle at the value, held within the scale. */
    public void setTargetValue(float value) {
        // On a scale of 0 to 100, 130 becomes 100 and -5 becomes 0, so the needle never leaves the
        // arc.
        this.value = Math.max(scaleStart, Math.min(scaleEnd, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, a 240 by 300 view gives a 20 px stroke.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        // The stroke is centred on the oval's edge, so insetting by the stroke width keeps the
        // thick arc inside the view.
        dial.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.rgb(96, 125, 139));
        canvas.drawArc(dial, ARC_START, ARC_SWEEP, false, paint);

        // A value halfway along the scale gives 135 + 135 = 270 degrees, which points straight up
        // because the canvas y axis grows downward.
        double angle = Math.toRadians(ARC_START + ARC_SWEEP * (value - scaleStart) / (scaleEnd - scaleStart));
        // The needle stops one stroke short of the arc's middle line.
        float radius = dial.width() / 2 - stroke;
        paint.setColor(Color.rgb(229, 57, 53));
        canvas.drawLine(dial.centerX(), dial.centerY(),
                dial.centerX() + radius * (float) Math.cos(angle),
                dial.centerY() + radius * (float) Math.sin(angle), paint);
    }
}
