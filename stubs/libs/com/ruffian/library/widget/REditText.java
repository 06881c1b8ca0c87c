// Stand-in for RWidgetHelper's com.ruffian.library.widget.REditText: a plain EditText (the app calls
// nothing of its own on it).
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class REditText extends EditText {

    public REditText(Context context) {
        super(context);
    }

    public REditText(Context context, AttributeSet attrs) {
        // Ignores the library's styling attributes in attrs.
        super(context, attrs);
    }
}
