/*
 * Shows the guide images in a ViewPager and shows the start button only on the last page. The
 * button marks the first run done in SharedPreferencesWraper, opens LoginActivity and finishes
 * this screen. No network call is made, so initData and success are empty.
 */
package com.bravavik.outsidelogistics.activity;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bravavik.baselibrary.base.Base;
import com.bravavik.outsidelogistics.BaseActivity;
import com.bravavik.outsidelogistics.R;
import com.bravavik.outsidelogistics.adapter.ImagePagerAdapter;
import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper;

/**
 * 首次启动引导页: the guide pages; the last one's button ends the first run and opens login.
 */
public class StartActivity extends BaseActivity {
    private final int[] guideImages = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};

    @Override
    public int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    public void initView() {
        needPermission = false;
        ViewPager pager = findViewById(R.id.vp_guide);
        pager.setAdapter(new ImagePagerAdapter(this, guideImages));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Visible only at index length - 1, here 2 of 0..2; swiping back hides it again.
                // Before any page change the button keeps the visibility set in the layout.
                findViewById(R.id.tv_start).setVisibility(position == guideImages.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    protected void initListener() {
        // The flag is saved before leaving, and finish removes this screen, so back from login
        // does not return to the guide.
        findViewById(R.id.tv_start).setOnClickListener(v -> {
            SharedPreferencesWraper.markFirstDone();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        });
    }

    @Override
    public void success(int code, Base bean) {
    }
}
