/*
 * A response listing saved addresses, each with an id, the address string and a separate street
 * value. Unlike sibling beans, getData returns null when data is absent.
 */
package com.bravavik.baselibrary.bean.order;

import com.bravavik.baselibrary.base.Base;

import java.util.List;

/**
 * Address history. An address reads "province#city#district#detail".
 */
public class AddressBean extends Base {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String address;
        private String street;

        public String getId() {
            return id;
        }

        public String getAddress() {
            return address;
        }

        public String getStreet() {
            return street;
        }
    }
}
