/*
 * Holds a list of DataBean entries, each with a createTime, an image path list, a money value and
 * a type, all kept as strings or lists. The getters map null to "" or an empty list, and money
 * defaults to "0".
 */
package com.bravavik.baselibrary.bean.waybillCode;

import android.text.TextUtils;

import com.bravavik.baselibrary.base.Base;

import java.util.ArrayList;
import java.util.List;

public class FeiYongBean extends Base {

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
        private String money;
        private String type;

        public String getCreateTime() {
            return TextUtils.isEmpty(createTime) ? "" : createTime;
        }

        /**
         * A null imgPath yields a new empty list on each call, and changes to it are not stored.
         */
        public List<String> getImgPath() {
            return imgPath == null ? new ArrayList<>() : imgPath;
        }

        /**
         * Kept as a string, so "" and null both read as "0". A non-numeric value such as "abc"
         * comes back unchanged, so any caller that parses this must handle that case.
         */
        public String getMoney() {
            return TextUtils.isEmpty(money) ? "0" : money;
        }

        public String getType() {
            return TextUtils.isEmpty(type) ? "" : type;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setImgPath(List<String> imgPath) {
            this.imgPath = imgPath;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
