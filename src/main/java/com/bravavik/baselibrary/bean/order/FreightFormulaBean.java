/*
 * A response listing freight formulas, each with an id, the formula text and a deleteFlag.
 */
package com.bravavik.baselibrary.bean.order;

import com.bravavik.baselibrary.base.Base;

import java.util.ArrayList;
import java.util.List;

/**
 * The company's freight formulas; deleteFlag marks the default one.
 */
public class FreightFormulaBean extends Base {
    private List<DataBean> data;

    public List<DataBean> getData() {
        // A null data becomes a fresh empty list, so callers can loop without a null check; adding
        // to that list stores nothing in the bean.
        return data == null ? new ArrayList<>() : data;
    }

    public static class DataBean {
        private String id;
        private String formula;
        private String deleteFlag;

        public String getId() {
            return id;
        }

        public String getFormula() {
            return formula;
        }

        public String getDeleteFlag() {
            return deleteFlag;
        }
    }
}
