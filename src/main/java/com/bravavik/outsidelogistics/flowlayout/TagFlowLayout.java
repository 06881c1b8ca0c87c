/*
 * Fills a FlowLayout with views from a TagAdapter and tracks selected positions in a sorted set.
 * setAdapter links the adapter back to this layout, clears the selection and builds the tags.
 * showTags, also reached through notifyDataChanged, rebuilds every view and restores its selected
 * state. Click handlers are attached only if a listener was set before that rebuild.
 */
package com.bravavik.outsidelogistics.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Set;
import java.util.TreeSet;

/**
 * A flow layout of tags from a {@link TagAdapter}; with a select listener, tapping a tag toggles
 * its selection and reports the selected positions.
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter adapter;
    private OnSelectListener onSelectListener;
    /**
     * TreeSet keeps positions ascending, so the listener gets them in order. Positions outlive a
     * rebuild even if the items under them change.
     */
    private final Set<Integer> selected = new TreeSet<>();

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        selected.clear();
        showTags();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @SuppressWarnings("unchecked")
    void showTags() {
        removeAllViews();
        for (int i = 0; i < adapter.data.size(); i++) {
            View tag = adapter.getView(this, i, adapter.data.get(i));
            // A null view is skipped but i still counts, so positions stay those of the data list.
            if (tag == null) continue;
            addView(tag);
            tag.setSelected(selected.contains(i));
            if (onSelectListener != null) {
                int position = i;
                tag.setOnClickListener(v -> {
                    // remove returns false when the position is absent, and then it is added.
                    // Tapping the same tag twice leaves the set as it was.
                    if (!selected.remove(position)) selected.add(position);
                    v.setSelected(selected.contains(position));
                    // Sends a copy, so the listener cannot change this layout's set.
                    onSelectListener.onSelected(new TreeSet<>(selected));
                });
            }
        }
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }
}
