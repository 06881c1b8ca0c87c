/*
 * Shows short toasts on the application context, so they do not depend on an activity. Toast needs
 * a Looper thread, usually the main one.
 */
package com.bravavik.baselibrary.utils;

import android.widget.Toast;

import com.bravavik.baselibrary.base.MyApplication;

public class ToastUtil {

    public static void showShortToast(String content) {
        Toast.makeText(MyApplication.getContext(), content, Toast.LENGTH_SHORT).show();
    }
}
