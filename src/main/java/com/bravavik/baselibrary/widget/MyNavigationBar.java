/*
 * Title bar that inflates its own layout, holding a back button, a title, right text, a right icon
 * and an icon-with-text view, all exposed as public fields. Every constructor reaches initView.
 * initView reads the XML attributes to set text, colours and visibility, then makes the back
 * button finish the hosting activity. The public setters change icons or text afterwards and make
 * the changed view visible.
 */
package com.bravavik.baselibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ruffian.library.widget.RTextView;
import com.bravavik.baselibrary.R;
import com.bravavik.baselibrary.utils.RepeatClickFilterUtil;

public class MyNavigationBar extends RelativeLayout {
    /**
     * Used for inflation, resources and finishing on back; only an AppCompatActivity is finished.
     */
    private Context context;
    public ImageView iv_back;
    public TextView tv_title;
    public TextView tv_right;
    public ImageView iv_right;
    public RTextView tv_image;

    public MyNavigationBar(Context context) {
        // Chains to the three-argument constructor, so initView runs once whichever constructor is
        // used.
        this(context, null);
    }

    public MyNavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(attrs);
    }

    private void initListener() {
        iv_back.setOnClickListener(view -> {
            // Drops taps that the filter judges too close to the previous one, so repeated taps do
            // not finish twice.
            if (RepeatClickFilterUtil.isFastClick()) {
                return;
            }
            if (context instanceof AppCompatActivity) {
                ((AppCompatActivity) context).finish();
            }
            // When the context is not an AppCompatActivity, this cast throws ClassCastException,
            // which is caught and printed, so the tap does nothing.
            try {
                ((AppCompatActivity) context).finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void initView(AttributeSet attrs) {
        // With a null parent, the layout attributes on the inflated root are not applied, and
        // addView gives it this layout's default params.
        View view = LayoutInflater.from(context).inflate(R.layout.i, null);
        iv_back = view.findViewById(R.id.d);
        tv_title = view.findViewById(R.id.G);
        tv_right = view.findViewById(R.id.A);
        iv_right = view.findViewById(R.id.e);
        tv_image = view.findViewById(R.id.x);
        addView(view);
        //获取自定义以及系统属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.k);
        String title = typedArray.getString(R.styleable.k_q);
        String right = typedArray.getString(R.styleable.k_m);
        // These are resource ids, resolved to colours below, with R.color.p and R.color.n as
        // defaults when the attribute is absent.
        int titleTextColor = typedArray.getResourceId(R.styleable.k_p, R.color.p);
        int rightTextColor = typedArray.getResourceId(R.styleable.k_l, R.color.n);
        // The back button shows unless turned off, while the right icon stays hidden unless turned
        // on.
        boolean isShowleft = typedArray.getBoolean(R.styleable.k_n, true);
        boolean isShowright = typedArray.getBoolean(R.styleable.k_o, false);
        typedArray.recycle();
        // An absent or empty title removes the view with GONE instead of showing blank text.
        if (TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText( title);
            tv_title.setTextColor(context.getResources().getColor(titleTextColor));
        }
        // INVISIBLE keeps the back button's space, whereas the right icon uses GONE and frees its
        // space.
        iv_back.setVisibility(isShowleft ? View.VISIBLE : View.INVISIBLE);
        iv_right.setVisibility(isShowright ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(right)) {
            tv_right.setVisibility(View.GONE);
        } else {
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText( right);
            tv_right.setTextColor(context.getResources().getColor(rightTextColor));

        }
        // The icon-text view always takes the right text colour, even when no right text is set.
        tv_image.setTextColor(context.getResources().getColor(rightTextColor));

        // Must run after the views are looked up, because it sets a listener on iv_back.
        initListener();
    }

    public void setBackIcon(int id) {
        // Shows the back button even if XML hid it.
        iv_back.setImageResource(id);
        iv_back.setVisibility(VISIBLE);
    }

    public void setRightIcon(int id) {
        iv_right.setImageResource(id);
        iv_right.setVisibility(VISIBLE);
    }

    public void setRightIconText(int id, String text) {
        // Sets the icon through the RTextView helper's normal-state icon, then shows the view.
        tv_image.getHelper().setIconNormal(getResources().getDrawable(id));
        tv_image.setText( text);
        showRightIconText(true);
    }

    public void setTitle(String title) {
        tv_title.setText( title);
    }

    public void showRightIconText(boolean isShow) {
        tv_image.setVisibility(isShow ? VISIBLE : GONE);
    }
}
