// Stand-in for RWidgetHelper's com.ruffian.library.widget.helper.RBaseHelper: paints its view's
// background as a GradientDrawable from the colour, corner radius and border it is given (normal
// state only; no pressed/checked states, gradients, shadows or ripples). The layout attributes
// background_normal, corner_radius, border_width_normal and border_color_normal are read when the
// app declares them as attrs.
package com.ruffian.library.widget.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

public class RBaseHelper {

    protected final Context context;
    protected final View view;
    private boolean backgroundGiven;
    private int backgroundColorNormal = Color.TRANSPARENT;
    private float cornerRadius;
    private int borderWidthNormal;
    private int borderColorNormal = Color.TRANSPARENT;

    public RBaseHelper(Context context, View view, AttributeSet attrs) {
        this.context = context;
        this.view = view;
        TypedArray a = attr(attrs, "background_normal");
        if (a != null) {
            backgroundGiven = true;
            backgroundColorNormal = a.getColor(0, Color.TRANSPARENT);
            a.recycle();
        }
        cornerRadius = dimenAttr(attrs, "corner_radius", 0);
        borderWidthNormal = (int) dimenAttr(attrs, "border_width_normal", 0);
        borderColorNormal = colorAttr(attrs, "border_color_normal", Color.TRANSPARENT);
        applyBackground();
    }

    public RBaseHelper setBackgroundColorNormal(int color) {
        backgroundGiven = true;
        backgroundColorNormal = color;
        applyBackground();
        return this;
    }

    public RBaseHelper setCornerRadius(float radius) {
        cornerRadius = radius;
        applyBackground();
        return this;
    }

    public RBaseHelper setBorderWidthNormal(int width) {
        borderWidthNormal = width;
        applyBackground();
        return this;
    }

    public RBaseHelper setBorderColorNormal(int color) {
        borderColorNormal = color;
        applyBackground();
        return this;
    }

    /** Leaves the view's own background alone until a colour, corner or border is given. */
    private void applyBackground() {
        if (!backgroundGiven && cornerRadius <= 0 && borderWidthNormal <= 0) {
            return;
        }
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setColor(backgroundColorNormal);
        d.setCornerRadius(cornerRadius);
        if (borderWidthNormal > 0) {
            d.setStroke(borderWidthNormal, borderColorNormal);
        }
        view.setBackground(d);
    }

    /**
     * The value of the custom attribute {@code name} on this view's tag (or its style), or null
     * when the app does not declare that attribute or the tag does not set it. Recycle the result.
     */
    protected final TypedArray attr(AttributeSet attrs, String name) {
        if (attrs == null) {
            return null;
        }
        int id = 0;
        for (int i = 0; i < attrs.getAttributeCount() && id == 0; i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                id = attrs.getAttributeNameResource(i);
            }
        }
        if (id == 0) {
            id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        }
        if (id == 0) {
            return null;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {id});
        if (!a.hasValue(0)) {
            a.recycle();
            return null;
        }
        return a;
    }

    protected final int colorAttr(AttributeSet attrs, String name, int fallback) {
        TypedArray a = attr(attrs, name);
        if (a == null) {
            return fallback;
        }
        int value = a.getColor(0, fallback);
        a.recycle();
        return value;
    }

    protected final float dimenAttr(AttributeSet attrs, String name, float fallback) {
        TypedArray a = attr(attrs, name);
        if (a == null) {
            return fallback;
        }
        float value = a.getDimension(0, fallback);
        a.recycle();
        return value;
    }

    protected final int intAttr(AttributeSet attrs, String name, int fallback) {
        TypedArray a = attr(attrs, name);
        if (a == null) {
            return fallback;
        }
        int value = a.getInt(0, fallback);
        a.recycle();
        return value;
    }

    protected final Drawable drawableAttr(AttributeSet attrs, String name) {
        TypedArray a = attr(attrs, name);
        if (a == null) {
            return null;
        }
        Drawable value = a.getDrawable(0);
        a.recycle();
        return value;
    }
}
