/*
 * Binds an exception record's reason, time and optional content, plus a four-column grid of its
 * images. The image paths are shown with each run of four reversed, and a tap maps the shown path
 * back to the original order before the hosting LookPhotoActivity opens its pop-up viewer.
 */
package com.bravavik.outsidelogistics.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bravavik.baselibrary.bean.waybillCode.YiChangBean;
import com.bravavik.outsidelogistics.LookPhotoActivity;
import com.bravavik.outsidelogistics.R;
import com.bravavik.outsidelogistics.widget.RtlGridLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YiChangAdapter extends BaseQuickAdapter<YiChangBean.DataBean, BaseViewHolder> {

    public YiChangAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, YiChangBean.DataBean item) {
        helper.setText(R.id.tv_exceptionreason, item.getReasonDes())
                .setText(R.id.tv_exception_time, item.getLateTime());
        if (!TextUtils.isEmpty(item.getConent())) {
            helper.setText(R.id.tv_content, item.getConent());
        }

        RecyclerView recyclerView = helper.getView(R.id.recycler);
        // A fresh inner adapter per bind keeps a recycled row from showing another record's
        // images.
        BaseQuickAdapter<String, BaseViewHolder> adapter = new NetImageAdapter(R.layout.item_grid_pic);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new RtlGridLayoutManager(getContext(), 4));
        List<String> list = item.getImgPath();

        List<String> listOri = new ArrayList<>();
        List<String> listRever = new ArrayList<>();
        if (list != null && list.size() > 0) {
            listOri.addAll(list); //传大图使用
            // reverse each row of four for the right-to-left grid
            for (int index = 0, size = list.size(); index < size; index += 4) {
                List<String> myList;
                if ((index + 4) >= size) {
                    myList = list.subList(index, size);
                } else {
                    myList = list.subList(index, index + 4);
                }
                // subList is a view, so this reverses the record's own list in place; listOri was
                // copied first and is restored below so a rebind starts again from the original
                // order. Example: a..f shows as d,c,b,a,f,e.
                Collections.reverse(myList);
                listRever.addAll(myList);
            }
            item.setImgPath(listOri);
            adapter.setList(listRever);
        }
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> onImageItemClick(listRever, listOri, baseQuickAdapter, view, position));
    }

    /**
     * Keeps the last matching index if a path repeats, else falls back to the display position.
     * Example: tapping position 0 of d,c,b,a,f,e gives d, index 3. Any failure, including a
     * context that is not a LookPhotoActivity, is caught and printed.
     */
    private void onImageItemClick(List displayedList, List originalList, BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
        try {
            String name = (String) displayedList.get(position);
            LookPhotoActivity activity = (LookPhotoActivity) getContext();
            int index = position;
            for (int i = 0; i < originalList.size(); i++) {
                if (name.equals(originalList.get(i))) {
                    index = i;
                }
            }
            activity.showPopWindow(originalList, index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
