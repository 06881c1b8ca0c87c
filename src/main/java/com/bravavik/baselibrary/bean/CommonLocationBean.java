/*
 * Mutable holder for one location reading: latitude, longitude, address, direction and speed. Each
 * is read and written through a plain getter and setter.
 */
package com.bravavik.baselibrary.bean;

import android.text.TextUtils;

public class CommonLocationBean {
    /**
     * Both coordinates start at 0.0, so an unset reading looks like the point 0,0.
     */
    private double gpsLatitude = 0.0;
    private double gpsLongitude = 0.0;
    private String vehicleAdr;

    private float vehicleDrc = 0;
    private float vehicleSpd;

    public double getGpsLatitude() {
        return gpsLatitude;
    }

    public double getGpsLongitude() {
        return gpsLongitude;
    }

    public String getVehicleAdr() {
        // Null or empty becomes an empty string, so callers can use the address without a null
        // check.
        return TextUtils.isEmpty(vehicleAdr) ? "" : vehicleAdr;
    }

    public float getVehicleDrc() {
        return vehicleDrc;
    }

    public float getVehicleSpd() {
        // Speed has no initializer, but as a float field it still reads as 0 until set.
        return vehicleSpd;
    }

    public void setGpsLatitude(double gpsLatitude) {
        this.gpsLatitude = gpsLatitude;
    }

    public void setGpsLongitude(double gpsLongitude) {
        this.gpsLongitude = gpsLongitude;
    }

    public void setVehicleAdr(String vehicleAdr) {
        this.vehicleAdr = vehicleAdr;
    }

    public void setVehicleDrc(float vehicleDrc) {
        this.vehicleDrc = vehicleDrc;
    }

    public void setVehicleSpd(float vehicleSpd) {
        this.vehicleSpd = vehicleSpd;
    }
}
