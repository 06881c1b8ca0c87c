/*
 * Copies text to the Android system clipboard as a plain-text clip and confirms with a short
 * toast.
 */
package com.bravavik.outsidelogistics.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;

import com.bravavik.baselibrary.utils.ToastUtil;

public class IntentUtil {
    /**
     * 复制文本到系统剪头板
     *
     * @param text
     */
    public static void copyText(Activity activity, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", text);
        // If the clipboard service is unavailable, nothing is copied and no toast is shown.
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(clipData);
            ToastUtil.showShortToast("复制成功");
        }
    }

}
