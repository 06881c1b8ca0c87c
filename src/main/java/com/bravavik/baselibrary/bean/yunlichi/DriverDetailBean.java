/*
 * Wraps the detail view of one driver: the outer class holds a single DataBean with the driver,
 * vehicle and company fields plus a list of OrderTask entries. Rates arrive as preformatted
 * strings and read back as "0%" when absent. Tonnage gets a unit suffix on read, and other strings
 * read back as "" when null or empty. Every getter that returns an object or list replaces null
 * with a new empty instance, so a chain such as getData().getTasks() never yields null.
 */
package com.bravavik.baselibrary.bean.yunlichi;

import android.text.TextUtils;

import com.bravavik.baselibrary.base.Base;

import java.util.ArrayList;
import java.util.List;

public class DriverDetailBean extends Base {


    private DataBean data;

    /**
     * A null data field yields a fresh DataBean whose getters return their defaults. Values set on
     * that fresh object are lost, because it is not assigned back to the field.
     */
    public DataBean getData() {
        return data == null ? new DataBean() : data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * hascompany and roadFlag are ints whose values the class does not interpret; they stay 0
         * until set.
         */
        private int hascompany;
        /**
         * unloadRate, pickUprate and vehicleAverageLoadfactor are strings, not numbers, and their
         * getters fall back to "0%" rather than "".
         */
        private String unloadRate;
        private String pickUprate;
        private String userPhone;
        private String vehicleNumber;
        private String vehicleType;
        /**
         * Spelled with a capital V, so the setter's lowercase parameter does not shadow it and the
         * assignment there needs no this. prefix.
         */
        private String VehicleTonnage;
        private String driverName;
        private String companyName;
        private int roadFlag;
        private String vehicleParam;
        private int vehicleAxis;
        private String adeline;
        private String vehicleAverageLoadfactor;
        private List<OrderTask> tasks;
        //平均分
        private double totalScore;

        public String getAdeline() {
            return TextUtils.isEmpty(adeline) ? "" : adeline;
        }

        public String getCompanyName() {
            return TextUtils.isEmpty(companyName) ? "" : companyName;
        }

        public String getDriverName() {
            return TextUtils.isEmpty(driverName) ? "" : driverName;
        }

        public int getHascompany() {
            return hascompany;
        }

        public String getPickUprate() {
            // Returns a stored value unchanged, so "85%" reads back as "85%" and "85" as "85";
            // only a null or empty value becomes "0%".
            return TextUtils.isEmpty(pickUprate) ? "0%" : pickUprate;
        }

        public int getRoadFlag() {
            return roadFlag;
        }

        /**
         * Returns a new empty list when tasks is null; adding to that list does not update the
         * bean.
         */
        public List<OrderTask> getTasks() {
            return tasks == null ? new ArrayList<>() : tasks;
        }

        public double getTotalScore() {
            return totalScore;
        }

        public String getUnloadRate() {
            return TextUtils.isEmpty(unloadRate) ? "0%" : unloadRate;
        }

        public String getUserPhone() {
            return TextUtils.isEmpty(userPhone) ? "" : userPhone;
        }

        public String getVehicleAverageLoadfactor() {
            return TextUtils.isEmpty(vehicleAverageLoadfactor) ? "0%" : vehicleAverageLoadfactor;
        }

        public int getVehicleAxis() {
            return vehicleAxis;
        }

        public String getVehicleNumber() {
            return TextUtils.isEmpty(vehicleNumber) ? "" : vehicleNumber;
        }

        public String getVehicleParam() {
            return TextUtils.isEmpty(vehicleParam) ? "" : vehicleParam;
        }

        /**
         * Appends the unit kg to the stored text: a stored "20" reads back as "20kg", while null
         * or "" reads back as "" with no unit.
         */
        public String getVehicleTonnage() {
            return TextUtils.isEmpty(VehicleTonnage) ? "" : VehicleTonnage + "kg";
        }

        public String getVehicleType() {
            return TextUtils.isEmpty(vehicleType) ? "" : vehicleType;
        }

        public void setAdeline(String adeline) {
            this.adeline = adeline;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setDriverName(String driverName) {
            this.driverName = driverName;
        }

        public void setHascompany(int hascompany) {
            this.hascompany = hascompany;
        }

        public void setPickUprate(String pickUprate) {
            this.pickUprate = pickUprate;
        }

        public void setRoadFlag(int roadFlag) {
            this.roadFlag = roadFlag;
        }

        public void setTasks(List<OrderTask> tasks) {
            this.tasks = tasks;
        }

        public void setTotalScore(double totalScore) {
            this.totalScore = totalScore;
        }

        public void setUnloadRate(String unloadRate) {
            this.unloadRate = unloadRate;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        public void setVehicleAverageLoadfactor(String vehicleAverageLoadfactor) {
            this.vehicleAverageLoadfactor = vehicleAverageLoadfactor;
        }

        public void setVehicleAxis(int vehicleAxis) {
            this.vehicleAxis = vehicleAxis;
        }

        public void setVehicleNumber(String vehicleNumber) {
            this.vehicleNumber = vehicleNumber;
        }

        public void setVehicleParam(String vehicleParam) {
            this.vehicleParam = vehicleParam;
        }

        public void setVehicleTonnage(String vehicleTonnage) {
            VehicleTonnage = vehicleTonnage;
        }

        public void setVehicleType(String vehicleType) {
            this.vehicleType = vehicleType;
        }

    }

    /**
     * One entry in the driver's task list. The three time fields are longs whose unit and epoch
     * the class does not define, and goodsWeight is a double with no unit attached.
     */
    public static class OrderTask {

        private long appTime;
        private String status;
        private String pickupCity;
        private String unloadCity;
        private long releaseTime;
        private long allocationTime;
        private double goodsWeight;

        public long getAllocationTime() {
            return allocationTime;
        }

        public long getAppTime() {
            return appTime;
        }

        public double getGoodsWeight() {
            return goodsWeight;
        }

        public String getPickupCity() {
            return TextUtils.isEmpty(pickupCity) ? "" : pickupCity;
        }

        public long getReleaseTime() {
            return releaseTime;
        }

        /**
         * Status is kept as free text and returned as "" when absent; no mapping to fixed values
         * happens here.
         */
        public String getStatus() {
            return TextUtils.isEmpty(status) ? "" : status;
        }

        public String getUnloadCity() {
            return TextUtils.isEmpty(unloadCity) ? "" : unloadCity;
        }

        public void setAllocationTime(long allocationTime) {
            this.allocationTime = allocationTime;
        }

        public void setAppTime(long appTime) {
            this.appTime = appTime;
        }

        public void setGoodsWeight(double goodsWeight) {
            this.goodsWeight = goodsWeight;
        }

        public void setPickupCity(String pickupCity) {
            this.pickupCity = pickupCity;
        }

        public void setReleaseTime(long releaseTime) {
            this.releaseTime = releaseTime;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUnloadCity(String unloadCity) {
            this.unloadCity = unloadCity;
        }
    }
}
