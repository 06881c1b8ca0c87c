// Stand-in for RWidgetHelper's com.ruffian.library.widget.RImageView: a plain ImageView (the app calls
// nothing of its own on it).
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RImageView extends ImageView {

    public RImageView(Context context) {
        super(context);
    }

    public RImageView(Context context, AttributeSet attrs) {
        // Ignores the library's styling attributes in attrs.
        super(context, attrs);
    }
}
