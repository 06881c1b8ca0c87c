/*
 * Holds one page of bidder rows for a tender: currPage, currTotal and total are paging counters
 * kept next to the data list of DataBean entries. Each DataBean stores values exactly as they were
 * set. Its string getters replace null or empty text with a display default, so views can bind the
 * results without null checks. The numeric fields have no such mapping and read as zero when never
 * set.
 */
package com.bravavik.baselibrary.bean.grabbingandbidding;

import android.text.TextUtils;

import com.bravavik.baselibrary.base.Base;
import com.bravavik.baselibrary.constant.Ids;

import java.util.ArrayList;
import java.util.List;

public class BiddingLogisticsBean extends Base {


    /**
     * currPage and currTotal are stored and returned unchanged; nothing in this class checks them
     * against total or against the size of data.
     */
    private int currPage;
    private int currTotal;

    private int total;
    private List<DataBean> data;

    public int getCurrPage() {
        return currPage;
    }

    public int getCurrTotal() {
        return currTotal;
    }

    public List<DataBean> getData() {
        // When data is null this returns a new empty ArrayList on every call, so callers can
        // iterate without a null check, but anything added to that list is not kept; attach a list
        // with setData instead. When data is non-null, the stored list itself is returned, so
        // changes made through it show up here.
        return data==null? new ArrayList<>():data;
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

    /**
     * Accepts null, which getData then turns into an empty list.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * One bidder row. Its setters store raw text, and display defaults are applied only inside the
     * getters, so a value passed to a setter can come back different from its getter.
     */
    public static class DataBean {
        private String avatar;
        private double averageLoadfactor;
        private String avgScore;
        private String companyId;
        private String companyName;

        private String dealFreightFormula;
        private int dealNum;//累计成交运单量
        private String freightFormula;

        private double onTimeArrivalRate;
        private double onTimeDeliveryRate;

        private String price;
        private int qualFlag;
        private int roadFlag;
        private int state;
        private int status;
        private long tenderTime;

        private String userName;
        private String userPhone;
        private int vehicleNum;

        public String getAvatar() {
            // A null or empty avatar gives "" rather than a bare Ids.URL_PIC prefix; otherwise the
            // stored path is appended to Ids.URL_PIC, e.g. "a.png" becomes Ids.URL_PIC + "a.png".
            // The prefix is added on every read, so passing this result back into setAvatar would
            // prefix it twice.
            return TextUtils.isEmpty(avatar)? "" : Ids.URL_PIC+avatar;
        }

        public double getAverageLoadfactor() {
            return averageLoadfactor;
        }

        public String getAvgScore() {
            // A missing score reads as "0", so it can still be shown or parsed as a number; a
            // stored "4.5" is returned as is.
            return TextUtils.isEmpty(avgScore)? "0" : avgScore;
        }

        public String getCompanyId() {
            return TextUtils.isEmpty(companyId)? "" : companyId;
        }

        public String getCompanyName() {
            return TextUtils.isEmpty(companyName)? "" : companyName;
        }

        public String getDealFreightFormula() {
            return TextUtils.isEmpty(dealFreightFormula)? "" : dealFreightFormula;
        }

        public int getDealNum() {
            return dealNum;
        }

        public String getFreightFormula() {
            // A missing formula reads as the placeholder "暂无", while getDealFreightFormula gives
            // "" for the same case.
            return TextUtils.isEmpty(freightFormula)? "暂无" : freightFormula;
        }

        public double getOnTimeArrivalRate() {
            return onTimeArrivalRate;
        }

        public double getOnTimeDeliveryRate() {
            return onTimeDeliveryRate;
        }

        public String getPrice() {
            // Appends the unit "元" to the raw price, e.g. "120" becomes "120元"; a missing price
            // gives "暂无" with no unit. Because of the suffix, Double.parseDouble on this result
            // throws NumberFormatException, so numeric work must use the raw value instead.
            return TextUtils.isEmpty(price)? "暂无" : price + "元";
        }

        public int getQualFlag() {
            return qualFlag;
        }

        public int getRoadFlag() {
            return roadFlag;
        }

        public int getState() {
            return state;
        }

        public int getStatus() {
            return status;
        }

        public long getTenderTime() {
            return tenderTime;
        }

        public String getUserName() {
            return TextUtils.isEmpty(userName)? "" : userName;
        }

        public String getUserPhone() {
            return TextUtils.isEmpty(userPhone)? "" : userPhone;
        }

        public int getVehicleNum() {
            return vehicleNum;
        }

        /**
         * Store the path without Ids.URL_PIC; getAvatar adds the prefix when it is read.
         */
        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setAverageLoadfactor(double averageLoadfactor) {
            this.averageLoadfactor = averageLoadfactor;
        }

        public void setAvgScore(String avgScore) {
            this.avgScore = avgScore;
        }

        public void setCompanyId(String companyId) {
            this.companyId = companyId;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setDealFreightFormula(String dealFreightFormula) {
            this.dealFreightFormula = dealFreightFormula;
        }

        public void setDealNum(int dealNum) {
            this.dealNum = dealNum;
        }

        public void setFreightFormula(String freightFormula) {
            this.freightFormula = freightFormula;
        }

        public void setOnTimeArrivalRate(double onTimeArrivalRate) {
            this.onTimeArrivalRate = onTimeArrivalRate;
        }

        public void setOnTimeDeliveryRate(double onTimeDeliveryRate) {
            this.onTimeDeliveryRate = onTimeDeliveryRate;
        }

        /**
         * Stores the raw price; the unit suffix is added only when it is read.
         */
        public void setPrice(String price) {
            this.price = price;
        }

        public void setQualFlag(int qualFlag) {
            this.qualFlag = qualFlag;
        }

        public void setRoadFlag(int roadFlag) {
            this.roadFlag = roadFlag;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTenderTime(long tenderTime) {
            this.tenderTime = tenderTime;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        public void setVehicleNum(int vehicleNum) {
            this.vehicleNum = vehicleNum;
        }
    }
}
