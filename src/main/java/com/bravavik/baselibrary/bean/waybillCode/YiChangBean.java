/*
 * Carries a list of entries, each with a content text, a time string, a reason description and a
 * list of image paths. getData and getImgPath return a new empty list when their field is null,
 * and each text getter maps null or empty to "", so readers need no null checks.
 */
package com.bravavik.baselibrary.bean.waybillCode;

import android.text.TextUtils;

import com.bravavik.baselibrary.base.Base;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: YiChangBean
 */

public class YiChangBean extends Base {
    private List<DataBean> data;

    public List<DataBean> getData() {
        // The empty list is not stored, so adding to it leaves this bean unchanged.
        return data == null ? new ArrayList<>() : data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * conent : 有霉点/裂缝/破损
         * imgPath : []
         * lateTime : 2016-12-15 15:13
         * reasonDes : 有霉点/裂缝/破损
         */

        private String conent;
        private String lateTime;
        private String reasonDes;
        private List<String> imgPath;


        public String getConent() {
            return TextUtils.isEmpty(conent) ? "" : conent;
        }

        public List<String> getImgPath() {
            // After setImgPath(null) this reads back as an empty list that is not stored.
            return imgPath == null ? new ArrayList<>() : imgPath;
        }

        public String getLateTime() {
            return TextUtils.isEmpty(lateTime) ? "" : lateTime;
        }

        public String getReasonDes() {
            return TextUtils.isEmpty(reasonDes) ? "" : reasonDes;
        }

        public void setConent(String conent) {
            this.conent = conent;
        }

        public void setImgPath(List<String> imgPath) {
            this.imgPath = imgPath;
        }

        public void setLateTime(String lateTime) {
            this.lateTime = lateTime;
        }

        public void setReasonDes(String reasonDes) {
            this.reasonDes = reasonDes;
        }
    }
}
