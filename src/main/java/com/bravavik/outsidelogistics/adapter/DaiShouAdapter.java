/*
 * Binds one DaiShouKuanBean row: creation time, amount followed by 元, and a four-column grid of
 * its images. Each bind creates a new NetImageAdapter and fills it with the paths reversed four at
 * a time. Taps go to showImagePopup, which maps the tapped cell back to the original order and
 * opens the hosting LookPhotoActivity's preview.
 */
package com.bravavik.outsidelogistics.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bravavik.baselibrary.bean.waybillCode.DaiShouKuanBean;
import com.bravavik.outsidelogistics.LookPhotoActivity;
import com.bravavik.outsidelogistics.R;
import com.bravavik.outsidelogistics.widget.RtlGridLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 代收款adapter
 */
public class DaiShouAdapter extends BaseQuickAdapter<DaiShouKuanBean.DataBean, BaseViewHolder> {
    public DaiShouAdapter(int item_dai_shou) {
        super(item_dai_shou);
    }

    @Override
    protected void convert(BaseViewHolder helper, DaiShouKuanBean.DataBean item) {

        RecyclerView recyclerView = helper.getView(R.id.dai_shou_image);
        BaseQuickAdapter adapter = new NetImageAdapter(R.layout.item_image);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new RtlGridLayoutManager(getContext(), 4));

        helper.setText(R.id.dai_shou_time, item.getCreateTime());
        helper.setText(R.id.dai_shou_money, item.getMoney() + "元");

        List<String> imgPath = item.getImgPath(); // 这是原始顺序的图片地址集合
        List<String> iList = new ArrayList<>();   // 将图片地址集合的顺序赋予iList
        List<String> imgList = new ArrayList<>(); // 这是倒序的图片地址集合
        // With a null or empty list the grid stays empty, yet the click listener below is still
        // set.
        if (imgPath != null && imgPath.size() > 0) {
            iList.addAll(imgPath);

            //倒序存入imgList
            int size = imgPath.size();
            // Each chunk of four is reversed, so paths a,b,c,d,e,f are shown as d,c,b,a,f,e.
            for (int i = 0; i < size; i = i + 4) {
                int toIndex = i + 4;
                List<String> newList;
                if (toIndex >= size) {
                    newList = imgPath.subList(i, size);
                } else {
                    newList = imgPath.subList(i, toIndex);
                }
                // subList is a view, so this also reverses the item's own list. setImgPath then
                // puts back the iList copy taken before the loop, so a rebind starts from the
                // original order.
                Collections.reverse(newList);
                imgList.addAll(newList);
            }
            //将原始顺序的图片地址集合的顺序赋予item
            item.setImgPath(iList);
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
            LookPhotoActivity activity = (LookPhotoActivity) getContext();
            String tappedPath = (String) imgList.get(position);
            // The loop has no break, so for duplicate paths the last match wins. Tapping cell 0 of
            // d,c,b,a,f,e yields index 3 in a,b,c,d,e,f.
            for (int i = 0; i < iList.size(); i++) {
                String path = (String) iList.get(i);
                if (tappedPath.equals(path)) {
                    position = i;
                }
            }
            activity.showPopWindow(iList, position);
        } catch (Exception e) {
            // A host that is not a LookPhotoActivity fails the cast, and the exception is only
            // printed.
            e.printStackTrace();
        }
    }
}
