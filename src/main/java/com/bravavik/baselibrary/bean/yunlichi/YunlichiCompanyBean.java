/*
 * Holds an unpaged list of CommonCompanyBean entries; getData returns a new empty list in place of
 * null.
 */
package com.bravavik.baselibrary.bean.yunlichi;

import com.bravavik.baselibrary.base.Base;

import java.util.ArrayList;
import java.util.List;

public class YunlichiCompanyBean extends Base {


    private List<CommonCompanyBean> data;

    public List<CommonCompanyBean> getData() {
        return data == null ? new ArrayList<>() : data;
    }

    public void setData(List<CommonCompanyBean> data) {
        this.data = data;
    }
}
