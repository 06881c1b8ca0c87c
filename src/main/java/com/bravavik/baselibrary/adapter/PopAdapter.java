/*
 * Binds each PopBean to a list row, showing its name in the text view R.id.n and choosing one of
 * two text colours from that name.
 */
package com.bravavik.baselibrary.adapter;

import android.content.res.Resources;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bravavik.baselibrary.R;
import com.bravavik.baselibrary.bean.PopBean;

public class PopAdapter extends BaseQuickAdapter<PopBean, BaseViewHolder> {


    public PopAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, PopBean item) {
        helper.setText(R.id.n, item.getName());
        // Only the exact names 全部 and 默认 get R.color.n. Any other name, including null, falls to
        // the else branch and gets R.color.d.
        if (TextUtils.equals("全部", item.getName()) || TextUtils.equals("默认", item.getName()))
            helper.setTextColor(R.id.n, getContext().getResources().getColor(R.color.n));
        else
            helper.setTextColor(R.id.n, getContext().getResources().getColor(R.color.d));
    }
}
