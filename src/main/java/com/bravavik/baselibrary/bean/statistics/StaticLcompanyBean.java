/*
 * A response carrying a list of CompanyBean entries; getData substitutes a new empty ArrayList
 * when the server sent none.
 */
package com.bravavik.baselibrary.bean.statistics;

import com.bravavik.baselibrary.base.Base;

import java.util.ArrayList;

/**
 * The logistics companies with their vehicles, to choose from in the transport statistics.
 */
public class StaticLcompanyBean extends Base {
    private ArrayList<CompanyBean> data;

    public ArrayList<CompanyBean> getData() {
        return data == null ? new ArrayList<>() : data;
    }
}
