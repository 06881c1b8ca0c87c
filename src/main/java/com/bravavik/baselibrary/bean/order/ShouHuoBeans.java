/*
 * Wraps a list of entries, each with a company name and two numeric ids, receiverId and shipperId;
 * a null list and an empty name come back as an empty list or "".
 */
package com.bravavik.baselibrary.bean.order;

import android.text.TextUtils;

import com.bravavik.baselibrary.base.Base;

import java.util.ArrayList;
import java.util.List;

public class ShouHuoBeans extends Base {

    private List<DataBean> data;

    /**
     * The fallback list is created anew on each call and is not stored.
     */
    public List<DataBean> getData() {
        return null == data ? new ArrayList<>() : data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String companyName;
        private int receiverId;
        private int shipperId;

        public String getCompanyName() {
            return TextUtils.isEmpty(companyName) ? "" : companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        /**
         * Both ids are primitive ints, so an entry with no id set reports 0, which a caller cannot
         * tell apart from a real id of 0.
         */
        public int getReceiverId() {
            return receiverId;
        }

        public void setReceiverId(int receiverId) {
            this.receiverId = receiverId;
        }

        public int getShipperId() {
            return shipperId;
        }

        public void setShipperId(int shipperId) {
            this.shipperId = shipperId;
        }
    }
}
