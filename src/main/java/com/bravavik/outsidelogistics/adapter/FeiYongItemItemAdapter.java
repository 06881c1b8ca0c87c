/*
 * Binds one FeiYongBean row: amount with 元, creation time, the type text in feiyong_status, and a
 * four-column image grid backed by a fresh NetImageAdapter on each bind. Images appear reversed
 * within groups of four. A tap is mapped back to the original order before LookPhotoActivity shows
 * the preview.
 */
package com.bravavik.outsidelogistics.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bravavik.baselibrary.bean.waybillCode.FeiYongBean;
import com.bravavik.outsidelogistics.LookPhotoActivity;
import com.bravavik.outsidelogistics.R;
import com.bravavik.outsidelogistics.widget.RtlGridLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 费用状态适配器
 */
public class FeiYongItemItemAdapter extends BaseQuickAdapter<FeiYongBean.DataBean, BaseViewHolder> {

    public FeiYongItemItemAdapter(int item_feiyong) {
        super(item_feiyong);
    }


    @Override
    protected void convert(BaseViewHolder helper, FeiYongBean.DataBean item) {
        helper.setText(R.id.dai_shou_money,item.getMoney()+"元");
        helper.setText(R.id.dai_shou_time,item.getCreateTime());
        RecyclerView recyclerView = helper.getView(R.id.dai_shou_image);

        BaseQuickAdapter adapter = new NetImageAdapter(R.layout.item_image);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new RtlGridLayoutManager(getContext(), 4));

        List<String> imgPath = item.getImgPath(); // 这是原始顺序的图片地址集合
        // The copy constructor throws on null, so getImgPath must return a list here. The copy is
        // taken before the loop below reorders imgPath.
        List<String> iList = new ArrayList<>(imgPath);   // 将图片地址集合的顺序赋予iList
        List<String> imgList = new ArrayList<>(); // 这是倒序的图片地址集合
        if (imgPath.size() > 0) {
            //倒序存入imgList
            int size = imgPath.size();
            // For six paths a to f the grid receives d,c,b,a,f,e: one full chunk of four reversed,
            // then the remaining two reversed.
            for (int i = 0; i < size; i = i + 4) {
                int toIndex = i + 4;
                List<String> newList;
                if (toIndex >= size) {
                    newList = imgPath.subList(i, size);
                } else {
                    newList = imgPath.subList(i, toIndex);
                }
                // Reversing a subList also reorders the item's backing list. That is why
                // item.setImgPath(iList) afterwards restores the original order for later binds.
                Collections.reverse(newList);
                imgList.addAll(newList);
            }
            //将原始顺序的图片地址集合的顺序赋予item
            item.setImgPath(iList);
            adapter.setList(imgList);
        }

        helper.setText(R.id.feiyong_status,item.getType());


        //图片预览点击事件
        adapter.setOnItemClickListener((adapter1, view, position) -> showImagePopup(imgList, iList, adapter1, view, position));
    }

    /**
     * 跳转到图片预览器
     */
    private void showImagePopup(List imgList, List iList, BaseQuickAdapter adapter, View view, int position) {
        try {
            LookPhotoActivity activity = (LookPhotoActivity) getContext();
            String tappedPath = (String) imgList.get(position);
            // The preview opens at the tapped path's index in iList. If a path repeats, its last
            // occurrence is used.
            for (int i = 0; i < iList.size(); i++) {
                String path = (String) iList.get(i);
                if (tappedPath.equals(path)) {
                    position = i;
                }
            }
            activity.showPopWindow(iList, position);
        } catch (Exception e) {
            // Failures such as a host that is not a LookPhotoActivity or a bad position are caught
            // and only printed.
            e.printStackTrace();
        }
    }

}
