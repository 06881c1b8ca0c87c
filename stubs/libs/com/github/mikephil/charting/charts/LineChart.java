// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.LineChart: keeps the LineData,
// axes and flags it is given and draws plainly in onDraw (axes with formatted labels, one polyline
// per data set with optional circles and values, the legend, and the marker at the selected entry;
// no zooming or dragging). A tap (ACTION_UP) selects the entry nearest in x (then in y), refreshes
// the marker and calls OnChartValueSelectedListener.onValueSelected; with no data it calls
// onNothingSelected.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends Chart {
    private LineData data;
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawGridBackground;
    private boolean drawBorders;
    private boolean dragEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float xMin, xMax, yMin, yMax, left, top, right, bottom;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Redraws at once; MPAndroidChart leaves the invalidate() after setData to the caller.
     */
    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    @Override
    public void clear() {
        data = null;
        highlighted = null;
        invalidate();
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        this.drawBorders = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleXEnabled = enabled;
        this.scaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        this.scaleXEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return scaleXEnabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        this.scaleYEnabled = enabled;
    }

    public boolean isScaleYEnabled() {
        return scaleYEnabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return pinchZoom;
    }

    /** Without zooming the whole x range is visible: the largest x of the data (0 without data). */
    public float getHighestVisibleX() {
        return computeRange() ? xMax : 0f;
    }

    /** Data bounds and the plot area; false when there is nothing to draw. */
    private boolean computeRange() {
        if (data == null) {
            return false;
        }
        boolean any = false;
        for (ILineDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (!any) {
                    xMin = xMax = e.getX();
                    yMin = yMax = e.getY();
                    any = true;
                }
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin == xMax) {
            xMin -= 1;
            xMax += 1;
        }
        // Both y axes share this bare data range; MPAndroidChart gives each axis its own range and
        // by default pads it 10% above and below.
        if (yMin == yMax) {
            yMin -= 1;
            yMax += 1;
        }
        float ts = textSize();
        left = axisLeft.isEnabled() ? ts * 5 : ts;
        right = getWidth() - (axisRight.isEnabled() ? ts * 5 : ts * 3);
        top = ts * 3;
        bottom = getHeight() - ts * 3;
        return any;
    }

    private float px(float x) {
        return left + (x - xMin) / (xMax - xMin) * (right - left);
    }

    private float py(float y) {
        return bottom - (y - yMin) / (yMax - yMin) * (bottom - top);
    }

    private float textSize() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(textSize());
        paint.setStyle(Paint.Style.FILL);
        if (!computeRange()) {
            paint.setColor(0xFF808080);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        if (drawGridBackground) {
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFF000000);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        drawYAxis(canvas, axisLeft, left, true);
        drawYAxis(canvas, axisRight, right, false);
        drawXAxis(canvas);
        drawLines(canvas);
        drawLegend(canvas);
        if (highlighted != null && getMarker() != null) {
            getMarker().draw(canvas, px(highlighted.getX()), py(highlighted.getY()));
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float x, boolean leftSide) {
        if (!axis.isEnabled()) {
            return;
        }
        int n = axis.getLabelCount();
        for (int i = 0; i < n; i++) {
            // Labels always split the range into labelCount - 1 equal steps, even when force is
            // false; MPAndroidChart picks rounded intervals in that case.
            float v = yMin + (yMax - yMin) * i / (n - 1);
            float y = py(v);
            if (axis.isDrawGridLinesEnabled()) {
                gridLine(canvas, left, y, right, y);
            }
            label(canvas, axis, v, leftSide ? x - dp(4) : x + dp(4), y + textSize() / 3,
                    leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
        }
        axisLine(canvas, axis, x, top, x, bottom);
    }

    private void drawXAxis(Canvas canvas) {
        XAxis axis = getXAxis();
        if (!axis.isEnabled()) {
            return;
        }
        // BOTH_SIDED and BOTTOM_INSIDE both land on the bottom edge here, with labels outside the
        // plot; MPAndroidChart draws BOTH_SIDED labels on both edges and the inside positions
        // within the plot.
        boolean atTop = axis.getPosition() == XAxis.XAxisPosition.TOP
                || axis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE;
        float y = atTop ? top : bottom;
        int n = axis.getLabelCount();
        for (int i = 0; i < n; i++) {
            float v = xMin + (xMax - xMin) * i / (n - 1);
            float x = px(v);
            if (axis.isDrawGridLinesEnabled()) {
                gridLine(canvas, x, top, x, bottom);
            }
            label(canvas, axis, v, x, atTop ? y - dp(4) : y + textSize() + dp(2), Paint.Align.CENTER);
        }
        axisLine(canvas, axis, left, y, right, y);
    }

    private void gridLine(Canvas canvas, float x1, float y1, float x2, float y2) {
        paint.setColor(0xFFE0E0E0);
        paint.setStrokeWidth(dp(0.5f));
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    private void axisLine(Canvas canvas, AxisBase axis, float x1, float y1, float x2, float y2) {
        if (axis.isDrawAxisLineEnabled()) {
            paint.setColor(axis.getAxisLineColor());
            paint.setStrokeWidth(dp(axis.getAxisLineWidth()));
            canvas.drawLine(x1, y1, x2, y2, paint);
        }
    }

    private void label(Canvas canvas, AxisBase axis, float value, float x, float y, Paint.Align align) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF000000);
        paint.setTextAlign(align);
        canvas.drawText(axis.getValueFormatter().getAxisLabel(value, axis), x, y, paint);
    }

    private void drawLines(Canvas canvas) {
        for (ILineDataSet set : data.getDataSets()) {
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) {
                    path.moveTo(px(e.getX()), py(e.getY()));
                } else {
                    path.lineTo(px(e.getX()), py(e.getY()));
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            float r = dp(set.getCircleRadius());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = px(e.getX());
                float y = py(e.getY());
                if (set.isDrawCirclesEnabled()) {
                    paint.setColor(set.getCircleColor(i));
                    canvas.drawCircle(x, y, r, paint);
                    if (set.isDrawCircleHoleEnabled()) {
                        paint.setColor(0xFFFFFFFF);
                        canvas.drawCircle(x, y, r / 2, paint);
                    }
                }
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(0xFF000000);
                    // Point labels use the x axis formatter; MPAndroidChart formats them with the
                    // data set's own value formatter.
                    canvas.drawText(getXAxis().getValueFormatter().getPointLabel(e), x, y - r - dp(2), paint);
                }
            }
        }
    }

    private void drawLegend(Canvas canvas) {
        Legend legend = getLegend();
        if (!legend.isEnabled()) {
            return;
        }
        float ts = textSize();
        float width = 0;
        for (ILineDataSet set : data.getDataSets()) {
            width += ts * 2 + paint.measureText(String.valueOf(set.getLabel()));
        }
        float x;
        switch (legend.getHorizontalAlignment()) {
            case RIGHT:
                x = getWidth() - width - ts;
                break;
            case CENTER:
                x = (getWidth() - width) / 2;
                break;
            default:
                x = ts;
        }
        float y;
        switch (legend.getVerticalAlignment()) {
            case TOP:
                y = ts * 1.5f;
                break;
            case CENTER:
                y = getHeight() / 2f;
                break;
            default:
                y = getHeight() - ts / 2;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        for (ILineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            canvas.drawRect(x, y - ts * 0.8f, x + ts * 0.8f, y, paint);
            paint.setColor(0xFF000000);
            String text = String.valueOf(set.getLabel());
            canvas.drawText(text, x + ts, y, paint);
            x += ts * 2 + paint.measureText(text);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchEnabled()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            selectNearest(event.getX(), event.getY());
            performClick();
        }
        return true;
    }

    private void selectNearest(float x, float y) {
        Entry best = null;
        int bestSet = -1;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        if (computeRange()) {
            for (int s = 0; s < data.getDataSetCount(); s++) {
                ILineDataSet set = data.getDataSetByIndex(s);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    float dx = Math.abs(px(e.getX()) - x);
                    float dy = Math.abs(py(e.getY()) - y);
                    // Any tap selects the entry nearest in x, however far off, and tapping the
                    // selected entry again keeps it; MPAndroidChart ignores entries beyond its
                    // maximum highlight distance and clears the selection on a repeat tap.
                    if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                        best = e;
                        bestSet = s;
                        bestDx = dx;
                        bestDy = dy;
                    }
                }
            }
        }
        if (best == null) {
            highlighted = null;
            if (getOnChartValueSelectedListener() != null) {
                getOnChartValueSelectedListener().onNothingSelected();
            }
        } else {
            highlighted = new Highlight(best.getX(), best.getY(), bestSet);
            if (getMarker() != null) {
                // Content is refreshed only when a tap selects; MPAndroidChart calls
                // refreshContent before every marker draw.
                getMarker().refreshContent(best, highlighted);
            }
            if (getOnChartValueSelectedListener() != null) {
                getOnChartValueSelectedListener().onValueSelected(best, highlighted);
            }
        }
        invalidate();
    }
}
