// Stand-in for RWidgetHelper's com.ruffian.library.widget.helper.RTextViewHelper: on top of
// RBaseHelper, shows the icon it is given on the left of its text.
package com.ruffian.library.widget.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class RTextViewHelper extends RBaseHelper {

    public RTextViewHelper(Context context, TextView view, AttributeSet attrs) {
        super(context, view, attrs);
    }

    public RTextViewHelper setIconNormal(Drawable icon) {
        TextView textView = (TextView) view;
        Drawable[] drawables = textView.getCompoundDrawablesRelative();
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, drawables[1], drawables[2], drawables[3]);
        return this;
    }
}
