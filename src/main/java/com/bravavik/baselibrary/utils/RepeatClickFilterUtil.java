/*
 * Debounces taps app-wide with one shared timestamp.
 */
package com.bravavik.baselibrary.utils;

import android.os.SystemClock;

/**
 * Drops a second tap that comes within 500 ms of the last one.
 */
public class RepeatClickFilterUtil {
    private static final long MIN_INTERVAL = 500;
    /**
     * Static and shared by every caller, so a tap on one button also blocks a tap on another for
     * 500 ms.
     */
    private static long lastClickTime;

    public static boolean isFastClick() {
        // uptimeMillis does not jump when the clock is changed, unlike the wall time.
        long now = SystemClock.uptimeMillis();
        long passed = now - lastClickTime;
        // A blocked tap does not move lastClickTime: taps at 1000, 1300 and 1600 give false, true,
        // false, since 1600 is 600 ms after the last accepted tap.
        if (passed >= 0 && passed < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
