/*
 * An unchanging pair of a vehicle id and its number, set only through the constructor, with no
 * setters.
 */
package com.bravavik.baselibrary.bean.statistics;

public class VehicleBean {
    private String vehicleId;
    private String vehicleNumber;

    public VehicleBean(String vehicleId, String vehicleNumber) {
        this.vehicleId = vehicleId;
        this.vehicleNumber = vehicleNumber;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }
}
