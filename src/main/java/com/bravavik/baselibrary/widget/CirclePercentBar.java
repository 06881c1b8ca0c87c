/*
 * Draws a grey ring with an arc that sweeps clockwise from the top to the current percentage, plus
 * a centred label. setPercentData animates the stored percent from its current value to the new
 * one over 600 ms, redrawing on every frame. onDraw reads only the fields, so the colour and text
 * setters take effect on the next frame.
 */
package com.bravavik.baselibrary.widget;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills to a percentage (0 to 100), animated with the given interpolator, with the
 * percentage (or the given text) in its middle.
 */
public class CirclePercentBar extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * The value shown now; it changes frame by frame while an animation runs.
     */
    private float percent;
    private String text = "";

    public CirclePercentBar(Context context) {
        this(context, null);
    }

    public CirclePercentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts dp to pixels: the 5 dp stroke is 15 px at density 3.
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(5 * density);
        ringPaint.setColor(Color.parseColor("#E5E5E5"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(5 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
        setColor(Color.GRAY, Color.GRAY, Color.GRAY);
    }

    /**
     * The colours of the ring's start, its end and the text; the ring is drawn in the first.
     */
    public void setColor(int startColor, int endColor, int textColor) {
        arcPaint.setColor(startColor);
        textPaint.setColor(textColor);
        invalidate();
    }

    public void setPercentData(float data, String text, TimeInterpolator interpolator) {
        // The label changes at once while the arc is still animating.
        this.text = text;
        // Starts from the value on screen and clamps the target to 0..100: from 40, a call with
        // 150 animates 40 to 100.
        ValueAnimator animator = ValueAnimator.ofFloat(percent, Math.max(0, Math.min(100, data)));
        animator.setDuration(600);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(a -> {
            percent = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the oval by the stroke width so the stroke, centred on the path, is not clipped
        // at the view's edge.
        float inset = ringPaint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        // -90 degrees is twelve o'clock; 25 percent sweeps 360 * 25 / 100 = 90 degrees.
        canvas.drawArc(bounds, -90, 360 * percent / 100, false, arcPaint);
        // With no text given, the percent is rounded: 66.6 shows "67%".
        String label = text == null || text.isEmpty() ? Math.round(percent) + "%" : text;
        // ascent is negative, so subtracting half of ascent plus descent centres the text
        // vertically on the midpoint.
        canvas.drawText(label, getWidth() / 2f, getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
