/*
 * Wraps a list of DataBean entries, each with an int flag, a token and a text uFlag; getData and
 * the string getters turn null into an empty list or "".
 */
package com.bravavik.baselibrary.bean.info;

import android.text.TextUtils;

import com.bravavik.baselibrary.base.Base;

import java.util.ArrayList;
import java.util.List;

public class LoginBean extends Base {

    private List<DataBean> data;

    public List<DataBean> getData() {
        // A null list yields a new empty ArrayList on each call, not stored, so additions to it
        // are lost.
        return data == null ? new ArrayList<>() : data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * flag is an int and uFlag is text; they are separate fields, and the uFlag getter returns
         * "" when it is empty.
         */
        private int flag;
        private String token;
        private String uFlag;

        public int getFlag() {
            return flag;
        }

        public String getToken() {
            return TextUtils.isEmpty(token) ? "" : token;
        }

        public String getUFlag() {
            return TextUtils.isEmpty(uFlag) ? "" : uFlag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUFlag(String uFlag) {
            this.uFlag = uFlag;
        }
    }
}
