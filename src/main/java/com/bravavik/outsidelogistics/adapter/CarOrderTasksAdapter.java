/*
 * Fills one item_order_tasks row for an order task: the route as pickup city → unload city, two
 * timestamps, the goods weight in kg, and a colored status label. The texts are set in one chained
 * call. The status branch then picks the label and color by matching the task's status string.
 */
package com.bravavik.outsidelogistics.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bravavik.baselibrary.bean.yunlichi.DriverDetailBean;
import com.bravavik.baselibrary.constant.Ids;
import com.bravavik.baselibrary.utils.StringUtils;
import com.bravavik.outsidelogistics.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CarOrderTasksAdapter extends BaseQuickAdapter<DriverDetailBean.OrderTask, BaseViewHolder> {
    /**
     * One formatter per adapter is reused for every row. It renders millisecond timestamps in the
     * device's default locale and time zone.
     */
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public CarOrderTasksAdapter() {
        super(R.layout.item_order_tasks);
    }


    @Override
    protected void convert(BaseViewHolder helper, DriverDetailBean.OrderTask item) {

        // A time of 0 shows 暂无 instead of a formatted epoch date. The allocation time goes into
        // order_item_tname and the app time into order_item_tphone. The weight passes through
        // StringUtils.getStringFromDouble before kg is appended.
        helper.setText(R.id.order_item_change,
                item.getPickupCity()
                        + "→"
                        + item.getUnloadCity())
                .setText(R.id.order_item_tname,
                        (item.getAllocationTime()==0?"暂无":dateTimeFormat.format(new Date(item.getAllocationTime()))))
                .setText(R.id.order_item_tphone
                        ,(item.getAppTime()==0?"暂无":dateTimeFormat.format(new Date(item.getAppTime()))))
                .setText(R.id.order_item_weight, StringUtils.getStringFromDouble(item.getGoodsWeight())+"kg");

        // Status is compared as a string, and TextUtils.equals accepts null. Any status other than
        // 1, 2, 4 or 5 shows no status text, also in a recycled row.
        if (TextUtils.equals(item.getStatus(), Ids.WAYBILL_STATUS_DAITIHUO)) {
            //待提货
            helper.setText(R.id.order_item_state, "待提货");
            // Each matched status sets both the text and its color resource, so a recycled row
            // does not keep the previous task's label.
            helper.setTextColor(R.id.order_item_state,getContext().getResources().getColor(R.color.order_list_yitihuo));
        } else if (TextUtils.equals(item.getStatus(), Ids.WAYBILL_STATUS_YUNSHUZHONG)) {
            //运输中
            helper.setText(R.id.order_item_state, "运输中");
            helper.setTextColor(R.id.order_item_state,getContext().getResources().getColor(R.color.bottom_barunning));
        } else if (TextUtils.equals(item.getStatus(), Ids.WAYBILL_STATUS_YICHANG)) {
            //异常
            helper.setText(R.id.order_item_state, "异常");
            helper.setTextColor(R.id.order_item_state,getContext().getResources().getColor(R.color.order_list_yichang));
        } else if (TextUtils.equals(item.getStatus(), Ids.WAYBILL_STATUS_JUSHOU)) {
            //拒收
            helper.setText(R.id.order_item_state, "拒收");
            helper.setTextColor(R.id.order_item_state,getContext().getResources().getColor(R.color.order_list_jushou));
        } else {
            helper.setText(R.id.order_item_state, "");
        }
    }
}
