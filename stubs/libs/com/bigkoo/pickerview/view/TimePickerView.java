// Stand-in for Android-PickerView's com.bigkoo.pickerview.view.TimePickerView: one column per field
// shown by setType (year, month, day, hour, minute, second), each listing the values allowed within
// setRangDate, item text = number + label (e.g. "2025年", "3月", "14日"). It starts at setDate (or
// now), moved into the range. How a test picks and confirms: see BasePickerView.
package com.bigkoo.pickerview.view;

import android.widget.LinearLayout;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private Calendar current;

    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        current = pickerOptions.date != null ? (Calendar) pickerOptions.date.clone() : Calendar.getInstance();
        clamp();
    }

    @Override
    public void returnData() {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(current.getTime(), clickView);
        }
    }

    @Override
    protected void fillBody(LinearLayout body) {
        Calendar start = mPickerOptions.startDate;
        Calendar end = mPickerOptions.endDate;
        boolean atStart = start != null;
        boolean atEnd = end != null;
        boolean[] type = mPickerOptions.type;
        for (int i = 0; i < FIELDS.length; i++) {
            final int field = FIELDS[i];
            int lo = i == 0 ? (start != null ? start.get(field) : 1900) : current.getActualMinimum(field);
            int hi = i == 0 ? (end != null ? end.get(field) : 2100) : current.getActualMaximum(field);
            if (atStart) {
                lo = Math.max(lo, start.get(field));
            }
            if (atEnd) {
                hi = Math.min(hi, end.get(field));
            }
            if (type != null && i < type.length && type[i]) {
                final int first = lo;
                List<String> items = new ArrayList<>();
                for (int v = lo; v <= hi; v++) {
                    items.add((field == Calendar.MONTH ? v + 1 : v) + mPickerOptions.labels[i]);
                }
                addColumn(body, items, current.get(field) - lo, k -> {
                    setField(field, first + k);
                    refreshBody();
                });
            }
            atStart = atStart && current.get(field) == start.get(field);
            atEnd = atEnd && current.get(field) == end.get(field);
        }
    }

    private void setField(int field, int value) {
        int day = field == Calendar.DAY_OF_MONTH ? value : current.get(Calendar.DAY_OF_MONTH);
        current.set(Calendar.DAY_OF_MONTH, 1);
        current.set(field, value);
        current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        clamp();
    }

    private void clamp() {
        if (mPickerOptions.startDate != null && current.before(mPickerOptions.startDate)) {
            current = (Calendar) mPickerOptions.startDate.clone();
        }
        if (mPickerOptions.endDate != null && current.after(mPickerOptions.endDate)) {
            current = (Calendar) mPickerOptions.endDate.clone();
        }
    }
}
