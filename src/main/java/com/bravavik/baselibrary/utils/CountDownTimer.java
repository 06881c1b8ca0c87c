/*
 * Wraps the countdown button timer so it stops once its activity is finishing. The check runs on
 * every tick.
 */
package com.bravavik.baselibrary.utils;

import android.app.Activity;

import com.ruffian.library.widget.RTextView;

/**
 * The countdown of CountDownTimerUtils, stopping when its screen closes.
 */
public class CountDownTimer extends CountDownTimerUtils {
    private final Activity activity;

    public CountDownTimer(Activity activity, RTextView textView, long millisInFuture, long countDownInterval) {
        super(textView, millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // cancel stops the ticks and onFinish never runs, so a closing screen's button is not
        // touched again.
        if (activity.isFinishing()) {
            cancel();
            return;
        }
        super.onTick(millisUntilFinished);
    }
}
