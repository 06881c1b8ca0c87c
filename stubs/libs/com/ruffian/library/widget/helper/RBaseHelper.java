// Stand-in for RWidgetHelper's com.ruffian.library.widget.helper.RBaseHelper: paints its view's
// background in the colour it is given.
package com.ruffian.library.widget.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RBaseHelper {

    protected final View view;

    /**
     * Ignores attrs, which the library reads for styling.
     */
    public RBaseHelper(Context context, View view, AttributeSet attrs) {
        this.view = view;
    }

    public RBaseHelper setBackgroundColorNormal(int color) {
        view.setBackgroundColor(color);
        return this;
    }
}
