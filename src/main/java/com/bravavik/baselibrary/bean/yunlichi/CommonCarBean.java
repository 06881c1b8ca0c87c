/*
 * Carries one vehicle's record: identifiers, plate, type, tonnage, driver and owning company as
 * strings, plus an order count and several numeric rates and scores. String getters replace null
 * or empty values with a default so views can bind them directly. Numeric getters return the
 * stored values, which stay 0 when never set. CarBeans lists items of this type, and
 * CommonCompanyBean groups them per company.
 */
package com.bravavik.baselibrary.bean.yunlichi;

import android.text.TextUtils;

public class CommonCarBean {

    private String vehicleId;
    private String vehicleNumber;
    private String vehicleType;
    private String vehicleTonnage;
    private String driverName;
    private String userId;
    private int orderNumber;
    /**
     * Score and the rate fields are doubles with no range check, and the class neither scales nor
     * formats them, so their unit is whatever the sender supplies.
     */
    private double score;
    private double deliveryRate;
    private double arrivalRate;
    private double vehicleLoadfactor;
    private double vehicleAverageLoadfactor;
    private String companyId;
    private String adeline;
    private String companyName;
    private String userName;

    /**
     * Unlike the other string getters, an absent value falls back to the placeholder text 暂无
     * rather than an empty string; TextUtils.isEmpty treats both null and "" as absent.
     */
    public String getAdeline() {
        return TextUtils.isEmpty(adeline) ? "暂无" : adeline;
    }

    public double getArrivalRate() {
        return arrivalRate;
    }

    public String getCompanyId() {
        // Returns "" for null or empty, the same pattern every string getter here uses except
        // getAdeline.
        return TextUtils.isEmpty(companyId) ? "" : companyId;
    }

    public String getCompanyName() {
        return TextUtils.isEmpty(companyName) ? "" : companyName;
    }

    public double getDeliveryRate() {
        return deliveryRate;
    }

    public String getDriverName() {
        return TextUtils.isEmpty(driverName) ? "" : driverName;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public double getScore() {
        return score;
    }

    public String getUserId() {
        return TextUtils.isEmpty(userId) ? "" : userId;
    }

    public String getUserName() {
        return TextUtils.isEmpty(userName) ? "" : userName;
    }

    public double getVehicleAverageLoadfactor() {
        return vehicleAverageLoadfactor;
    }

    public String getVehicleId() {
        return TextUtils.isEmpty(vehicleId) ? "" : vehicleId;
    }

    public double getVehicleLoadfactor() {
        return vehicleLoadfactor;
    }

    public String getVehicleNumber() {
        return TextUtils.isEmpty(vehicleNumber) ? "" : vehicleNumber;
    }

    public String getVehicleTonnage() {
        return TextUtils.isEmpty(vehicleTonnage) ? "" : vehicleTonnage;
    }

    public String getVehicleType() {
        return TextUtils.isEmpty(vehicleType) ? "" : vehicleType;
    }

    /**
     * Setters store the value as given, including null; defaults are applied only on read, so a
     * stored null still reads back as "" or 暂无.
     */
    public void setAdeline(String adeline) {
        this.adeline = adeline;
    }

    public void setArrivalRate(double arrivalRate) {
        this.arrivalRate = arrivalRate;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDeliveryRate(double deliveryRate) {
        this.deliveryRate = deliveryRate;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVehicleAverageLoadfactor(double vehicleAverageLoadfactor) {
        this.vehicleAverageLoadfactor = vehicleAverageLoadfactor;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setVehicleLoadfactor(double vehicleLoadfactor) {
        this.vehicleLoadfactor = vehicleLoadfactor;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public void setVehicleTonnage(String vehicleTonnage) {
        this.vehicleTonnage = vehicleTonnage;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }
}
