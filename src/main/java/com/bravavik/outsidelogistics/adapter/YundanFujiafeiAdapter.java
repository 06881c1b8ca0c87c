/*
 * Binds each DetailFujiafeiBean to the item_wlfield layout: the cost name, and the money value
 * formatted by StringUtils.getNumberString with the 元 suffix appended.
 */
package com.bravavik.outsidelogistics.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bravavik.baselibrary.bean.waybillCode.DetailFujiafeiBean;
import com.bravavik.baselibrary.utils.StringUtils;
import com.bravavik.outsidelogistics.R;

public class YundanFujiafeiAdapter extends BaseQuickAdapter<DetailFujiafeiBean, BaseViewHolder> {

    /**
     * The layout is fixed here, so callers construct the adapter without a layout ID.
     */
    public YundanFujiafeiAdapter() {
        super(R.layout.item_wlfield);
    }

    @Override
    protected void convert(BaseViewHolder helper, DetailFujiafeiBean item) {
        helper.setText(R.id.tv_name, item.getCostName());
        helper.setText(R.id.tv_fee, StringUtils.getNumberString(item.getMoney()) + "元");
    }
}
