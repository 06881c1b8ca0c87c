/*
 * GridLayoutManager that lays items out right-to-left regardless of the device's layout direction,
 * by forcing isLayoutRTL to true.
 */
package com.bravavik.outsidelogistics.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class RtlGridLayoutManager extends GridLayoutManager {
    public RtlGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    protected boolean isLayoutRTL() {
        return true;
    }

}
