/*
 * Binds one bidding-order row in a load-more list. It fills in the route, shipper, times, remarks,
 * freight rule and a goods summary, then styles a state badge, a status label and an icon. The
 * viewType given to the constructor picks one of three state schemes in convert. Scheme 0 only
 * tells state 7 apart from every other state. Schemes 1 and 2 map states 1, 2, 3, 6 (and 4 in
 * scheme 1) to their own labels and colours, and scheme 2 also rewrites the publish-time line for
 * each state. Two SimpleDateFormat fields, built once with the default locale, are reused for
 * every row.
 */
package com.bravavik.outsidelogistics.bidding;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ruffian.library.widget.RTextView;
import com.ruffian.library.widget.helper.RBaseHelper;
import com.bravavik.baselibrary.bean.grabbingandbidding.GrabbingBean;
import com.bravavik.baselibrary.utils.ScoreUtils;
import com.bravavik.baselibrary.utils.StringUtils;
import com.bravavik.outsidelogistics.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BiddingItemAdapter extends BaseQuickAdapter<GrabbingBean.DataBean,BaseViewHolder> implements LoadMoreModule {
    private final SimpleDateFormat dateTimeFormat;
    private final SimpleDateFormat shortDateTimeFormat;
    /**
     * Chooses the branch of the switch in convert; a value other than 0, 1 or 2 leaves the badge,
     * status label and icon untouched.
     */
    private final int viewType;

    public BiddingItemAdapter(int resId, int viewType) {
        super(resId);
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        shortDateTimeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        this.viewType = viewType;
    }

    @Override
    protected void convert(BaseViewHolder holder, GrabbingBean.DataBean item) {
        // Each timestamp is passed to new Date, so it is read as milliseconds since the epoch. The
        // publish-time text set here holds the release time, but case 1 always overwrites it, and
        // case 2 overwrites it for states 1, 2, 3 and 6.
        holder.setText(R.id.tv_start_location,item.getPickupCity())
                .setText(R.id.tv_end_location,item.getUnloadCity())
                .setText(R.id.tv_publisher_name,item.getShipperName())
                .setText(R.id.tv_publish_time,shortDateTimeFormat.format(new Date(item.getReleaseTime()))+"发布")
        .setText(R.id.tv_valid_start_time,"有效期自："+dateTimeFormat.format(new Date(item.getEffectiveTime())))
        .setText(R.id.tv_valid_end_time,"有效期止："+dateTimeFormat.format(new Date(item.getEffectiveEndTime())))
                .setText(R.id.tv_order_remarks,"备注："+item.getRemarks());
        //过滤运费规则的适配
        String freightFormula = item.getFreightFormula();
        // The formula is cleaned by StringUtils before the trailing check, so the check sees the
        // cleaned text.
        freightFormula = StringUtils.replaceContainChar(freightFormula);
        // Only one trailing plus is removed: "a+b+" becomes "a+b", while "a+b++" becomes "a+b+".
        if (freightFormula.endsWith("+")){
            freightFormula = freightFormula.substring(0,freightFormula.length()-1);
        }
        holder.setText(R.id.tv_freight_formula,"运费规则："+freightFormula);

        // An empty goods list leaves the goods text as it was. At most two names are shown, so
        // goods A, B and C display as "A | B...".
        if (item.getGoods().size()>0){
            if (item.getGoods().size()==1){
                String s = item.getGoods().get(0).getName();
                holder.setText(R.id.tv_goods_name,s);
            }else if (item.getGoods().size()==2){
                String s = item.getGoods().get(0).getName()+" | "+item.getGoods().get(1).getName();
                holder.setText(R.id.tv_goods_name,s);
            }else if (item.getGoods().size()>2){
                String s = item.getGoods().get(0).getName()+" | "+item.getGoods().get(1).getName()+"...";
                holder.setText(R.id.tv_goods_name,s);
            }
        }

        // These views are looked up once and shared by every branch. ScoreUtils.setStateColor gets
        // a colour resource id, while the badge background gets the resolved colour int.
        RTextView rtv = holder.getView(R.id.rtv_state);
        TextView tv = holder.getView(R.id.tv_CarrierStatuValue);
        ImageView iv = holder.getView(R.id.iv_state);
        RBaseHelper helper = rtv.getHelper();
        // Every branch that reaches helper.setBackgroundColorNormal assigns color first, so this 0 is never used.
        int color = 0;
        switch (viewType){
            case 0:
                holder.setVisible(R.id.tv_publisher_name,true);
                // Only this view type sets the badge text colour.
                rtv.setTextColor(getContext().getResources().getColor(R.color.white_0));
                // Any state other than 7, including 0, is shown as open for bidding.
                if (item.getState() != 7){
                    holder.setText(R.id.rtv_state,"参与投标");
                    holder.setText(R.id.tv_CarrierStatuValue,"招标中");
                    ScoreUtils.setStateColor(getContext(),tv,iv,R.color.carrier_bidding_color);
                    color = getContext().getResources().getColor(R.color.carrier_bidding_color);
                }else {
                    holder.setText(R.id.rtv_state,"未开始");
                    holder.setText(R.id.tv_CarrierStatuValue,"未开始");
                    ScoreUtils.setStateColor(getContext(),tv,iv,R.color.carrier_not_started_color);
                    color = getContext().getResources().getColor(R.color.carrier_not_started_color);
                }
                helper.setBackgroundColorNormal(color);
                break;
            case 1:
                holder.setVisible(R.id.tv_publisher_name,true);
                // The publish-time line now shows the bidding time with no suffix, replacing the
                // release time.
                holder.setText(R.id.tv_publish_time,shortDateTimeFormat.format(new Date(item.getBiddingTime())));
                if (item.getState()==1){
                    holder.setText(R.id.rtv_state,"议价中");
                    holder.setText(R.id.tv_CarrierStatuValue,"议价中");
                    ScoreUtils.setStateColor(getContext(),tv,iv,R.color.carrier_bargain_color);
                    color = getContext().getResources().getColor(R.color.carrier_bargain_color);
                }else if (item.getState() == 2){
                    holder.setText(R.id.rtv_state,"已成交");
                    holder.setText(R.id.tv_CarrierStatuValue,"已成交");
                    ScoreUtils.setStateColor(getContext(),tv,iv,R.color.carrier_success_color);
                    color = getContext().getResources().getColor(R.color.carrier_success_color);
                }else if (item.getState() == 3){
                    holder.setText(R.id.rtv_state,"已撤销");
                    holder.setText(R.id.tv_CarrierStatuValue,"已撤销");
                    ScoreUtils.setStateColor(getContext(),tv,iv,R.color.carrier_cancel_color);
                    color = getContext().getResources().getColor(R.color.carrier_cancel_color);
                }else if (item.getState() == 4){
                    holder.setText(R.id.rtv_state,"已结束");
                    holder.setText(R.id.tv_CarrierStatuValue,"已结束");
                    ScoreUtils.setStateColor(getContext(),tv,iv,R.color.carrier_end_color);
                    color = getContext().getResources().getColor(R.color.carrier_end_color);
                }else if (item.getState() == 6){
                    holder.setText(R.id.rtv_state,"待确认");
                    holder.setText(R.id.tv_CarrierStatuValue,"待确认");
                    ScoreUtils.setStateColor(getContext(),tv,iv,R.color.carrier_chosen_color);
                    color = getContext().getResources().getColor(R.color.carrier_chosen_color);
                }else {
                    // For a state outside 1, 2, 3, 4 and 6, convert returns before setting the
                    // badge text, status label or background, so those views keep whatever they
                    // last showed.
                    return;
                }
                helper.setBackgroundColorNormal(color);
                break;
            case 2:
                // Scheme 2 hides the publisher name, while schemes 0 and 1 show it.
                holder.setGone(R.id.tv_publisher_name,true);
                if (item.getState() == 1){
                    holder.setText(R.id.rtv_state,"议价中");
                    holder.setText(R.id.tv_CarrierStatuValue,"议价中");
                    ScoreUtils.setStateColor(getContext(),tv,iv,R.color.carrier_bargain_color);
                    color = getContext().getResources().getColor(R.color.carrier_bargain_color);
                    helper.setBackgroundColorNormal(color);
                    // Each state puts its own time and suffix on the publish line. State 1 and
                    // state 6 use the bidding time, state 2 uses the deal time, and state 3 uses
                    // the deletion time.
                    holder.setText(R.id.tv_publish_time,shortDateTimeFormat.format(new Date(item.getBiddingTime()))+"最新投标");
                }else if (item.getState() == 2){
                    holder.setText(R.id.rtv_state,"已成交");
                    holder.setText(R.id.tv_CarrierStatuValue,"已成交");
                    ScoreUtils.setStateColor(getContext(),tv,iv,R.color.carrier_success_color);
                    color = getContext().getResources().getColor(R.color.carrier_success_color);
                    helper.setBackgroundColorNormal(color);
                    holder.setText(R.id.tv_publish_time,shortDateTimeFormat.format(new Date(item.getDealTime()))+"成交");
                }else if (item.getState() == 3){
                    holder.setText(R.id.rtv_state,"已撤销");
                    holder.setText(R.id.tv_CarrierStatuValue,"已撤销");
                    ScoreUtils.setStateColor(getContext(),tv,iv,R.color.carrier_cancel_color);
                    color = getContext().getResources().getColor(R.color.carrier_cancel_color);
                    helper.setBackgroundColorNormal(color);
                    holder.setText(R.id.tv_publish_time,shortDateTimeFormat.format(new Date(item.getDeleteTime()))+"撤销");
                }else if (item.getState() == 6){
                    holder.setText(R.id.rtv_state,"待确认");
                    holder.setText(R.id.tv_CarrierStatuValue,"待确认");
                    ScoreUtils.setStateColor(getContext(),tv,iv,R.color.carrier_chosen_color);
                    color = getContext().getResources().getColor(R.color.carrier_chosen_color);
                    helper.setBackgroundColorNormal(color);
                    holder.setText(R.id.tv_publish_time,shortDateTimeFormat.format(new Date(item.getBiddingTime()))+"待确认");
                }else {
                    // 其余状态（包括0）均按已发布显示
                    holder.setText(R.id.rtv_state,"已发布");
                    // The publish line keeps the release time set at the top. State 4, which case
                    // 1 labels as ended, also lands in this branch.
                    holder.setText(R.id.tv_CarrierStatuValue,"刚发布");
                    ScoreUtils.setStateColor(getContext(),tv,iv,R.color.carrier_bidding_color);
                    color = getContext().getResources().getColor(R.color.carrier_bidding_color);
                    helper.setBackgroundColorNormal(color);
                }
                break;
        }
    }
}
