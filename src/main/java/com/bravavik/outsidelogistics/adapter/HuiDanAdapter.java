/*
 * Binds one HuiDanBean row: the receipt time and a four-column grid of its pickImg photos, rebuilt
 * with a new NetImageAdapter on every bind. Photos are shown reversed inside each group of four. A
 * tap is translated back to the original order, and the preview opens through the hosting
 * LookHuiDanActivity.
 */
package com.bravavik.outsidelogistics.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bravavik.baselibrary.bean.waybillCode.HuiDanBean;
import com.bravavik.outsidelogistics.LookPhotoActivity;
import com.bravavik.outsidelogistics.R;
import com.bravavik.outsidelogistics.activity.LookHuiDanActivity;
import com.bravavik.outsidelogistics.widget.RtlGridLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 回单adapter
 */
public class HuiDanAdapter extends BaseQuickAdapter<HuiDanBean.DataBean, BaseViewHolder> {
    public HuiDanAdapter(int item_dai_shou) {
        super(item_dai_shou);
    }

    @Override
    protected void convert(BaseViewHolder helper, HuiDanBean.DataBean item) {
        helper.setText(R.id.dai_shou_time,item.getReceiptTime());
        RecyclerView recyclerView = helper.getView(R.id.dai_shou_image);

        BaseQuickAdapter adapter = new NetImageAdapter(R.layout.item_image);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new RtlGridLayoutManager(getContext(), 4));


        List<String> imgPath = item.getPickImg(); // 这是原始顺序的图片地址集合
        // getPickImg must be non-null for this copy, which keeps the original order before the
        // loop reverses chunks in place.
        List<String> iList = new ArrayList<>(imgPath);   // 将图片地址集合的顺序赋予iList
        List<String> imgList = new ArrayList<>(); // 这是倒序的图片地址集合
        if (imgPath.size() > 0) {
            //倒序存入imgList
            int size = imgPath.size();
            // Seven photos a to g become d,c,b,a,g,f,e, because the groups a-d and e-g are each
            // reversed.
            for (int i = 0; i < size; i = i + 4) {
                int toIndex = i + 4;
                List<String> newList;
                if (toIndex >= size) {
                    newList = imgPath.subList(i, size);
                } else {
                    newList = imgPath.subList(i, toIndex);
                }
                // The reverse acts on the item's pickImg list through the subList view, so
                // setPickImg(iList) restores its order. Without that, every rebind would flip the
                // groups again.
                Collections.reverse(newList);
                imgList.addAll(newList);
            }
            //将原始顺序的图片地址集合的顺序赋予item
            item.setPickImg(iList);
            adapter.setList(imgList);
        }


        //图片预览点击事件
        adapter.setOnItemClickListener((adapter1, view, position) -> showImagePopup(imgList, iList, adapter1, view, position));
    }

    /**
     * 跳转到图片预览器
     */
    private void showImagePopup(List imgList, List iList, BaseQuickAdapter adapter, View view, int position) {
        try {
            // LookHuiDanActivity is used through its LookPhotoActivity type. Any other host fails
            // the cast, and the exception is only printed.
            LookPhotoActivity activity = (LookHuiDanActivity) getContext();
            String tappedPath = (String) imgList.get(position);
            // The search covers the whole list, so a duplicated path resolves to its last
            // position.
            for (int i = 0; i < iList.size(); i++) {
                String path = (String) iList.get(i);
                if (tappedPath.equals(path)) {
                    position = i;
                }
            }
            activity.showPopWindow(iList, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
