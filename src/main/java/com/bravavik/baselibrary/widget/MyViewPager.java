/*
 * Lets user swipes be switched off while code and tabs still change the page. The scroll flag
 * gates both touch entry points, so with it false ViewPager never starts a drag and the touch is
 * left to the children.
 */
package com.bravavik.baselibrary.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping between pages can be turned off with setScroll(false); tabs and
 * setCurrentItem still change the page.
 */
public class MyViewPager extends ViewPager {
    private boolean scroll = true;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits: with scroll false, ViewPager never sees the event, so it cannot claim
        // the gesture from a child.
        return scroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here declines the touch without passing it to ViewPager's own drag
        // handling.
        return scroll && super.onTouchEvent(ev);
    }
}
