/*
 * Shows a message dialog that fills the window and cannot be closed by back or by outside touches,
 * so it ends only when code calls dismiss(). The overridden dismiss runs the base dismiss and then
 * the optional DismissListener.
 */
package com.bravavik.baselibrary.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravavik.baselibrary.R;
import com.bravavik.baselibrary.base.BaseDialog;

public class OnlyTipDialog extends BaseDialog {
    private DismissListener dismissListener;

    public OnlyTipDialog(Activity activity, String message) {
        super(activity, R.style.c);
        View mView = LayoutInflater.from(activity).inflate(R.layout.e , null);
        TextView messageView = mView.findViewById(R.id.u);
        messageView.setText(message);
        setContentView(mView);
        // Without a window, the sizing and non-cancelable settings below are skipped.
        if (getWindow() == null){
            return;
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0,0,0,0);
        getWindow().setAttributes(lp);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void dismiss() {
        // The listener runs after super.dismiss() on every call, including repeat calls on a
        // dialog that is already closed.
        super.dismiss();
        if (dismissListener != null){
            dismissListener.onDismiss();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public interface DismissListener{
        void onDismiss();
    }
}
