/*
 * Holds one page of company entries: page counters and a list of CommonCompanyBean, each of which
 * may carry its own vehicle list.
 */
package com.bravavik.baselibrary.bean.yunlichi;

import com.bravavik.baselibrary.base.Base;

import java.util.ArrayList;
import java.util.List;

public class CommonPoolBeans extends Base {

    private int currPage;
    private int currTotal;
    private int total;
    private List<CommonCompanyBean> data;

    public int getCurrPage() {
        return currPage;
    }

    public int getCurrTotal() {
        return currTotal;
    }

    /**
     * Substitutes a new empty list for a null one, so callers can loop without a null check; the
     * substitute is not stored back.
     */
    public List<CommonCompanyBean> getData() {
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

    public void setData(List<CommonCompanyBean> data) {
        this.data = data;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
