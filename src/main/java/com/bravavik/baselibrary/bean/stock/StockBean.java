/*
 * Holds one page of stock records. The outer object carries the paging counters currPage,
 * currTotal and total, plus a list of DataBean rows. Row getters replace null or empty strings
 * with fallbacks, so callers can read values without null checks. getCurInvetry, getSourceNum and
 * getStockNum fall back to "0", while the other string getters fall back to "". The two boolean
 * flags isChecked and isOpen carry per-row state alongside the other values.
 */
package com.bravavik.baselibrary.bean.stock;

import android.text.TextUtils;

import com.bravavik.baselibrary.base.Base;

import java.util.ArrayList;
import java.util.List;

public class StockBean extends Base {

    private int currPage;
    private int currTotal;
    private List<DataBean> data;
    private int total;

    public int getCurrPage() {
        return currPage;
    }

    public int getCurrTotal() {
        return currTotal;
    }

    /**
     * When data is null, each call returns a new empty list that is not stored, so rows added to
     * that result are lost; call setData to keep a list.
     */
    public List<DataBean> getData() {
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

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * One row. The string getters use TextUtils.isEmpty, which is true for both null and "", so a
     * stored "" reads the same as a missing value.
     */
    public static class DataBean {

        private String aveConsum;
        private String cargoCode;
        private String cargoId;
        private String cargoName;
        private String cargoType;
        private String createCompanyId;
        private String curInvetry;
        private String safeInvetry;
        private String sourceNum;
        private String sourceUnit;
        private String stockNum;
        /**
         * isChecked and isOpen start false and change here only through setChecked and setOpen.
         */
        private boolean isChecked;
        private boolean isOpen;

        public String getAveConsum() {
            return TextUtils.isEmpty(aveConsum) ? "" : aveConsum;
        }

        public String getCargoCode() {
            return TextUtils.isEmpty(cargoCode) ? "" : cargoCode;
        }

        public String getCargoId() {
            return TextUtils.isEmpty(cargoId) ? "" : cargoId;
        }

        public String getCargoName() {
            return TextUtils.isEmpty(cargoName) ? "" : cargoName;
        }

        public String getCargoType() {
            return TextUtils.isEmpty(cargoType) ? "" : cargoType;
        }

        public String getCreateCompanyId() {
            return TextUtils.isEmpty(createCompanyId) ? "" : createCompanyId;
        }

        /**
         * Unlike most getters here, this falls back to "0", so a missing value reads as zero. For
         * example, null or "" gives "0", and "12" is returned as is.
         */
        public String getCurInvetry() {
            return TextUtils.isEmpty(curInvetry) ? "0" : curInvetry;
        }

        /**
         * Falls back to "" rather than "0", unlike getCurInvetry, so a missing value reads as
         * blank rather than zero.
         */
        public String getSafeInvetry() {
            return TextUtils.isEmpty(safeInvetry) ? "" : safeInvetry;
        }

        /**
         * Same "0" fallback as getCurInvetry: null or "" gives "0".
         */
        public String getSourceNum() {
            return TextUtils.isEmpty(sourceNum) ? "0" : sourceNum;
        }

        public String getSourceUnit() {
            return TextUtils.isEmpty(sourceUnit) ? "" : sourceUnit;
        }

        /**
         * Same "0" fallback: an unset stockNum reads as "0", not "".
         */
        public String getStockNum() {
            return TextUtils.isEmpty(stockNum) ? "0" : stockNum;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public boolean isOpen() {
            return isOpen;
        }

        public void setAveConsum(String aveConsum) {
            this.aveConsum = aveConsum;
        }

        public void setCargoCode(String cargoCode) {
            this.cargoCode = cargoCode;
        }

        public void setCargoId(String cargoId) {
            this.cargoId = cargoId;
        }

        public void setCargoName(String cargoName) {
            this.cargoName = cargoName;
        }

        public void setCargoType(String cargoType) {
            this.cargoType = cargoType;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public void setCreateCompanyId(String createCompanyId) {
            this.createCompanyId = createCompanyId;
        }

        public void setCurInvetry(String curInvetry) {
            this.curInvetry = curInvetry;
        }

        public void setOpen(boolean open) {
            isOpen = open;
        }

        public void setSafeInvetry(String safeInvetry) {
            this.safeInvetry = safeInvetry;
        }

        public void setSourceNum(String sourceNum) {
            this.sourceNum = sourceNum;
        }

        public void setSourceUnit(String sourceUnit) {
            this.sourceUnit = sourceUnit;
        }

        public void setStockNum(String stockNum) {
            this.stockNum = stockNum;
        }
    }
}
