// Stand-in for MPAndroidChart's com.github.mikephil.charting.formatter.ValueFormatter: turns axis
// and point values into label text; subclasses override what they need.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        // Drops ".0" on whole numbers; MPAndroidChart returns String.valueOf(value).
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    public String getPointLabel(Entry entry) {
        return getFormattedValue(entry.getY());
    }
}
