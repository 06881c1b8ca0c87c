/*
 * Loads each image path as its small_ thumbnail from the Ids.URL_PIC base through Glide into the
 * image view, with a cross-fade.
 */
package com.bravavik.outsidelogistics.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.luck.picture.lib.R;
import com.bravavik.baselibrary.constant.Ids;

public class NetImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    NetImageAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        // 加载文件名带 "small_" 前缀的缩略图
        String[] pathParts = item.split("/");
        String fileName = pathParts[pathParts.length - 1];
        // replace changes every occurrence of the file name, so "a/b/c.jpg" becomes
        // "a/b/small_c.jpg". A path without slashes is its own file name and simply gets the
        // prefix.
        String smallPath = item.replace(fileName, "small_" + fileName);

        Glide.with(getContext())
                .load(Ids.URL_PIC+ smallPath)
                .placeholder(2131099694).error(2131230954)
                .thumbnail(Glide.with(getContext()).load(2131231025))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into((ImageView) helper.getView(R.id.image));
    }
}
