// Stand-in for RWidgetHelper's com.ruffian.library.widget.RLinearLayout: a plain LinearLayout (the app calls
// nothing of its own on it).
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RLinearLayout extends LinearLayout {

    public RLinearLayout(Context context) {
        super(context);
    }

    public RLinearLayout(Context context, AttributeSet attrs) {
        // Ignores the library's styling attributes in attrs.
        super(context, attrs);
    }
}
