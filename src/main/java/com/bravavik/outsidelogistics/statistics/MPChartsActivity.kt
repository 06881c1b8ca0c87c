/*
 * Charts up to three time series, fetched for the metric named in the intent, with a seek bar
 * choosing how many of the latest points to plot. initView sets the title from the name extra,
 * configures the chart and requests the point list with the name_en extra. success stores the
 * reply in pointData, sets the seek bar to full length and draws. Each seek bar change clears the
 * chart and redraws with the new count. The toolbar's right icon toggles orientation, and back in
 * landscape returns to portrait instead of leaving.
 */
package com.bravavik.outsidelogistics.statistics

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.MPPointF
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.bean.statistics.PointListBean
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.outsidelogistics.BaseActivity
import com.bravavik.outsidelogistics.R

import kotlinx.android.synthetic.main.activity_chart_mp.*

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class MPChartsActivity : BaseActivity<Base>(), OnChartValueSelectedListener, SeekBar.OnSeekBarChangeListener,
    View.OnClickListener {

    /**
     * Sent with the request and checked in success, so only this request's reply is handled.
     */
    private val requestCode = 3333
    /**
     * Parses yyyy-MM-dd point times into epoch milliseconds, which become the chart's x values.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    override fun getLayoutId() = R.layout.activity_chart_mp
    override fun getStatusBarColor() = R.color.colorPrimary
    override fun initData() {

    }

    override fun initView() {
        llNb.setTitle(intent.getStringExtra("name"))
        llNb.setRightIcon(R.mipmap.icon_landscape)
        llNb.iv_back.setOnClickListener(this)
        llNb.iv_right.setOnClickListener(this)

        // The reply comes back through success on this activity, tagged with requestCode.
        CommonApi.getInstance().queryPointList(getTokens(), intent.getStringExtra("name_en"), this, requestCode);

        setupChart()
        seekBar.setOnSeekBarChangeListener(this)
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onBackPressed() {
        // In landscape the first back press only switches to portrait; a back press in portrait
        // closes the screen. The toolbar back icon follows the same path.
        if (isPortrait()) {
            super.onBackPressed()
        } else {
            chart.run {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    private fun isPortrait(): Boolean {
        return resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    private fun setupChart() {
        chart.setOnChartValueSelectedListener(this)
        chart.setBackgroundColor(Color.WHITE)
        chart.description.isEnabled = false
        //不显示网格
        chart.setDrawGridBackground(false)
        //不显示边界
        chart.setDrawBorders(false)

        chart.axisRight.isEnabled = false
        val yAxis = chart.axisLeft
        yAxis.setDrawGridLines(true)
        //显示边界
        yAxis.setDrawAxisLine(true)
        yAxis.axisLineColor = resources.getColor(R.color.line)
        yAxis.axisLineWidth = 1F
        // Label counts follow the orientation at setup time: 6 y and 4 x labels in portrait, 7 and
        // 6 in landscape. With false, the counts are not forced exactly.
        yAxis.setLabelCount(if (isPortrait()) 6 else 7, false);

        val xAxis = chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(true)
        xAxis.setDrawAxisLine(false)
        xAxis.setLabelCount(if (isPortrait()) 4 else 6, false);
        xAxis.axisLineColor = resources.getColor(R.color.line)
        xAxis.axisLineWidth = 1F

        // enable touch gestures
        chart.setTouchEnabled(true)
        // enable scaling and dragging
        chart.isDragEnabled = true
        chart.setScaleEnabled(true)
        chart.setPinchZoom(true)
        chart.isScaleXEnabled = true
        chart.isScaleYEnabled = true

        val legend = chart.legend
        legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP //顶部显示
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT //右边显示
        legend.orientation = Legend.LegendOrientation.HORIZONTAL //水平显示
        legend.setDrawInside(false); //显示在图表内部还是外部

        // When a point is highlighted, the chart draws this marker showing that point's y value.
        val mv: MarkerView = MyMarkerView(this, R.layout.item_marker)
        mv.setChartView(chart) // For bounds control
        chart.marker = mv // Set the marker to the chart
    }

    @SuppressLint("ViewConstructor")
    class MyMarkerView(context: Context?, layoutResource: Int) :
        MarkerView(context, layoutResource) {

        private val contentView: TextView

        init {
            contentView = findViewById(R.id.tvContent)
        }

        override fun refreshContent(e: Entry, highlight: Highlight) {
            contentView.text = e.y.toString()
            super.refreshContent(e, highlight)
        }

        /**
         * Shifts the marker left by half its width and up by its full height, so it sits centred
         * just above the point.
         */
        override fun getOffset(): MPPointF {
            return MPPointF(-(width / 2).toFloat(), -height.toFloat())
        }
    }

    /**
     * Turns an x value back into a date. The x values are the milliseconds parsed from each
     * point's day, so labels show that day.
     */
    class MyXAxisFormatter : ValueFormatter() {
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        override fun getAxisLabel(value: Float, axis: AxisBase?): String {
            return dateFormat.format(Date(value.toLong()))
        }
    }

    /**
     * recent is how many of the latest points to plot, from 0 up to timeList.size, the seek bar
     * max. The first series is cut to its last recent points, which stays in range for that
     * reason. The second and third series are cut only when longer than recent, else drawn whole.
     * For example, with 40, 10 and 50 points and recent 20, the chart plots 20, 10 and 20 points.
     */
    private fun refreshChart(recent: Int) {

        val dataSets = ArrayList<ILineDataSet>()
        if (pointData.timeList.isNotEmpty())
            dataSets.add(LineDataSet(pointData.timeList.subList(
                pointData.timeList.size - recent, pointData.timeList.size).map { point ->
                Entry(
                    dateFormat.parse(point.time).time.toFloat(),
                    point.value
                )
            }, pointData.fieldNameEn).apply {
                setDrawValues(false)
                setDrawCircleHole(false)
                lineWidth = 2.5F// 线宽
                // Circles are drawn only below 30 points: recent 29 draws them, 30 does not. The
                // same rule holds for all three series.
                setDrawCircles(recent < 30)
                setCircleColor(resources.getColor(R.color.colorPrimary))
                circleRadius = 4F // 拐点半径
                setColor(resources.getColor(R.color.colorPrimary))
            })

        // Second series: width 1.5 and radius 3 in green, against 2.5 and radius 4 in the primary
        // colour for the first.
        if (pointData.timeList1.isNotEmpty()) {
            dataSets.add(LineDataSet((if (pointData.timeList1.size > recent)
                pointData.timeList1.subList(pointData.timeList1.size - recent, pointData.timeList1.size) else pointData.timeList1)
                .map { point ->
                    Entry(
                        dateFormat.parse(point.time).time.toFloat(),
                        point.value
                    )
                }, pointData.fieldNameEn1).apply {
                setDrawValues(false)
                setDrawCircleHole(false)
                lineWidth = 1.5F // 线宽
                setDrawCircles(recent < 30)
                setCircleColor(resources.getColor(R.color.green))
                circleRadius = 3F // 拐点半径
                setColor(resources.getColor(R.color.green))
            })
        }

        // Third series: the thinnest line, width 1 with radius 2 circles.
        if (pointData.timeList2.isNotEmpty()) {
            dataSets.add(LineDataSet((if (pointData.timeList2.size > recent)
                pointData.timeList2.subList(pointData.timeList2.size - recent, pointData.timeList2.size) else pointData.timeList2)
                .map { point ->
                    Entry(
                        dateFormat.parse(point.time).time.toFloat(),
                        point.value
                    )
                }, pointData.fieldNameEn2).apply {
                setDrawValues(false)
                setDrawCircleHole(false)
                lineWidth = 1F// 线宽
                setDrawCircles(recent < 30)
                setCircleColor(resources.getColor(R.color.chartLine3))
                circleRadius = 2F // 拐点半径
                setColor(resources.getColor(R.color.chartLine3))
            })
        }
        // Rebuilt on every call and holds only the series that have points.
        val data = LineData(dataSets)

        chart.run {
            this.data = data
            // Makes the x axis show dates rather than raw millisecond values.
            xAxis.valueFormatter = MyXAxisFormatter()

            invalidate()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            llNb.iv_back.id -> onBackPressed()
            llNb.iv_right.id -> {
                // The new orientation is chosen from the orientation currently shown.
                requestedOrientation =
                    if (isPortrait())
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    else
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

            }
        }
    }

    override fun onNothingSelected() {
    }

    override fun onValueSelected(e: Entry?, h: Highlight?) {
    }

    /**
     * Runs for user drags and for programmatic changes, including the one made in success;
     * textView shows the point count being plotted.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        chart.clear()
        textView.text = progress.toString()
        refreshChart(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

    /**
     * Holds a default DataBean until success replaces it with the fetched data; refreshChart reads
     * all three series from it.
     */
    private var pointData = PointListBean.DataBean()
    override fun success(code: Int, base: Base?) {
        if (code == requestCode) {
            (base as PointListBean).run {
                // With no fieldNameEn or no points in the first series there is nothing to chart,
                // so a toast is shown and the screen closes.
                if (data.fieldNameEn == null || data.timeList.size == 0) {
                    toast("暂无数据")
                    finish()
                    return
                }
                pointData = data
                // Progress is clamped to the current max, so max has to grow before progress is
                // set.
                seekBar.max = pointData.timeList.size
                // Starting at full length plots every point; this change also reaches
                // onProgressChanged when it differs from the current progress.
                seekBar.progress = pointData.timeList.size
                refreshChart(pointData.timeList.size)
            }
        }
    }
}
