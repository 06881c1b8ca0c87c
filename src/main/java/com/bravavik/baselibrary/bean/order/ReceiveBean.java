/*
 * A response listing receivers by receiverId and companyName, with getters only.
 */
package com.bravavik.baselibrary.bean.order;

import com.bravavik.baselibrary.base.Base;

import java.util.ArrayList;
import java.util.List;

/**
 * The receivers of the company's orders.
 */
public class ReceiveBean extends Base {
    private List<DataBean> data;

    public List<DataBean> getData() {
        // Null data is replaced by a new empty list on every call and is never stored back.
        return data == null ? new ArrayList<>() : data;
    }

    public static class DataBean {
        private String receiverId;
        private String companyName;

        public String getReceiverId() {
            return receiverId;
        }

        public String getCompanyName() {
            return companyName;
        }
    }
}
