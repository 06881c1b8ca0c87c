/*
 * Builds a full-screen progress dialog on BaseDialog with style R.style.b. It inflates layout
 * R.layout.a and shows the given message in its text view R.id.y.
 */
package com.bravavik.baselibrary.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravavik.baselibrary.R;

public class CustomProgressDialog extends BaseDialog {

    public CustomProgressDialog(Context context, String msg) {
        super(context, R.style.b);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.a, null);
        TextView tvTips = contentView.findViewById(R.id.y);

        // A null or empty msg leaves the layout's own text in place.
        if (!TextUtils.isEmpty(msg)) {
            tvTips.setText(msg);
        }
        addContentView(contentView,new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Sets no cancel listener, so cancelling the dialog runs no callback.
        setOnCancelListener(null);
    }
}
