/*
 * Holds the library TimePickerView that CustomTimePickerBuilder built and exposes only show(), so
 * callers never handle the library view itself.
 */
package com.bravavik.baselibrary.widget.timepicker;

import com.bigkoo.pickerview.view.TimePickerView;

/**
 * The app's time picker: PickerView's TimePickerView as built by CustomTimePickerBuilder.
 */
public class CustomTimePickerView {
    private final TimePickerView pickerView;

    CustomTimePickerView(TimePickerView pickerView) {
        this.pickerView = pickerView;
    }

    public void show() {
        pickerView.show();
    }
}
