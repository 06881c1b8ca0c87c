/*
 * Pages through a fixed array of drawable resources, one new ImageView per page with the resource
 * as its background.
 */
package com.bravavik.outsidelogistics.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import org.jetbrains.annotations.NotNull;

public class ImagePagerAdapter extends PagerAdapter {

    /**
     * The page count is this array's length, and positions index into it directly.
     */
    private final int[] imageResIds;
    private final Context context;


    public ImagePagerAdapter(Context context, int[] imageResIds) {
        this.imageResIds = imageResIds;
        this.context = context;
    }


    @Override
    public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageResIds.length;
    }


    @NotNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundResource(imageResIds[position]);
        // The ImageView itself is returned as the page key. That is why isViewFromObject compares
        // the view with it and destroyItem removes it as a View.
        container.addView(imageView, 0);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, @NotNull Object object) {
        return view.equals(object);
    }
}
