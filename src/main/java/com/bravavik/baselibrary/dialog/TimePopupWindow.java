/*
 * A popup for choosing a date range, either from four preset tabs or from custom start and end
 * dates set in an embedded date picker. The constructor sets a default range from now to twenty
 * years ahead, then builds the views, window settings, tabs and picker in that order. Tapping the
 * start or end field records which one is being edited in pickType and shows the picker, and
 * onTimeSelect fills that field. Every result goes to the TipSureListener: preset tabs, confirm
 * and reset all call it directly, so it must be set before any of them is tapped.
 */
package com.bravavik.baselibrary.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bravavik.baselibrary.R;
import com.bravavik.baselibrary.bean.PopBean;
import com.bravavik.baselibrary.utils.DateUtils;
import com.bravavik.baselibrary.utils.ToastUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * 时间选择控件
 */
public class TimePopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Must be an Activity, because initTabs casts it to read the screen width.
     */
    private final Context context;
    /**
     * Bounds of the selectable range, passed to the picker by initPicker and replaced by
     * setDateRange.
     */
    private Calendar startDate, endDate;
    private LinearLayout pickerContainer, tabLayout;
    private TextView startTimeView, endTimeView, resetView;
    private TimePickerView timePickerView;
    /**
     * Chosen days as yyyy-MM-dd strings. An empty string means that end of the range has not been
     * picked yet.
     */
    private String startTime = "", endTime = "";
    private TipSureListener tipSureListener;

    private final ArrayList<PopBean> popBeans = new ArrayList<>();

    private Calendar selectedDate;
    /**
     * 1 means the picker is editing the start, 2 the end, 0 neither. onClick sets it before
     * showing the picker, and onTimeSelect reads it.
     */
    private int pickType = 0;

    /**
     * Formats picked dates and parses the stored strings back, so comparisons happen at day
     * precision.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Picker column flags in year, month, day, hour, minute, second order, matching the labels in
     * initPicker. Only the date columns are shown.
     */
    private final boolean[] displayFields = new boolean[]{
            true, true, true, false, false, false};


    public TimePopupWindow(Context context) {
        super(context);
        this.context = context;

        startDate = DateUtils.getDateTimeCalendar();
        endDate = DateUtils.getDateTimeCalendar();

        endDate.add(Calendar.YEAR, 20);

        // This is the same Calendar object as startDate, so the picker first opens on the current
        // date.
        selectedDate = startDate;

        // initView must run first, because initTabs and initPicker use tabLayout and
        // pickerContainer, which it assigns.
        initView();
        initPopup();
        initTabs();
        initPicker();
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.l, null);
        tabLayout = contentView.findViewById(R.id.h);

        startTimeView = contentView.findViewById(R.id.E);
        endTimeView = contentView.findViewById(R.id.D);

        resetView = contentView.findViewById(R.id.q);
        TextView sureView = contentView.findViewById(R.id.r);
        View outsideView = contentView.findViewById(R.id.H);

        pickerContainer = contentView.findViewById(R.id.g);

        setContentView(contentView);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        resetView.setOnClickListener(this);
        sureView.setOnClickListener(this);
        outsideView.setOnClickListener(this);
    }

    /**
     * 初始化自定义头布局
     */
    private void initTabs() {
        popBeans.clear();
        popBeans.add(new PopBean("1", "一天"));
        popBeans.add(new PopBean("2", "一周"));
        popBeans.add(new PopBean("3", "一月"));
        popBeans.add(new PopBean("4", "全部"));
        tabLayout.removeAllViews();

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Splits the screen width evenly among the tabs, e.g. 1080 px / 4 = 270 px each. One
        // params object is shared by every tab view.
        layoutParams.width = dm.widthPixels / popBeans.size();
        for (PopBean popBean : popBeans) {
            View view = LayoutInflater.from(context).inflate(R.layout.g, tabLayout, false);
            TextView tabName = view.findViewById(R.id.s);
            view.setLayoutParams(layoutParams);
            tabName.setText(popBean.getName());
            // The tag carries the PopBean so onTabClick can get back its id and name.
            view.setTag(popBean);
            view.setOnClickListener(this::onTabClick);
            tabLayout.addView(view);
        }
    }

    /**
     * 初始化时间选择器
     */
    private void initPicker() {
        // Draws the picker inside pickerContainer and limits it to startDate through endDate.
        // setDateRange calls this again to rebuild it with a new range.
        timePickerView = new TimePickerBuilder(context, this::onTimeSelect)
                .setDecorView(pickerContainer)
                .setOutSideColor(context.getResources().getColor(R.color.o))
                .setSubmitColor(context.getResources().getColor(R.color.n))
                .setCancelColor(context.getResources().getColor(R.color.e))
                .setType(displayFields)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setContentTextSize(16)
                .setLineSpacingMultiplier(2.5f)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .build();
    }

    /**
     * Tab点击回调
     */
    private void onTabClick(View view) {
        PopBean popBean = (PopBean) view.getTag();
        String name = popBean.getName();

        // The "全部" tab, or a tab without a name, reports the generic label "时间" instead of its own
        // name.
        if (TextUtils.isEmpty(name) || TextUtils.equals("全部", name)) {
            tipSureListener.onItemClick(popBean.getId(), "", "", "时间");
        } else {
            tipSureListener.onItemClick(popBean.getId(), "", "", popBean.getName());
        }

        // Clears any custom dates, so the listener gets onReset right after onItemClick.
        resetView.performClick();
    }


    /**
     * 时间选择回调
     */
    private void onTimeSelect(Date date, View view) {
        String time = dateFormat.format(date);

        switch (pickType) {
            case 1:
                // The start is checked only when an end already exists. A start later than the end
                // shows a toast and leaves startTime unchanged. The same day is accepted, because
                // the test is strictly less-than.
                if (!TextUtils.isEmpty(endTime)) {
                    try {
                        Date end = dateFormat.parse(endTime);
                        Objects.requireNonNull(end);
                        if (end.getTime() < date.getTime()) {
                            ToastUtil.showShortToast("开始时间应在终止时间之前");
                            return;
                        }
                    } catch (ParseException e) {
                        // If the stored string fails to parse, the check is skipped and the new
                        // value is accepted.
                        e.printStackTrace();
                    }
                }

                startTime = time;

                startTimeView.setText(time);
                break;

            case 2:
                // Mirrors the start case: an end earlier than a chosen start is rejected with a
                // toast.
                if (!TextUtils.isEmpty(startTime)) {
                    try {
                        Date start = dateFormat.parse(startTime);
                        Objects.requireNonNull(start);
                        if (start.getTime() > date.getTime()) {
                            ToastUtil.showShortToast("终止时间应在开始时间之后");

                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                endTime = time;

                endTimeView.setText(time);

                break;
        }
    }

    /**
     * 初始化窗口属性
     */
    private void initPopup() {
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.a);
        // Uses the same colour that the picker uses for its outside area.
        this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.o)));
        // Outside touches do not close the window. Closing happens through the outsideView click
        // in onClick.
        this.setOutsideTouchable(false);
        this.setTouchable(true);
        this.setClippingEnabled(true);
    }

    /**
     * 设置可选时间范围
     *
     * @param start 开始时间
     * @param end   终止时间
     */
    public void setDateRange(Calendar start, Calendar end) {
        // The picker opens on the end of the new range, and it is rebuilt so the new bounds take
        // effect.
        startDate = start;
        endDate = end;
        selectedDate = end;

        initPicker();
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public TimePopupWindow setTipSureListener(TipSureListener tipSureListener) {
        this.tipSureListener = tipSureListener;

        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.E) {
            pickType = 1;
            timePickerView.show();
        } else if (v.getId() == R.id.D) {
            pickType = 2;
            timePickerView.show();
        } else if (v.getId() == R.id.q) {
            // Clears both the strings and the visible text, so later range checks in onTimeSelect
            // see no bound.
            endTime = startTime = "";
            startTimeView.setText("");
            endTimeView.setText("");

            tipSureListener.onReset();

        } else if (v.getId() == R.id.r) {

            // Checks the visible text. Only onTimeSelect fills it, and always together with the
            // matching string field.
            if (TextUtils.isEmpty(startTimeView.getText())) {
                ToastUtil.showShortToast("请选择开始时间");

                return;
            }

            if (TextUtils.isEmpty(endTimeView.getText())) {
                ToastUtil.showShortToast("请选择终止时间");

                return;
            }

            // Custom ranges are reported with id "5" and label "自定义". The popup stays open after
            // this.
            tipSureListener.onItemClick("5", startTime, endTime, "自定义");

        } else if (v.getId() == R.id.H) {
            // The first outside tap closes an open picker, and the next one closes the popup.
            if (timePickerView.isShowing()) {
                timePickerView.dismiss();
            } else if (isShowing()) {
                dismiss();
            }
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Closes a picker left open from an earlier showing before the popup appears, 3 px below
        // the anchor.
        if (timePickerView.isShowing()) {
            timePickerView.dismiss();
        }
        super.showAsDropDown(anchor, 0, 3);
    }

    public interface TipSureListener {
        void onItemClick(String id, String start, String end, String show);

        void onReset();
    }

}
