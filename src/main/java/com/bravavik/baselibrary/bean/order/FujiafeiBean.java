/*
 * A response listing surcharge types by id and name, each with a deleteFalg string.
 */
package com.bravavik.baselibrary.bean.order;

import com.bravavik.baselibrary.base.Base;

import java.util.ArrayList;
import java.util.List;

/**
 * The company's own surcharge types.
 */
public class FujiafeiBean extends Base {
    private List<DataBean> data;

    public List<DataBean> getData() {
        // A null data becomes a new empty list, so loops over the result never need a null check.
        return data == null ? new ArrayList<>() : data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String deleteFalg;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDeleteFalg() {
            return deleteFalg;
        }
    }
}
