/*
 * Wraps a list of entries, each pairing a company name with a numeric shipperId; the list getter
 * and the name getter turn null into an empty list or "".
 */
package com.bravavik.baselibrary.bean.order;

import android.text.TextUtils;

import com.bravavik.baselibrary.base.Base;

import java.util.ArrayList;
import java.util.List;

public class FaHuoBeans extends Base {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return null == data ? new ArrayList<>() : data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String companyName;
        private int shipperId;

        public String getCompanyName() {
            return TextUtils.isEmpty(companyName) ? "" : companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        /**
         * shipperId is a primitive int, so an unset value reads as 0 and cannot be told apart from
         * a real id of 0.
         */
        public int getShipperId() {
            return shipperId;
        }

        public void setShipperId(int shipperId) {
            this.shipperId = shipperId;
        }
    }
}
