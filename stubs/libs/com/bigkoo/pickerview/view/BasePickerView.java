// Stand-in for Android-PickerView's com.bigkoo.pickerview.view.BasePickerView: instead of wheels,
// show() opens a plain picker made of views, either in a Dialog or, when the builder was given
// setDecorView(container), added into that container (over a background in the outside colour;
// a tap on that background dismisses).
//
// Layout (reachable from the Dialog's window, e.g. Robolectric's ShadowDialog.getLatestDialog(), or
// from the decor container's children):
//   - a title bar: TextView "取消" (dismisses), the title text, TextView "确定" (returnData(), then
//     dismiss()); with setLayoutRes(res, listener) the inflated layout takes the title bar's place
//     and its own buttons are wired by the CustomListener (usually to returnData() / dismiss());
//   - below it one column per level or time field: a ScrollView holding one clickable TextView per
//     item. Clicking an item selects it (shown in the centre text colour, setSelected(true)).
// So a test picks with performClick() on the item's TextView and confirms with performClick() on
// the "确定" TextView (or on the custom layout's confirm view).
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;
import java.util.function.IntConsumer;

public abstract class BasePickerView {
    protected final PickerOptions mPickerOptions;
    /** The view that triggered the confirm (the "确定" TextView), handed to the listener. */
    protected View clickView;
    private Dialog dialog;
    private View decorChild;
    private LinearLayout body;

    protected BasePickerView(PickerOptions pickerOptions) {
        this.mPickerOptions = pickerOptions;
    }

    /** Hands the current choice to the listener (does not dismiss). */
    public abstract void returnData();

    /** Fills the (horizontal) body with one column per level or field. */
    protected abstract void fillBody(LinearLayout body);

    public void show() {
        if (isShowing()) {
            return;
        }
        PickerOptions o = mPickerOptions;
        Context ctx = o.context;
        LinearLayout content = new LinearLayout(ctx);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        content.setClickable(true);
        if (o.layoutRes != 0) {
            // In the real library the inflated custom layout replaces the whole picker and must
            // itself hold the wheel views; here it replaces only the title bar, and the columns
            // are still added below it.
            View custom = LayoutInflater.from(ctx).inflate(o.layoutRes, content, false);
            content.addView(custom);
            if (o.customListener != null) {
                o.customListener.customLayout(custom);
            }
        } else {
            LinearLayout bar = new LinearLayout(ctx);
            bar.setBackgroundColor(o.bgColorTitle);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            TextView cancel = text("取消", o.textColorCancel);
            cancel.setOnClickListener(v -> dismiss());
            TextView title = text(o.textContentTitle, o.textColorTitle);
            title.setGravity(Gravity.CENTER);
            TextView submit = text("确定", o.textColorConfirm);
            submit.setOnClickListener(v -> {
                clickView = v;
                returnData();
                dismiss();
            });
            bar.addView(cancel);
            bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            bar.addView(submit);
            content.addView(bar);
        }
        View divider = new View(ctx);
        divider.setBackgroundColor(o.dividerColor);
        content.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        body = new LinearLayout(ctx);
        content.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        fillBody(body);

        if (o.decorView != null) {
            FrameLayout outside = new FrameLayout(ctx);
            outside.setBackgroundColor(o.outSideColor);
            outside.setOnClickListener(v -> dismiss());
            outside.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            o.decorView.addView(outside, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            decorChild = outside;
        } else {
            // With no decor view set, this stub opens a Dialog; the real BasePickerView uses a
            // Dialog only when built as a dialog, and otherwise attaches to the activity window's
            // decor view.
            dialog = new Dialog(ctx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(content);
            dialog.show();
            Window w = dialog.getWindow();
            if (w != null) {
                w.setGravity(Gravity.BOTTOM);
                w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    public boolean isShowing() {
        return (dialog != null && dialog.isShowing()) || (decorChild != null && decorChild.getParent() != null);
    }

    /**
     * Removes the picker at once; the real view first plays its exit animation and detaches only
     * when that animation ends.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (decorChild != null) {
            if (decorChild.getParent() instanceof ViewGroup) {
                ((ViewGroup) decorChild.getParent()).removeView(decorChild);
            }
            decorChild = null;
        }
    }

    /** Rebuilds the columns after a selection changed (only while showing). */
    protected void refreshBody() {
        if (body != null && isShowing()) {
            body.removeAllViews();
            fillBody(body);
        }
    }

    /** A scrolling column of clickable item TextViews; onPick gets the clicked index. */
    protected void addColumn(LinearLayout parent, List<String> items, int selected, IntConsumer onPick) {
        Context ctx = mPickerOptions.context;
        ScrollView scroll = new ScrollView(ctx);
        LinearLayout list = new LinearLayout(ctx);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        View chosen = null;
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            boolean on = i == selected;
            TextView item = text(items.get(i), on ? mPickerOptions.textColorCenter : mPickerOptions.textColorOut);
            item.setGravity(Gravity.CENTER);
            item.setSelected(on);
            item.setOnClickListener(v -> onPick.accept(index));
            list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (on) {
                chosen = item;
            }
        }
        int height = items.size() > 5 ? dp(200) : ViewGroup.LayoutParams.WRAP_CONTENT;
        parent.addView(scroll, new LinearLayout.LayoutParams(0, height, 1));
        final View target = chosen;
        if (target != null) {
            scroll.post(() -> scroll.scrollTo(0, Math.max(0, target.getTop() - scroll.getHeight() / 2)));
        }
    }

    private TextView text(String s, int color) {
        TextView t = new TextView(mPickerOptions.context);
        t.setText(s);
        t.setTextColor(color);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, mPickerOptions.textSizeContent);
        int pad = dp(10);
        int vPad = (int) (t.getTextSize() * Math.max(0f, mPickerOptions.lineSpacingMultiplier - 1f) / 2) + dp(4);
        t.setPadding(pad, vPad, pad, vPad);
        return t;
    }

    private int dp(int v) {
        return (int) (v * mPickerOptions.context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
