/*
 * Slides a view horizontally by its own width with a 300 ms translate animation. Out: from its
 * place to one width right. In: from one width left back to its place.
 */
package com.bravavik.baselibrary.utils;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a view out to the right or in from the left, over its own width.
 */
public class AnimationUtils {
    private static final long DURATION = 300;

    public static void startRightOutAnim(Activity activity, View view) {
        // Fractions are of the view's own width: 0 to 1 moves it a full width right.
        start(activity, view, 0f, 1f);
    }

    public static void startLeftInAnim(Activity activity, View view) {
        start(activity, view, -1f, 0f);
    }

    private static void start(Activity activity, View view, float fromX, float toX) {
        // A null activity or view does nothing.
        if (activity == null || view == null) {
            return;
        }
        // Fill-after is not set, so the view is drawn at its layout position again once the
        // animation ends.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(DURATION);
        view.startAnimation(animation);
    }
}
