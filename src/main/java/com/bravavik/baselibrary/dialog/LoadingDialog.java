/*
 * A progress dialog whose message is always the fixed text this constructor passes to
 * CustomProgressDialog.
 */
package com.bravavik.baselibrary.dialog;

import android.content.Context;

import com.bravavik.baselibrary.base.CustomProgressDialog;

/**
 * The loading dialog shown while a statistics export runs: the app's progress dialog.
 */
public class LoadingDialog extends CustomProgressDialog {

    public LoadingDialog(Context context) {
        super(context, "加载中");
    }
}
