/*
 * Sets the status bar's colour and its text shade. All three calls need
 * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS for the window to paint the bar itself. setLightStatusBar
 * replaces the whole visibility value: calling it with fullScreen false undoes the full-screen
 * layout set by transparencyBar.
 */
package com.bravavik.baselibrary.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

public class StatusBarUtil {

    /**
     * The content draws under a transparent status bar.
     */
    public static void transparencyBar(Activity activity) {
        Window window = activity.getWindow();
        // A translucent flag left on would overlay its own tint and hide the colour set below.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // LAYOUT_FULLSCREEN lets content extend under the bar; LAYOUT_STABLE keeps the insets from
        // changing when the bar hides.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * colorId is a colour resource.
     */
    public static void setStatusBarColor(Activity activity, int colorId) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // colorId is resolved here, so passing a raw colour value instead of a resource id fails.
        window.setStatusBarColor(ContextCompat.getColor(activity, colorId));
    }

    /**
     * dark: dark status bar text on a light bar.
     */
    public static void setLightStatusBar(Activity activity, boolean dark, boolean fullScreen) {
        // Other visibility flags set earlier are cleared, since this value replaces them rather
        // than adding to them.
        int flags = fullScreen ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE : 0;
        if (dark) {
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR darkens the bar's icons and text.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }
}
