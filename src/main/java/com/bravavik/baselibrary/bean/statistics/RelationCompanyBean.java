package com.bravavik.baselibrary.bean.statistics;

import com.bravavik.baselibrary.base.Base;

import java.util.ArrayList;

public class RelationCompanyBean extends Base {


    private DataBean data;

    public DataBean getData() {
        return data==null?new DataBean():data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private ArrayList<CompanyBean> sourceList;
        private ArrayList<CompanyBean> stockList;

        /**
         * An empty result may mean the field was never set or was set to an empty list; the getter
         * cannot tell them apart.
         */
        public ArrayList<CompanyBean> getSourceList() {
            return sourceList==null?new ArrayList<>():sourceList;
        }

        public ArrayList<CompanyBean> getStockList() {
            return stockList==null?new ArrayList<>():stockList;
        }

        public void setSourceList(ArrayList<CompanyBean> sourceList) {
            this.sourceList = sourceList;
        }

        public void setStockList(ArrayList<CompanyBean> stockList) {
            this.stockList = stockList;
        }
    }

}
