/*
 * Shows a dialog that fills the window, with a message, an input field restricted by the filter
 * from FilterFactoryUtil.createNumRangeFilter, an optional suffix label, and one or two buttons.
 * Button taps are reported through TipSureListener. The dialog does not close itself on a tap. The
 * listener reads the input with getInputText or hasInputText and decides what happens next.
 */
package com.bravavik.baselibrary.dialog;

import android.app.Activity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bravavik.baselibrary.R;
import com.bravavik.baselibrary.base.BaseDialog;
import com.bravavik.baselibrary.utils.FilterFactoryUtil;
import com.bravavik.baselibrary.utils.RepeatClickFilterUtil;

public class EditDialog extends BaseDialog implements View.OnClickListener {
    private final TextView titleView;
    private final TextView messageView;
    private final EditText inputEdit;
    private TipSureListener tipSureListener;

    public EditDialog(Activity activity, String message, @Nullable String cancleMsg, String sureMsg, String inputSuffix){
        // Passes an empty title, so titleView is always hidden when built through this
        // constructor.
        this(activity, message,  cancleMsg, sureMsg, inputSuffix, "");
    }

    private EditDialog(Activity activity, String message, @Nullable String cancleMsg, String sureMsg, String inputSuffix, String title) {
        super(activity, R.style.c);
        View mView = LayoutInflater.from(activity).inflate(R.layout.b , null);
        titleView = mView.findViewById(R.id.F);
        messageView = mView.findViewById(R.id.u);
        inputEdit = mView.findViewById(R.id.a);
        TextView cancleTv = mView.findViewById(R.id.p);
        TextView sureTv = mView.findViewById(R.id.r);
        TextView inputSuffixView = mView.findViewById(R.id.B);
        View contentLine = mView.findViewById(R.id.f);

        messageView.setText(message);
        if (!TextUtils.isEmpty(title)){
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }else {
            titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(inputSuffix)){
            inputSuffixView.setVisibility(View.VISIBLE);
            inputSuffixView.setText(inputSuffix);
        }else {
            inputSuffixView.setVisibility(View.GONE);
        }
        // setFilters replaces any filters set in the layout, such as a max length, with this one
        // filter.
        inputEdit.setFilters(new InputFilter[]{FilterFactoryUtil.createNumRangeFilter()});


        cancleTv.setOnClickListener(this);
        sureTv.setOnClickListener(this);

        // When cancleMsg is null or empty, both the cancel button and its divider line are hidden,
        // leaving only the confirm button.
        if (TextUtils.isEmpty(cancleMsg)){
            cancleTv.setVisibility(View.GONE);
            contentLine.setVisibility(View.GONE);
        }else {
            cancleTv.setText(cancleMsg);
        }
        sureTv.setText(sureMsg);

        setContentView(mView);
        // Without a window, the sizing and cancel settings below are skipped and the dialog keeps
        // the defaults from its style.
        if (getWindow() == null){
            return;
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0,0,0,0);
        getWindow().setAttributes(lp);
        // Back cancels the dialog, but touches outside it do not.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
    }

    public String getInputText(){
        return inputEdit.getText().toString();
    }

    public boolean hasInputText(){
        // Returns true for any non-empty text, including text made only of spaces, because nothing
        // trims it.
        return !TextUtils.isEmpty(inputEdit.getText().toString());
    }

    public EditDialog setTipSureListener(TipSureListener tipSureListener) {
        this.tipSureListener = tipSureListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Fast repeated taps are dropped before any other check.
        if (RepeatClickFilterUtil.isFastClick()){
            return;
        }
        // With no listener set, taps do nothing and the dialog stays open.
        if (tipSureListener == null){
            return;
        }
        if (v.getId() == R.id.r){
            tipSureListener.onSure();
        }else if (v.getId() == R.id.p){
            tipSureListener.onCancel();
        }
    }

    public interface TipSureListener{
        void onSure();
        void onCancel();
    }
}
