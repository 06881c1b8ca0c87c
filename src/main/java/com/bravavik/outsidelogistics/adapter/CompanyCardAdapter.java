/*
 * Shows each string item as the text of the company_cart_number view in the item_company_card
 * layout, one row per string.
 */
package com.bravavik.outsidelogistics.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bravavik.outsidelogistics.R;

/**
 * 承运商
 */
public class CompanyCardAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public CompanyCardAdapter() {
        super(R.layout.item_company_card);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.company_cart_number,item);
    }
}
