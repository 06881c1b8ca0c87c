/*
 * A Dialog subclass that hands the context and theme resource straight to the platform constructor
 * and adds nothing else.
 */
package com.bravavik.baselibrary.base;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's dialogs: a plain Dialog with the given theme.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
