/*
 * Holds one page of vehicle records: page counters and a list of CommonCarBean items. The getter
 * hands back an empty list when no list was set.
 */
package com.bravavik.baselibrary.bean.yunlichi;

import com.bravavik.baselibrary.base.Base;

import java.util.ArrayList;
import java.util.List;

public class CarBeans extends Base {

    private int currPage;
    private int currTotal;
    private int total;
    private List<CommonCarBean> data;

    public int getCurrPage() {
        return currPage;
    }

    public int getCurrTotal() {
        return currTotal;
    }

    /**
     * Returns a fresh empty list when data is null, so callers can loop without a null check.
     * Items added to that fresh list are not kept.
     */
    public List<CommonCarBean> getData() {
        return data == null ? new ArrayList<>() : data;
    }

    public int getTotal() {
        return total;
    }

    public void setCurrPage(int currPage) {
        this.currPage = currPage;
    }

    public void setCurrTotal(int currTotal) {
        this.currTotal = currTotal;
    }

    public void setData(List<CommonCarBean> data) {
        this.data = data;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
