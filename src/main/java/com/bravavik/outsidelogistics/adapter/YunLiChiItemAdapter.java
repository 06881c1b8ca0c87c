/*
 * Binds a vehicle entry of the capacity list: four rates shown as percentages, a total score, and
 * the vehicle and driver details. Each rate and the score take their text colour from
 * ScoreUtils.getScoreColor for the same value, and the mode set from outside decides whether the
 * trans_percentage block is visible. Implementing LoadMoreModule turns on the library's load-more
 * support for this adapter.
 */
package com.bravavik.outsidelogistics.adapter;

import android.annotation.SuppressLint;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bravavik.baselibrary.base.MyApplication;
import com.bravavik.baselibrary.bean.yunlichi.CommonCarBean;
import com.bravavik.baselibrary.utils.ScoreUtils;
import com.bravavik.baselibrary.utils.StringUtils;
import com.bravavik.outsidelogistics.R;

/**
 * 运力池使用
 */

public class YunLiChiItemAdapter extends BaseQuickAdapter<CommonCarBean, BaseViewHolder> implements LoadMoreModule {

    /**
     * Only the value 1 shows trans_percentage; 0 and every other value hide it. setMode only
     * stores the value, so rows already bound change on their next bind.
     */
    private int mode = 0;

    public YunLiChiItemAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonCarBean item) {

        //评分部分
        TextView tvPercent = helper.getView(R.id.tv_load);
        bindPercent(tvPercent, item.getVehicleLoadfactor());

        tvPercent = helper.getView(R.id.tv_average);
        bindPercent(tvPercent, item.getVehicleAverageLoadfactor());

        tvPercent = helper.getView(R.id.tv_left);
        bindPercent(tvPercent, item.getDeliveryRate());

        tvPercent = helper.getView(R.id.tv_right);
        bindPercent(tvPercent, item.getArrivalRate());

        TextView tvScore = helper.getView(R.id.tv_score);
        bindTotalScore(tvScore, item.getScore());

        helper.setText(R.id.tv_train_number, item.getVehicleNumber())
                .setText(R.id.tv_main_driver, item.getUserName())
                .setText(R.id.tv_tonage, item.getVehicleTonnage())
                .setText(R.id.tv_all_orders, "" + item.getOrderNumber())
                .setText(R.id.tv_type, item.getVehicleType())
                .setText(R.id.tv_adeline, item.getAdeline());

        helper.setGone(R.id.trans_percentage, mode != 1);
    }

    /**
     * Appends a percent sign after StringUtils.getStringFromDouble(percent, 1) and colours by the
     * raw value, so the rates and the total score share one colour scale.
     */
    @SuppressLint("SetTextI18n")
    private void bindPercent(TextView tvPercent, double percent) {
        tvPercent.setText(StringUtils.getStringFromDouble(percent, 1) + "%");
        tvPercent.setTextColor(ScoreUtils.getScoreColor(MyApplication.getContext(), percent));
    }

    @SuppressLint("SetTextI18n")
    private void bindTotalScore(TextView tvScore, double score) {
        tvScore.setText("总评分 " + StringUtils.getStringFromDouble(score, 1));
        tvScore.setTextColor(ScoreUtils.getScoreColor(MyApplication.getContext(), score));
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
