/*
 * Wraps one DataBean of three strings (antiDescription, antiReason and antiSolve) and a long
 * antiTime. getData returns a new DataBean when none is stored, and the string getters map null or
 * "" to "".
 */
package com.bravavik.baselibrary.bean.waybillCode;

import android.text.TextUtils;

import com.bravavik.baselibrary.base.Base;

public class RefuseDetailBean extends Base {

    private DataBean data;

    /**
     * The substituted DataBean is not kept, so two calls to getData() return two different
     * objects, and setters applied to either are lost.
     */
    public DataBean getData() {
        return data == null ? new DataBean() : data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String antiDescription;
        private String antiReason;
        private String antiSolve;
        /**
         * Reads 0 when unset, so a missing value and a stored 0 cannot be told apart.
         */
        private long antiTime;

        public String getAntiDescription() {
            return TextUtils.isEmpty(antiDescription) ? "" : antiDescription;
        }

        public String getAntiReason() {
            return TextUtils.isEmpty(antiReason) ? "" : antiReason;
        }

        public String getAntiSolve() {
            return TextUtils.isEmpty(antiSolve) ? "" : antiSolve;
        }

        public long getAntiTime() {
            return antiTime;
        }

        public void setAntiDescription(String antiDescription) {
            this.antiDescription = antiDescription;
        }

        public void setAntiReason(String antiReason) {
            this.antiReason = antiReason;
        }

        public void setAntiSolve(String antiSolve) {
            this.antiSolve = antiSolve;
        }

        public void setAntiTime(long antiTime) {
            this.antiTime = antiTime;
        }
    }
}
