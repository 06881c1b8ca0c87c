/*
 * Binds a capacity-source row: a company, or one of two fixed groups chosen by flag. Flags 0 and 1
 * hide the score and the rate titles and show a fixed group name; any other flag shows them with
 * the company name. Delivery, arrival and average load rates each appear as text and on a circular
 * bar coloured by ScoreUtils.getScoreColor for that rate. The vehicle count is set outside the try
 * block so it still appears if rate binding fails.
 */
package com.bravavik.outsidelogistics.adapter;

import android.annotation.SuppressLint;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bravavik.baselibrary.base.MyApplication;
import com.bravavik.baselibrary.bean.yunlichi.CommonCompanyBean;
import com.bravavik.baselibrary.utils.ScoreUtils;
import com.bravavik.baselibrary.utils.StringUtils;
import com.bravavik.baselibrary.widget.CirclePercentBar;
import com.bravavik.outsidelogistics.R;

import org.jetbrains.annotations.NotNull;

public class YunlichiCompanyAdapter extends BaseQuickAdapter<CommonCompanyBean, BaseViewHolder> {
    public YunlichiCompanyAdapter() {
        super(R.layout.item_yunlichi_company);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, CommonCompanyBean item) {
        String name;
        if (item.getFlag() == 0 || item.getFlag() == 1) {
            helper.setGone(R.id.tv_score, true);
            helper.setGone(R.id.tv_left_percent, true);
            helper.setGone(R.id.tv_average_title, true);
            helper.setGone(R.id.tv_left_title, true);
            helper.setGone(R.id.tv_right_title, true);
            name = item.getFlag() == 0 ? "自有运力" : "个体司机运力";
        } else {
            helper.setGone(R.id.tv_score, false);
            helper.setGone(R.id.tv_left_percent, false);
            helper.setGone(R.id.tv_average_title, false);
            helper.setGone(R.id.tv_left_title, false);
            helper.setGone(R.id.tv_right_title, false);
            name = item.getCompanyName();
        }
        helper.setText(R.id.tv_company_name, name);

        // The score is bound even for flags 0 and 1, where its view is hidden.
        setScoreView(helper.getView(R.id.tv_score), item.getScore());

        // Any exception while formatting rates or driving the bars is swallowed, skipping the
        // remaining bindings in this block.
        try {
            helper.setText(R.id.tv_delivery_rate, StringUtils.getStringFromDouble(item.getDeliveryRate(), 1) + "%");
            helper.setText(R.id.tv_arrival_rate, StringUtils.getStringFromDouble(item.getArrivalRate(), 1) + "%");
            helper.setText(R.id.tv_average_rate, StringUtils.getStringFromDouble(item.getVehicleAverageLoadfactor(), 1) + "%");

            CirclePercentBar circlePercentBar = helper.getView(R.id.percent_big);
            CirclePercentBar circlePercentBarLeft = helper.getView(R.id.percent_left);
            CirclePercentBar circlePercentBarRight = helper.getView(R.id.percent_right);

            // percent_big shows the delivery rate, percent_left the arrival rate and percent_right
            // the average load factor, matching the text fields above.
            circlePercentBar.setPercentData((float) item.getDeliveryRate(), "", new DecelerateInterpolator());
            circlePercentBarLeft.setPercentData((float) item.getArrivalRate(), "", new DecelerateInterpolator());
            circlePercentBarRight.setPercentData((float) item.getVehicleAverageLoadfactor(), "", new DecelerateInterpolator());

            setBarColor(circlePercentBar, ScoreUtils.getScoreColor(getContext(), item.getDeliveryRate()));
            setBarColor(circlePercentBarLeft, ScoreUtils.getScoreColor(getContext(), item.getArrivalRate()));
            setBarColor(circlePercentBarRight, ScoreUtils.getScoreColor(getContext(), item.getVehicleAverageLoadfactor()));
        } catch (Exception e) {
        }

        helper.setText(R.id.tv_train_number, "拥有车辆：" + item.getVehicleNum());
    }

    /**
     * Passes the one colour to all three colour arguments, so every slot of the bar gets the same
     * value.
     */
    private void setBarColor(CirclePercentBar bar, int color) {
        bar.setColor(color, color, color);
    }

    @SuppressLint("SetTextI18n")
    private void setScoreView(TextView textView, String score) {
        double scoreValue = 0;
        try {
            scoreValue = Double.parseDouble(score);
        } catch (Exception e) {
        }
        textView.setTextColor(ScoreUtils.getScoreColor(MyApplication.getContext(), scoreValue));
        textView.setText("" + scoreValue);
    }
}
