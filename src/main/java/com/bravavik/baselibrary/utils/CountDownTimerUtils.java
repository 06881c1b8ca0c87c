/*
 * Drives a verification-code button from android.os.CountDownTimer. It names the platform class in
 * full because this package has its own CountDownTimer. Each tick disables the button and shows
 * the seconds left; the end restores its text and makes it clickable.
 */
package com.bravavik.baselibrary.utils;

import com.ruffian.library.widget.RTextView;

/**
 * Counts down on a "get code" button: the seconds left while it can't be tapped, then the
 * button again.
 */
public class CountDownTimerUtils extends android.os.CountDownTimer {
    private final RTextView textView;

    public CountDownTimerUtils(RTextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        // Rounds up, so the label never shows 0s while time remains: 59001 ms gives (59001 + 999)
        // / 1000 = 60, and 1 ms gives 1.
        textView.setText((millisUntilFinished + 999) / 1000 + "s后重新获取");
    }

    @Override
    public void onFinish() {
        textView.setText("重新获取验证码");
        textView.setClickable(true);
    }
}
