/*
 * Wraps a DataBean of five integer time settings, each given a starting value so that a bean whose
 * fields are never set still reports numbers. getData never returns null: it returns a new
 * DataBean when data is unset.
 */
package com.bravavik.baselibrary.bean.grabbingandbidding;

import com.bravavik.baselibrary.base.Base;

public class TimeParameterBean extends Base {

    private DataBean data;

    public DataBean getData() {
        // The new DataBean is not stored, so setters called on it do not change this bean, and the
        // next call returns another fresh instance with the starting values.
        return data == null ? new DataBean() : data;
    }

    public void setData(DataBean dataBean) {
        data = dataBean;
    }

    public static class DataBean {

        /**
         * Starting values are 4, 24, 6, 0 and 2 in field order; a setter replaces one, and nothing
         * checks that the bidding start value stays below the bidding end value.
         */
        private int importOrderTime = 4;
        private int issueOrderBiddingEndTime = 24;
        private int issueOrderBiddingStartTime = 6;
        private int issueOrderFreightTime = 0;
        private int issueOrderGrabbingTime = 2;

        public int getImportOrderTime() {
            return importOrderTime;
        }

        public int getIssueOrderBiddingEndTime() {
            return issueOrderBiddingEndTime;
        }

        public int getIssueOrderBiddingStartTime() {
            return issueOrderBiddingStartTime;
        }

        public int getIssueOrderFreightTime() {
            return issueOrderFreightTime;
        }

        public int getIssueOrderGrabbingTime() {
            return issueOrderGrabbingTime;
        }

        public void setImportOrderTime(int importOrderTime) {
            this.importOrderTime = importOrderTime;
        }

        public void setIssueOrderBiddingEndTime(int issueOrderBiddingEndTime) {
            this.issueOrderBiddingEndTime = issueOrderBiddingEndTime;
        }

        public void setIssueOrderBiddingStartTime(int issueOrderBiddingStartTime) {
            this.issueOrderBiddingStartTime = issueOrderBiddingStartTime;
        }

        public void setIssueOrderFreightTime(int issueOrderFreightTime) {
            this.issueOrderFreightTime = issueOrderFreightTime;
        }

        public void setIssueOrderGrabbingTime(int issueOrderGrabbingTime) {
            this.issueOrderGrabbingTime = issueOrderGrabbingTime;
        }
    }
}
