/*
 * Holds a list of DataBean entries, each with a createTime string, a list of image paths and a
 * double money amount. The list and string getters replace null with empty values.
 */
package com.bravavik.baselibrary.bean.waybillCode;

import android.text.TextUtils;

import com.bravavik.baselibrary.base.Base;

import java.util.ArrayList;
import java.util.List;

public class DaiShouKuanBean extends Base {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data == null ? new ArrayList<>() : data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String createTime;
        private List<String> imgPath;
        private double money;

        public String getCreateTime() {
            return TextUtils.isEmpty(createTime) ? "" : createTime;
        }

        /**
         * Returns a new empty list when imgPath is null, and additions to it are discarded;
         * setImgPath is needed to keep them.
         */
        public List<String> getImgPath() {
            return imgPath == null ? new ArrayList<>() : imgPath;
        }

        /**
         * A double that defaults to 0.0, unlike FeiYongBean's money, which is a string.
         */
        public double getMoney() {
            return money;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setImgPath(List<String> imgPath) {
            this.imgPath = imgPath;
        }

        public void setMoney(double money) {
            this.money = money;
        }
    }
}
