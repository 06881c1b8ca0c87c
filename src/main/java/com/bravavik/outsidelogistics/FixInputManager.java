/*
 * Clears references InputMethodManager keeps to views whose window is gone. It reads three private
 * fields by reflection and takes the Application to reach the system service. Each field is
 * handled on its own, so one that a platform lacks does not stop the others.
 */
package com.bravavik.outsidelogistics;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * The input method manager keeps the last focused view; once that view has left its window this
 * drops the reference, so a closed screen is not kept alive by it.
 */
public class FixInputManager {

    public static void fixFocusedViewLeak(Application application) {
        InputMethodManager imm = (InputMethodManager) application.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // A name absent on this platform throws and is skipped by the catch below; the loop goes
        // on.
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object view = field.get(imm);
                // Only detached views are cleared; a view still in a window keeps its reference,
                // so input to it goes on working.
                if (view instanceof View && !((View) view).isAttachedToWindow()) {
                    field.set(imm, null);
                }
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // not held under this name on this Android version
            }
        }
    }
}
