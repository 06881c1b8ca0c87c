/*
 * Carries a list of entries, each a time, title and description with an optional icon and
 * first/last markers. Getters avoid null: getData gives an empty list when none is set, and each
 * text getter turns null or empty into "". The icon starts at -1 and both flags start false.
 * Neither constructor sets the flags, so code that needs them calls setFirst or setLast after
 * building an entry.
 */
package com.bravavik.baselibrary.bean.waybillCode;

import android.text.TextUtils;

import com.bravavik.baselibrary.base.Base;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: TimeZhouBean
 */
public class TimeZhouBean extends Base {
    private List<DataBean> data;

    public List<DataBean> getData() {
        // The empty list is created on each call and not stored, so items added to it are lost;
        // use setData to keep a list.
        return data == null ? new ArrayList<>() : data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String time;//时间
        private String describe;//描述
        private String title;//标题
        /**
         * Stays -1 under the three-argument constructor; the four-argument one overwrites it.
         */
        private int icon = -1;
        private boolean first = false;
        private boolean last = false;

        public DataBean(String time, String title, String describe) {
            this.time = time;
            this.title = title;
            this.describe = describe;
        }

        public DataBean(String time, String title, String describe, int icon) {
            this.time = time;
            this.title = title;
            this.describe = describe;
            this.icon = icon;
        }

        public String getDescribe() {
            return TextUtils.isEmpty(describe) ? "" : describe;
        }

        public boolean getFirst() {
            return this.first;
        }

        public int getIcon() {
            return this.icon;
        }

        public boolean getLast() {
            return this.last;
        }

        public String getTime() {
            return TextUtils.isEmpty(time) ? "" : time;
        }

        public String getTitle() {
            return TextUtils.isEmpty(title) ? "" : title;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public void setFirst(boolean first) {
            this.first = first;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public void setLast(boolean last) {
            this.last = last;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
