/*
 * Wraps one upload result, a path string and an integer type. Getters return "" for a missing path
 * and a blank DataBean for missing data.
 */
package com.bravavik.baselibrary.bean.register;

import android.text.TextUtils;

import com.bravavik.baselibrary.base.Base;

public class PicLoadBean extends Base {

    private DataBean data;

    /**
     * A blank DataBean reads as paths "" and type 0, and it is not kept on this object.
     */
    public DataBean getData() {
        return data == null ? new DataBean() : data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String paths;
        private int type;

        public String getPaths() {
            return TextUtils.isEmpty(paths) ? "" : paths;
        }

        public int getType() {
            return type;
        }

        public void setPaths(String paths) {
            this.paths = paths;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
