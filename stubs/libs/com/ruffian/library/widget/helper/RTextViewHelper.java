// Stand-in for RWidgetHelper's com.ruffian.library.widget.helper.RTextViewHelper: on top of the
// background work of RBaseHelper, sets the text colour and shows the icon as a compound drawable
// on the side given by the icon direction (left unless told otherwise). The layout attributes
// text_color_normal, icon_src_normal, icon_direction (1 left, 2 top, 3 right, 4 bottom),
// icon_width and icon_height are read when the app declares them as attrs.
package com.ruffian.library.widget.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class RTextViewHelper extends RBaseHelper {

    public static final int ICON_DIR_LEFT = 1;
    public static final int ICON_DIR_TOP = 2;
    public static final int ICON_DIR_RIGHT = 3;
    public static final int ICON_DIR_BOTTOM = 4;

    private final TextView textView;
    private Drawable iconNormal;
    private int iconDirection = ICON_DIR_LEFT;
    private int iconWidth;
    private int iconHeight;

    public RTextViewHelper(Context context, TextView view, AttributeSet attrs) {
        super(context, view, attrs);
        textView = view;
        TypedArray textColor = attr(attrs, "text_color_normal");
        if (textColor != null) {
            view.setTextColor(textColor.getColor(0, view.getCurrentTextColor()));
            textColor.recycle();
        }
        iconDirection = intAttr(attrs, "icon_direction", ICON_DIR_LEFT);
        iconWidth = (int) dimenAttr(attrs, "icon_width", 0);
        iconHeight = (int) dimenAttr(attrs, "icon_height", 0);
        Drawable icon = drawableAttr(attrs, "icon_src_normal");
        if (icon != null) {
            setIconNormal(icon);
        }
    }

    public RTextViewHelper setTextColorNormal(int color) {
        textView.setTextColor(color);
        return this;
    }

    /** Shows {@code icon} (null removes it) in place of the icon set before. */
    public RTextViewHelper setIconNormal(Drawable icon) {
        Drawable[] ds = textView.getCompoundDrawables();
        for (int i = 0; i < ds.length; i++) {
            if (iconNormal != null && ds[i] == iconNormal) {
                ds[i] = null;
            }
        }
        iconNormal = icon;
        if (icon != null) {
            int w = iconWidth > 0 ? iconWidth : Math.max(icon.getIntrinsicWidth(), 0);
            int h = iconHeight > 0 ? iconHeight : Math.max(icon.getIntrinsicHeight(), 0);
            icon.setBounds(0, 0, w, h);
            int slot = iconDirection >= ICON_DIR_LEFT && iconDirection <= ICON_DIR_BOTTOM ? iconDirection - 1 : 0;
            ds[slot] = icon;
        }
        textView.setCompoundDrawables(ds[0], ds[1], ds[2], ds[3]);
        return this;
    }

    /** One of the ICON_DIR_* constants; moves a shown icon to that side. */
    public RTextViewHelper setIconDirection(int direction) {
        iconDirection = direction;
        return setIconNormal(iconNormal);
    }

    /** Icon bounds in pixels; 0 keeps the drawable's own size. */
    public RTextViewHelper setIconSize(int width, int height) {
        iconWidth = width;
        iconHeight = height;
        return setIconNormal(iconNormal);
    }
}
