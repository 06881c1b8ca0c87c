/*
 * Picks the display colours for scores and states.
 */
package com.bravavik.baselibrary.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravavik.baselibrary.R;

public class ScoreUtils {

    /**
     * The colour of a score or rate out of 100: good (90 and up), fair (60 and up) or poor.
     */
    public static int getScoreColor(Context context, double score) {
        // Bounds are inclusive: 90 is good, 89.9 is fair, 59.99 is poor.
        int color = score >= 90 ? R.color.score_good : score >= 60 ? R.color.score_fair : R.color.score_poor;
        return ContextCompat.getColor(context, color);
    }

    public static int getScoreColor(Context context, float score) {
        // Widens to double, so both overloads share the same thresholds.
        return getScoreColor(context, (double) score);
    }

    /**
     * Shows a state in its colour: the text, and the mark beside it.
     */
    public static void setStateColor(Context context, TextView stateText, View stateMark, int colorRes) {
        // colorRes is a colour resource id; it is resolved once and used for both views.
        int color = ContextCompat.getColor(context, colorRes);
        stateText.setTextColor(color);
        stateMark.setBackgroundColor(color);
    }
}
