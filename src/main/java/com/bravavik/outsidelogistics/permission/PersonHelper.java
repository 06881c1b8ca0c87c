/*
 * Answers permission questions from two stored values, an account type flag ("b" or "c") and a
 * numeric role. An account counts as authorized only when its type matches and its role is 1 or 2.
 * checkPermission applies the "b" rule alone and shows a toast when it fails. isBType also selects
 * which waybill query the list fragment sends.
 */
package com.bravavik.outsidelogistics.permission;

import com.bravavik.baselibrary.utils.ToastUtil;
import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper;

public class PersonHelper {
    private static final Integer roleOne = 1;
    private static final Integer roleTwo = 2;

    /**
     * b 或 c 类型账号且角色为 1 或 2 时返回 true
     */
    public static boolean isAuthorized() {
        // Either type qualifies, so a "b" or "c" account with role 1 or 2 returns true.
        return isBTypeAuthorized() || isCTypeAuthorized();
    }

    private static boolean isBTypeAuthorized() {
        return SharedPreferencesWraper.getUFlag().equals("b") &&
                (SharedPreferencesWraper.getFlag() == roleOne ||
                        SharedPreferencesWraper.getFlag() == roleTwo);
    }

    /**
     * Same test as isBTypeAuthorized, with the given message toasted on refusal.
     */
    public static boolean checkPermission(String deniedMessage) {
        boolean hasPermission = SharedPreferencesWraper.getUFlag().equals("b") &&
                (SharedPreferencesWraper.getFlag() == roleOne ||
                        SharedPreferencesWraper.getFlag() == roleTwo);
        if (!hasPermission) {
            showPermissionToast(deniedMessage);
        }
        return hasPermission;
    }

    private static boolean isCTypeAuthorized() {
        return SharedPreferencesWraper.getUFlag().equals("c") &&
                (SharedPreferencesWraper.getFlag() == roleOne ||
                        SharedPreferencesWraper.getFlag() == roleTwo);
    }

    public static boolean isBType() {
        return SharedPreferencesWraper.getUFlag().equals("b");
    }

    public static boolean isCType() {
        return SharedPreferencesWraper.getUFlag().equals("c");
    }

    private static void showPermissionToast(String message) {
        ToastUtil.showShortToast(message);
    }
}
