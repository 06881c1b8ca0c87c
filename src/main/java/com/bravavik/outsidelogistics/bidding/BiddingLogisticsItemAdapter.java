/*
 * Binds one carrier's bid row, showing identity, rating, delivery and load rates, fleet size, bid
 * time, quoted formula and two qualification flags. It then sets a deal badge and an end-deal
 * control from the item's state. The badge starts as white text on the bidding colour, and each
 * state branch changes its colour, its label and whether each control is shown. A final status
 * check runs last and can override those visibility choices. The bid time is formatted by one
 * SimpleDateFormat built in the constructor.
 */
package com.bravavik.outsidelogistics.bidding;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ruffian.library.widget.RImageView;
import com.ruffian.library.widget.RTextView;
import com.ruffian.library.widget.helper.RBaseHelper;
import com.bravavik.baselibrary.bean.grabbingandbidding.BiddingLogisticsBean;
import com.bravavik.baselibrary.utils.StringUtils;
import com.bravavik.outsidelogistics.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BiddingLogisticsItemAdapter extends BaseQuickAdapter<BiddingLogisticsBean.DataBean,BaseViewHolder> implements LoadMoreModule {
    private final SimpleDateFormat dateTimeFormat;

    public BiddingLogisticsItemAdapter(int resId) {
        super(resId);
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    }

    @Override
    protected void convert(BaseViewHolder holder, BiddingLogisticsBean.DataBean item) {
        // Integer counts are joined with "" to become text. The three rates go through
        // StringUtils.getStringFromDouble before "%" is added, while the average score is joined
        // directly.
        holder.setText(R.id.tv_user_name,item.getUserName()).setText(R.id.tv_user_phone_number,item.getUserPhone())
                .setText(R.id.tv_user_score,"好评率："+item.getAvgScore()+"%")
        .setText(R.id.tv_publisher_name,item.getCompanyName())
        .setText(R.id.tv_cumulative_amount,item.getDealNum()+"")
        .setText(R.id.tv_on_time_delivery_rate,StringUtils.getStringFromDouble(item.getOnTimeDeliveryRate())+"%")
        .setText(R.id.tv_on_time_departure_rate,StringUtils.getStringFromDouble(item.getOnTimeArrivalRate())+"%")
        .setText(R.id.tv_average_vehicle_load_rate,StringUtils.getStringFromDouble(item.getAverageLoadfactor())+"%")
        .setText(R.id.tv_vehicle_car_amount,item.getVehicleNum()+"");
        // A tender time of 0 means no bid time, so the view is left unchanged.
        if (item.getTenderTime()!=0) {
            holder.setText(R.id.tv_bidding_time, dateTimeFormat.format(new Date(item.getTenderTime())));
        }

        //过滤报价规则的适配
        String freightFormula = item.getFreightFormula();
        // Same cleaning as the quote rule: after replaceContainChar, only a single trailing plus
        // is removed.
        freightFormula = StringUtils.replaceContainChar(freightFormula);
        if (freightFormula.endsWith("+")){
            freightFormula = freightFormula.substring(0,freightFormula.length()-1);
        }
        holder.setText(R.id.tv_freight_formula,"报价："+freightFormula);
        // Any nonzero flag counts as present and is shown as "有"; only 0 shows "无".
        if (item.getQualFlag() == 0){
            holder.setText(R.id.tv_transportation_qualification,"无");
        }else{
            holder.setText(R.id.tv_transportation_qualification,"有");
        }
        if (item.getRoadFlag() == 0){
            holder.setText(R.id.tv_road_transport,"无");
        }else {
            holder.setText(R.id.tv_road_transport,"有");
        }

        RImageView riv = holder.getView(R.id.riv_user_head_icon);
        // An empty or null avatar skips Glide entirely. The error drawable is used only when a
        // non-empty URL fails to load.
        if (!TextUtils.isEmpty(item.getAvatar())) {
            Glide.with(getContext()).load(item.getAvatar()).error(R.drawable.ic_default_avatar).into(riv);
        }

        RTextView rtv = holder.getView(R.id.rtv_deal_State);
        RBaseHelper helper = rtv.getHelper();

        // The same variable first holds white for the badge text, then the bidding colour as the
        // default background. States 1, 3, 4 and any others keep that default.
        int color = getContext().getResources().getColor(R.color.white_0);
        rtv.setTextColor(color);
        color = getContext().getResources().getColor(R.color.carrier_bidding_color);
        helper.setBackgroundColorNormal(color);
        if (item.getState() == 1){
            //议价中
            holder.setGone(R.id.rtv_endDeal,false);
            holder.setGone(R.id.rtv_deal_State,false);
            holder.setText(R.id.rtv_deal_State,"成交");
        }else if (item.getState() == 2){
            //已成交
            color = getContext().getResources().getColor(R.color.carrier_success_color);
            holder.setGone(R.id.rtv_endDeal,true);
            holder.setGone(R.id.rtv_deal_State,false);
            holder.setText(R.id.rtv_deal_State,"已成交");
            // The deal formula replaces the quote text as it is, without the cleaning and
            // trailing-plus strip applied to the quote.
            if (!TextUtils.isEmpty(item.getDealFreightFormula())){
                holder.setText(R.id.tv_freight_formula,"成交价："+item.getDealFreightFormula());

            }
            helper.setBackgroundColorNormal(color);
        }else if (item.getState() == 3 || item.getState() == 4){
            //已撤销或已结束
            holder.setGone(R.id.rtv_endDeal,true);
            // Both controls are hidden for a revoked or ended bid.
            holder.setGone(R.id.rtv_deal_State,true);
        }else if (item.getState() == 6){
            //待确认
            color = getContext().getResources().getColor(R.color.carrier_chosen_color);
            holder.setGone(R.id.rtv_endDeal,true);
            holder.setGone(R.id.rtv_deal_State,false);
            holder.setText(R.id.rtv_deal_State,"取消成交");
            helper.setBackgroundColorNormal(color);
        }else {
            holder.setGone(R.id.rtv_endDeal,false);
            holder.setGone(R.id.rtv_deal_State,false);
        }
        // This check runs after the state branches and wins over them. For example, state 2 with
        // status 6 ends with end-deal shown and the deal badge hidden, while state 6 keeps the
        // result of its own branch.
        if (item.getStatus() == 6 && item.getState() != 6){
            holder.setGone(R.id.rtv_endDeal,false);
            holder.setGone(R.id.rtv_deal_State,true);
        }
    }
}
