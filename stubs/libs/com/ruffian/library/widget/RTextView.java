// Stand-in for RWidgetHelper's com.ruffian.library.widget.RTextView: a plain TextView
// whose RTextViewHelper (getHelper()) sets the background colour and icon it is given.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ruffian.library.widget.helper.RTextViewHelper;

public class RTextView extends TextView {

    private final RTextViewHelper helper;

    public RTextView(Context context) {
        this(context, null);
    }

    public RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new RTextViewHelper(context, this, attrs);
    }

    public RTextViewHelper getHelper() {
        return helper;
    }
}
