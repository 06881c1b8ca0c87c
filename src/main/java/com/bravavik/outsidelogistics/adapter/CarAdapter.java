/*
 * Binds each CommonCarBean row: the driver name goes into the car_item_card view and the vehicle
 * number into car_item_carnumber, in the layout passed to the package-private constructor.
 */
package com.bravavik.outsidelogistics.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bravavik.baselibrary.bean.yunlichi.CommonCarBean;
import com.bravavik.outsidelogistics.R;

public class CarAdapter extends BaseQuickAdapter<CommonCarBean, BaseViewHolder> {
    CarAdapter(int layoutResId) {
        super(layoutResId);
    }


    @Override
    protected void convert(BaseViewHolder helper, CommonCarBean item) {
        helper.setText(R.id.car_item_card,item.getDriverName());
        helper.setText(R.id.car_item_carnumber,item.getVehicleNumber());
    }
}
