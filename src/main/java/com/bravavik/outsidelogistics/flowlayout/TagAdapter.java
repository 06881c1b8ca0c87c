/*
 * Supplies one view per item of data to the TagFlowLayout it is set on. setAdapter writes that
 * layout into the layout field, and notifyDataChanged asks it to rebuild; before that the call
 * does nothing. data is the caller's list, so changes to it show after the next notify.
 */
package com.bravavik.outsidelogistics.flowlayout;

import android.view.View;

import java.util.List;

/**
 * Makes a tag view for each item of a list it keeps by reference.
 */
public abstract class TagAdapter<T> {
    final List<T> data;
    TagFlowLayout layout;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Rebuilds the tags of the layout this adapter is set on from the list's current items. */
    public void notifyDataChanged() {
        if (layout != null) {
            layout.showTags();
        }
    }
}
