/*
 * Shows a full-width dialog, padded 50 px on each side and as tall as its content, that displays
 * an address and lets the user edit a remark for it. The address is split on "#". If it has more
 * than four parts, only the first four are shown, joined again with "#"; otherwise the whole
 * string is shown. Confirm passes the trimmed remark to the listener and refuses an empty one,
 * cancel calls onCancel, and both close the dialog.
 */
package com.bravavik.outsidelogistics.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bravavik.baselibrary.base.BaseDialog;
import com.bravavik.baselibrary.utils.RepeatClickFilterUtil;
import com.bravavik.baselibrary.utils.ToastUtil;
import com.bravavik.outsidelogistics.R;

public class ChangeHistoryAddressDialog extends BaseDialog implements View.OnClickListener {

    private EditText remarkEditText;
    private TipSureListener tipSureListener;

    public ChangeHistoryAddressDialog(Activity context, String addressStr, String addressRemark) {
        super(context, R.style.dialog);
        View inflate = LayoutInflater.from(context).inflate(R.layout.change_address_dialog,null);
        TextView addressTv = inflate.findViewById(R.id.tv_address);
        remarkEditText = inflate.findViewById(R.id.et_message);
        if (!TextUtils.isEmpty(addressStr)) {
            String[] addressSplit = addressStr.split("#");
            // For example, "a#b#c#d#e" has five parts and shows as "a#b#c#d", while "a#b#c#d" has
            // exactly four parts and is shown unchanged.
            addressTv.setText(addressSplit.length>4?(addressSplit[0]+"#"+addressSplit[1]+"#"+addressSplit[2]+"#"+addressSplit[3]):addressStr);
        }
        // A remark passed in is put in the field so the user edits it instead of starting empty.
        if (!TextUtils.isEmpty(addressRemark)){
            remarkEditText.setText(addressRemark);
        }
        TextView cancelTv = inflate.findViewById(R.id.tv_cancel);
        TextView sureTv = inflate.findViewById(R.id.tv_sure);

        cancelTv.setOnClickListener(this);
        sureTv.setOnClickListener(this);

        inflate.setBackgroundResource(R.drawable.default_live_dialog_bg);

        setContentView(inflate);

        Window window = getWindow();
        if (window==null){
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The 50 px padding on the decor view keeps the full-width dialog away from the screen
        // edges.
        window.getDecorView().setPadding(50,0,50,0);
        window.setAttributes(attributes);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    public ChangeHistoryAddressDialog setTipSureListener(TipSureListener tipSureListener) {
        this.tipSureListener = tipSureListener;
        return ChangeHistoryAddressDialog.this;
    }


    @Override
    public void onClick(View view) {
        if (RepeatClickFilterUtil.isFastClick())return;
        if (view.getId()==R.id.tv_sure){
            // A blank remark keeps the dialog open and calls no listener.
            if (TextUtils.isEmpty(remarkEditText.getText().toString().trim())){
                ToastUtil.showShortToast("备注不能为空");
                return;
            }
            tipSureListener.onSure(remarkEditText.getText().toString().trim());
        }else if (view.getId()==R.id.tv_cancel){
            tipSureListener.onCancel();
        }
        dismiss();
    }

    public interface TipSureListener{
        void onCancel();
        void onSure(String remark);
    }

}
