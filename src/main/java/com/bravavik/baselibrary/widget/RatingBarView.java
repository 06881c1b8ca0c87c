/*
 * Builds five round indicator views in code and keeps the rating in starCount, which setStar
 * clamps and repaints. Each star's click handler works out the new count from its own 1-based
 * value and the current count, routes it through setStar, then reports the clamped result to the
 * listener. setStar and setStarCount change the rating without telling the listener. mClickable
 * gates only taps.
 */
package com.bravavik.baselibrary.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of five stars. Tapping a star rates up to it; tapping the last lit star again turns it
 * off. The listener hears each change made by a tap.
 */
public class RatingBarView extends LinearLayout {
    private static final int MAX_STARS = 5;
    private static final int STAR_ON = 0xFFFFB400;
    private static final int STAR_OFF = 0xFFDDDDDD;

    public interface OnRatingListener {
        void onRating(View ratingBar, int value);
    }

    /** When false, taps leave the rating as it is. */
    public boolean mClickable = true;
    private int starCount;
    private OnRatingListener onRatingListener;

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // 32 dp in pixels: on a density-2 screen each star is 64 px square with size/6 = 10 px
        // padding on every side.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < MAX_STARS; i++) {
            ImageView star = new ImageView(context);
            star.setLayoutParams(new LayoutParams(size, size));
            star.setPadding(size / 6, size / 6, size / 6, size / 6);
            // Captured per star so each handler knows the rating it stands for.
            final int value = i + 1;
            star.setOnClickListener(v -> {
                if (!mClickable) {
                    return;
                }
                // Tapping the star equal to the current count lowers it by one. With 3 lit, star 3
                // gives 2 and star 5 gives 5. With 1 lit, star 1 gives 0.
                setStar(value == starCount ? value - 1 : value, false);
                if (onRatingListener != null) {
                    // Sends starCount after setStar has clamped it, not the raw value.
                    onRatingListener.onRating(this, starCount);
                }
            });
            addView(star);
        }
        // Paints every star unlit; it must come after the loop, since setStar casts each of the
        // five children to ImageView.
        setStar(0, false);
    }

    public void setStar(int count, boolean animation) {
        // Clamps to 0..MAX_STARS, so -2 becomes 0 and 9 becomes 5.
        starCount = Math.max(0, Math.min(MAX_STARS, count));
        for (int i = 0; i < MAX_STARS; i++) {
            // A new oval for each star on every call, so no two stars share one drawable's colour.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i < starCount ? STAR_ON : STAR_OFF);
            ((ImageView) getChildAt(i)).setImageDrawable(shape);
        }
    }

    public void setStarCount(int count) {
        setStar(count, false);
    }

    public int getStarCount() {
        return starCount;
    }

    public void setOnRatingListener(OnRatingListener onRatingListener) {
        this.onRatingListener = onRatingListener;
    }
}
