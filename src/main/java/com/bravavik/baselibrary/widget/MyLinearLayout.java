/*
 * Linear layout that reacts to a rightward swipe across it, either by calling a registered
 * OnGestureListener or by finishing the hosting activity with a custom transition.
 * dispatchTouchEvent sees each event first, keeps the last position and a horizontal total for the
 * current gesture, and fires at most once per gesture. onTouchEvent consumes everything so MOVE
 * events keep arriving. setScrollable and setOnGestureListener configure the behaviour.
 */
package com.bravavik.baselibrary.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bravavik.baselibrary.R;
import com.bravavik.baselibrary.utils.LogUtils;

public class MyLinearLayout extends LinearLayout {
    /**
     * Both the listener call and finishing need this to be an AppCompatActivity.
     */
    Context context;
    int mLastInterceptX;
    int mLastInterceptY;

    /**
     * False stops the listener call and finishing alike.
     */
    boolean scrollable = true;
    //是否是无效事件
    boolean isInvalid = false;
    //最小滑动距离
    final int distance = 30;

    public MyLinearLayout(Context context) {
        super(context);
        this.context = context;
    }

    public MyLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    //消费所有触摸事件
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming DOWN here keeps the rest of the gesture routed to this layout when no child
        // handles it.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        LogUtils.i("===========================dispatchTouchEvent", event.getAction() + "");
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                isInvalid = false;
                // Restarting the total on DOWN and UP limits it to the current gesture. For
                // example, moves of 20 and then 35 pixels give a total of 55.
                mDeltaX = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // A single MOVE must step more than 30 pixels right and more right than
                // vertically. A slow drag of 10-pixel steps never fires, however far it goes.
                int deltaX = x - mLastInterceptX;
                int deltaY = y - mLastInterceptY;
                mDeltaX += deltaX;
                //向右滑动超过最小距离时回调监听，无监听则关闭页面
                if (deltaX > Math.abs(deltaY) && deltaX > distance && mDeltaX > distance
                        && scrollable && !isInvalid) {
                    if (context instanceof AppCompatActivity) {
                        isInvalid = true;
                        // The listener is used instead of finishing, but it is reached only for an
                        // AppCompatActivity context and at most once per gesture, because
                        // isInvalid was just set.
                        if (ongestureListener != null) {
                            ongestureListener.onLeftToRight();
                        } else {
                            ((AppCompatActivity) context).finish();
                            ((AppCompatActivity) context).overridePendingTransition(R.anim.a, R.anim.b);
                        }
                    }
                }
                LogUtils.i("deltaX1", deltaX + "");
                break;
            case MotionEvent.ACTION_CANCEL:
                isInvalid = false;
                break;
        }
        // Updated before super so that the next MOVE measures from here.
        mLastInterceptX = x;
        mLastInterceptY = y;
        return super.dispatchTouchEvent(event);
    }

    //累计水平滑动距离
    int mDeltaX = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - mLastInterceptX;
                int deltaY = y - mLastInterceptY;
                mDeltaX += deltaX;
                if (deltaX > Math.abs(deltaY) && deltaX > distance && mDeltaX > distance
                        && scrollable) {
                    if (context instanceof AppCompatActivity) {
                        ((AppCompatActivity) context).finish();
                    }
                }
                LogUtils.i("deltaX3", deltaX + "");
                break;
        }
        mLastInterceptX = x;
        mLastInterceptY = y;
        return super.onInterceptTouchEvent(event);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * Null by default, which makes a swipe finish the activity.
     */
    private OnGestureListener ongestureListener;

    public void setOnGestureListener(OnGestureListener listener) {
        ongestureListener = listener;
    }

    /**
     * Called on the UI thread's touch dispatch when a rightward swipe passes every check.
     */
    public interface OnGestureListener {
        void onLeftToRight();
    }
}
