/*
 * Holds one page of a driver list: the outer class carries paging counters and a list of DataBean
 * rows, and each row carries one driver's offer, vehicle and performance figures. The outer
 * getData and most string getters in DataBean replace null or empty values with fixed fallbacks,
 * so display code can read fields without null checks. Numeric fields are plain primitives that
 * read as zero until set.
 */
package com.bravavik.baselibrary.bean.grabbingandbidding;

import android.text.TextUtils;

import com.bravavik.baselibrary.base.Base;
import com.bravavik.baselibrary.constant.Ids;

import java.util.ArrayList;
import java.util.List;

public class GrabbingDriverBean extends Base {

    /**
     * Paging counters are stored exactly as set; nothing here checks that currPage or currTotal
     * stay within total.
     */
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
     * When data is null, each call returns a new empty ArrayList that is not stored, so items
     * added to that list are lost; attach a list through setData to keep changes. When data is
     * set, the same list object is returned, so edits to it change this bean.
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
     * One row of the list. String getters return a fallback instead of null or empty text, judged
     * by TextUtils.isEmpty, which treats both null and zero-length text as empty; the fallback
     * differs by field, as noted on the getters below.
     */
    public static class DataBean {

        private String adeline;
        private String avatar;
        private double averageLoadfactor;
        private int dealNum;
        private double dealPrice;
        private String driverId;
        private String driverName;
        private String driverRating;
        private String freightFormula;
        private long grabTime;
        private double onTimeArrivalRate;
        private double onTimeDeliverRate;
        private double price;
        private int roadFlag;
        private int state;
        private int status;
        private String userPhone;
        private String vehicleId;
        private String vehicleNumber;
        private String vehicleTypeClassName;
        private String vehicleTypeName;

        public String getAdeline() {
            return TextUtils.isEmpty(adeline) ? "" : adeline;
        }

        /**
         * Builds a picture address by prefixing Ids.URL_PIC to the stored value, so "a.jpg" reads
         * as Ids.URL_PIC + "a.jpg"; an empty or null value returns "" rather than the bare prefix,
         * so callers can test for no image with isEmpty. The field keeps the unprefixed text, so
         * passing an already prefixed value to setAvatar would make this getter prefix it twice.
         */
        public String getAvatar() {
            return TextUtils.isEmpty(avatar) ? "" : Ids.URL_PIC + avatar;
        }

        public double getAverageLoadfactor() {
            return averageLoadfactor;
        }

        public int getDealNum() {
            return dealNum;
        }

        public double getDealPrice() {
            return dealPrice;
        }

        public String getDriverId() {
            return TextUtils.isEmpty(driverId) ? "" : driverId;
        }

        public String getDriverName() {
            return TextUtils.isEmpty(driverName) ? "" : driverName;
        }

        /**
         * Falls back to "0" rather than "", so a caller parsing the result as a number gets zero
         * instead of failing on empty text; non-empty text, numeric or not, is returned unchanged.
         */
        public String getDriverRating() {
            return TextUtils.isEmpty(driverRating) ? "0" : driverRating;
        }

        public String getFreightFormula() {
            return TextUtils.isEmpty(freightFormula) ? "" : freightFormula;
        }

        /**
         * grabTime is a long returned as stored, with no conversion; it reads 0 when never set.
         */
        public long getGrabTime() {
            return grabTime;
        }

        public double getOnTimeArrivalRate() {
            return onTimeArrivalRate;
        }

        public double getOnTimeDeliverRate() {
            return onTimeDeliverRate;
        }

        public double getPrice() {
            return price;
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

        public String getUserPhone() {
            return TextUtils.isEmpty(userPhone) ? "" : userPhone;
        }

        public String getVehicleId() {
            return TextUtils.isEmpty(vehicleId) ? "" : vehicleId;
        }

        public String getVehicleNumber() {
            return TextUtils.isEmpty(vehicleNumber) ? "" : vehicleNumber;
        }

        public String getVehicleTypeClassName() {
            return TextUtils.isEmpty(vehicleTypeClassName) ? "" : vehicleTypeClassName;
        }

        /**
         * Unlike the other string getters, an empty or null vehicle type name returns a fixed
         * non-empty placeholder string, so this getter never returns "" or null.
         */
        public String getVehicleTypeName() {
            return TextUtils.isEmpty(vehicleTypeName) ? "无" : vehicleTypeName;
        }

        public void setAdeline(String adeline) {
            this.adeline = adeline;
        }

        /**
         * Setters store values as given, including null or empty text; the fallbacks apply only
         * when reading.
         */
        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setAverageLoadfactor(double averageLoadfactor) {
            this.averageLoadfactor = averageLoadfactor;
        }

        public void setDealNum(int dealNum) {
            this.dealNum = dealNum;
        }

        public void setDealPrice(double dealPrice) {
            this.dealPrice = dealPrice;
        }

        public void setDriverId(String driverId) {
            this.driverId = driverId;
        }

        public void setDriverName(String driverName) {
            this.driverName = driverName;
        }

        public void setDriverRating(String driverRating) {
            this.driverRating = driverRating;
        }

        public void setFreightFormula(String freightFormula) {
            this.freightFormula = freightFormula;
        }

        public void setGrabTime(long grabTime) {
            this.grabTime = grabTime;
        }

        public void setOnTimeArrivalRate(double onTimeArrivalRate) {
            this.onTimeArrivalRate = onTimeArrivalRate;
        }

        public void setOnTimeDeliverRate(double onTimeDeliverRate) {
            this.onTimeDeliverRate = onTimeDeliverRate;
        }

        public void setPrice(double price) {
            this.price = price;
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

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        public void setVehicleId(String vehicleId) {
            this.vehicleId = vehicleId;
        }

        public void setVehicleNumber(String vehicleNumber) {
            this.vehicleNumber = vehicleNumber;
        }

        public void setVehicleTypeClassName(String vehicleTypeClassName) {
            this.vehicleTypeClassName = vehicleTypeClassName;
        }

        public void setVehicleTypeName(String vehicleTypeName) {
            this.vehicleTypeName = vehicleTypeName;
        }
    }
}
