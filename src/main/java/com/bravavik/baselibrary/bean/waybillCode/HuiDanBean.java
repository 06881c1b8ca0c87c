/*
 * Holds a list of DataBean entries, each with a receiptTime string and a pickImg list of image
 * path strings. The getters replace null with "" or a new empty list.
 */
package com.bravavik.baselibrary.bean.waybillCode;

import android.text.TextUtils;

import com.bravavik.baselibrary.base.Base;

import java.util.ArrayList;
import java.util.List;

public class HuiDanBean extends Base {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data == null ? new ArrayList<>() : data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String receiptTime;
        private List<String> pickImg;

        /**
         * The empty list substituted for null is new on each call and is not stored, so add images
         * through setPickImg.
         */
        public List<String> getPickImg() {
            return pickImg == null ? new ArrayList<>() : pickImg;
        }

        public String getReceiptTime() {
            return TextUtils.isEmpty(receiptTime) ? "" : receiptTime;
        }

        public void setPickImg(List<String> pickImg) {
            this.pickImg = pickImg;
        }

        public void setReceiptTime(String receiptTime) {
            this.receiptTime = receiptTime;
        }
    }
}
