/*
 * A confirmation dialog with a message, an optional subtitle, an optional cancel button and a sure
 * button. The two shorter constructors pass to the five-argument one. The subtitle form supplies
 * "取消" and "确定", and the other form passes an empty subtitle. Any button tap closes the dialog and
 * then forwards the choice to the listener, if one is set.
 */
package com.bravavik.baselibrary.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bravavik.baselibrary.R;
import com.bravavik.baselibrary.base.BaseDialog;
import com.bravavik.baselibrary.utils.RepeatClickFilterUtil;

public class TipDialog extends BaseDialog implements View.OnClickListener {

    private final TextView subtitleView;
    /**
     * Kept as a field so setContent can replace the message after construction.
     */
    private TextView contentView;
    private TipSureListener sureListener;


    public TipDialog(Activity context, String content, String subtitle) {
        this(context, content, "取消", "确定", subtitle);
    }

    public TipDialog(Activity context, String content, @Nullable String cancelText, String sureText) {
        this(context, content, cancelText, sureText, "");
    }

    public TipDialog(Activity context, String content, @Nullable String cancelText, String sureText, String subtitle) {
        super(context, R.style.c);

        View contentView = LayoutInflater.from(context).inflate(R.layout.f, null);

        subtitleView = contentView.findViewById(R.id.F);
        this.contentView = contentView.findViewById(R.id.u);
        TextView cancelView = contentView.findViewById(R.id.p);

        TextView sureView = contentView.findViewById(R.id.r);
        View divide = contentView.findViewById(R.id.f);

        this.contentView.setText(content);

        // A null or empty subtitle removes the subtitle view from the layout.
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
        } else {
            subtitleView.setVisibility(View.GONE);
        }

        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);

        // A null or empty cancelText hides both the cancel button and its divider, leaving only
        // the sure button.
        if (TextUtils.isEmpty(cancelText)) {
            cancelView.setVisibility(View.GONE);
            divide.setVisibility(View.GONE);
        } else {
            cancelView.setText(cancelText);
        }
        sureView.setText(sureText);

        // 将自定义的布局作为setContentView()的参数
        setContentView(contentView);

        // Without a window, the sizing below is skipped. The content view is already set at this
        // point.
        if (getWindow() == null) {
            return;
        }


        // Makes the dialog window fill the screen with no decor padding.
        WindowManager.LayoutParams mWindowParams = getWindow().getAttributes();
        mWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWindowParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(mWindowParams);
        // The back key closes the dialog, but touches outside do not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }


    public TipDialog setContent(String content) {
        this.contentView.setText(content);

        return this;
    }

    public TipDialog setSureListener(TipSureListener sureListener) {
        this.sureListener = sureListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // A tap caught by the fast-click filter is ignored entirely and does not close the dialog.
        if (RepeatClickFilterUtil.isFastClick()) {
            return;
        }

        // The dialog closes before the listener check, so it also closes when no listener is set.
        dismiss();

        if (sureListener == null) {
            return;
        }

        if (v.getId() == R.id.r) {
            sureListener.onSure();
        } else if (v.getId() == R.id.p) {
            sureListener.onCancel();
        }

    }

    public interface TipSureListener {
        void onSure();

        void onCancel();
    }

}
