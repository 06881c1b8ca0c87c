/*
 * Stand-in for Android-PickerView's item interface (com.contrarywind): a picker shows each item by
 * this text.
 */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
