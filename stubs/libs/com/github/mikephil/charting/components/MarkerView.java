// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.MarkerView: a RelativeLayout
// holding the given layout, laid out at its own size on refreshContent and drawn by the chart at
// the selected point, moved by getOffset() and kept inside the chart.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class MarkerView extends RelativeLayout implements IMarker {
    /**
     * Held as a strong reference; MPAndroidChart keeps the chart in a WeakReference.
     */
    private Chart chartView;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
        layoutToContent();
    }

    public void setChartView(Chart chart) {
        this.chartView = chart;
    }

    public Chart getChartView() {
        return chartView;
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF();
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        MPPointF offset = getOffset();
        MPPointF out = new MPPointF(offset.x, offset.y);
        if (posX + out.x < 0) {
            out.x = -posX;
        } else if (chartView != null && posX + getWidth() + out.x > chartView.getWidth()) {
            out.x = chartView.getWidth() - posX - getWidth();
        }
        if (posY + out.y < 0) {
            out.y = -posY;
        } else if (chartView != null && posY + getHeight() + out.y > chartView.getHeight()) {
            out.y = chartView.getHeight() - posY - getHeight();
        }
        return out;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        layoutToContent();
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        MPPointF offset = getOffsetForDrawingAtPoint(posX, posY);
        int saveId = canvas.save();
        canvas.translate(posX + offset.x, posY + offset.y);
        draw(canvas);
        canvas.restoreToCount(saveId);
    }

    private void layoutToContent() {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        measure(spec, spec);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
