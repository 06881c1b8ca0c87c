/*
 * Binds order rows in one of two layouts, chosen by the mode given at construction. Mode 0 labels
 * rows 未发布 or 已过期, and mode 1 labels them 抢单中 or 已发布. Every row first gets the order number,
 * shipper and receiver names, import time and a goods summary. The mode then sets which time and
 * company rows show and which state label and color resource apply. The state text, icon and color
 * go to ScoreUtils.setStateColor, except for any other mode, which returns before that step.
 */
package com.bravavik.outsidelogistics.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bravavik.baselibrary.bean.order.OrderBean;
import com.bravavik.baselibrary.utils.ScoreUtils;
import com.bravavik.outsidelogistics.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 订单列表
 */
public class OrderListItemItemAdapter extends BaseQuickAdapter<OrderBean.DataBean, BaseViewHolder> implements LoadMoreModule {
    private final int mode;
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Used only for the 预提 and 预卸 times in mode 0; full timestamps use dateTimeFormat.
     */
    private final SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

    public OrderListItemItemAdapter(int layoutResId, int mode) {
        super(layoutResId);
        this.mode = mode;
    }


    @Override
    protected void convert(BaseViewHolder helper, OrderBean.DataBean item) {

        // The receiver name goes into the order_item_shipper_phone view. An import time of 0
        // leaves an empty value after the label.
        helper.setText(R.id.order_item_order_number, "订单号：" + item.getOrderCodeDisplay())
                .setText(R.id.order_item_shipper_name, item.getShipperName())
                .setText(R.id.order_item_shipper_phone, item.getReceiverName())
                .setText(R.id.order_item_new_time, "导入时间：" + (item.getInitialTime() == 0 ? "" : dateTimeFormat.format(new Date(item.getInitialTime()))));

        //得到货物信息
        if (item.getGoodList().size() > 0) {
            // getGoodList must be non-null. At most two goods are listed, and three or more show
            // the first two with a trailing ..., e.g. "A | 2件\nB | 5件...".
            if (item.getGoodList().size() == 1) {
                helper.setText(R.id.order_item_goodinfo, item.getGoodList().get(0).getGoodsName() + " | " + item.getGoodList().get(0).getGoodsCount() + "件");
            } else if (item.getGoodList().size() == 2) {
                helper.setText(R.id.order_item_goodinfo, item.getGoodList().get(0).getGoodsName() + " | " + item.getGoodList().get(0).getGoodsCount() + "件\n" + item.getGoodList().get(1).getGoodsName() + " | " + item.getGoodList().get(1).getGoodsCount() + "件");
            } else if (item.getGoodList().size() > 2) {
                helper.setText(R.id.order_item_goodinfo, item.getGoodList().get(0).getGoodsName() + " | " + item.getGoodList().get(0).getGoodsCount() + "件\n" + item.getGoodList().get(1).getGoodsName() + " | " + item.getGoodList().get(1).getGoodsCount() + "件...");
            }
        } else {
            helper.setText(R.id.order_item_goodinfo, "");
        }

        // Fetched by the same numeric id that receives the state text in both modes, so the label
        // and its color land on one view.
        TextView orderItemState = helper.getView(2131362736);
        ImageView stateIcon = helper.getView(R.id.state_icon);
        // 状态颜色的资源id
        int color = 0;

        // color stays 0 only on the default path, which returns early, so setStateColor always
        // receives a color resource set in a branch.
        switch (mode) {
            case 0:

                // Each optional row is set gone or visible explicitly on every bind, so a recycled
                // row does not keep the previous order's visibility.
                helper.setGone(R.id.order_item_order_new_time, true);

                if (TextUtils.isEmpty(item.getlCompanyName())) {
                    helper.setGone(R.id.order_item_lcompanyname, true);
                } else {
                    helper.setGone(R.id.order_item_lcompanyname, false);
                    helper.setText(R.id.order_item_lcompanyname, "物流公司：" + item.getlCompanyName());
                }

                if (item.getAllocationTime() == 0) {
                    helper.setGone(R.id.order_widget_predraw, true);
                } else {
                    helper.setGone(R.id.order_widget_predraw, false);
                    helper.setText(R.id.order_widget_predraw, "预提：" + shortDateTimeFormat.format(new Date(item.getAllocationTime())));
                }

                if (item.getAppTime() == 0) {
                    helper.setGone(R.id.order_widget_predischarge, true);
                } else {
                    helper.setGone(R.id.order_widget_predischarge, false);
                    helper.setText(R.id.order_widget_predischarge, "预卸：" + shortDateTimeFormat.format(new Date(item.getAppTime())));
                }

                // Deploy state 3 shows 已过期. Every other state shows 未发布.
                if (item.getDelopyState() == 3) {
                    helper.setText(2131362736, "已过期");
                    color = R.color.order_detil_over;
                } else {
                    helper.setText(2131362736, "未发布");
                    color = R.color.order_list_jushou;
                }
                break;
            case 1:
                helper.setGone(R.id.order_item_lcompanyname, true);
                helper.setGone(R.id.order_widget_predraw, true);
                helper.setGone(R.id.order_widget_predischarge, true);

                // A release time of 0 hides the row instead of showing an epoch date.
                if (item.getReleaseTime() == 0) {
                    helper.setGone(R.id.order_item_order_new_time, true);
                } else {
                    helper.setGone(R.id.order_item_order_new_time, false);
                    helper.setText(R.id.order_item_order_new_time, "发布时间：" + dateTimeFormat.format(new Date(item.getReleaseTime())));
                }

                // Only state 2 shows 抢单中, and all others show 已发布.
                if (item.getDelopyState() == 2) {
                    helper.setText(2131362736, "抢单中");
                    color = R.color.bottom_barunning;
                } else {
                    helper.setText(2131362736, "已发布");
                    color = R.color.order_list_yitihuo;
                }
                break;
            default:
                // An unknown mode leaves the state text and visibility of the optional rows
                // untouched and skips the state color.
                return;
        }

        ScoreUtils.setStateColor(getContext(), orderItemState, stateIcon, color);
    }

}
