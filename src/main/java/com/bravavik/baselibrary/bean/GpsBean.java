/*
 * Groups a batch of GPS points under one token and one waybill code. Each point is a Parameter
 * built through its seven-argument constructor and holds vehicle number, time, coordinates,
 * address, speed and direction. Points are attached as one list with setGpsData and read back
 * through getGpsData.
 */
package com.bravavik.baselibrary.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class GpsBean {
    private String token;
    private String waybillCode;
    /**
     * Stays null until setGpsData is called; getGpsData hides that from callers.
     */
    private List<Parameter> gpsData;

    public List<Parameter> getGpsData() {
        // A null list yields a fresh empty ArrayList on each call. Items added to that returned
        // list are not kept, so points must be stored through setGpsData.
        return gpsData == null ? new ArrayList<>() : gpsData;
    }

    public String getToken() {
        return TextUtils.isEmpty(token) ? "" : token;
    }

    public String getWaybillCode() {
        return TextUtils.isEmpty(waybillCode) ? "" : waybillCode;
    }

    public void setGpsData(List<Parameter> gpsData) {
        this.gpsData = gpsData;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setWaybillCode(String waybillCode) {
        this.waybillCode = waybillCode;
    }

    public static class Parameter {
        private double gpsLatitude;
        private double gpsLongitude;
        private long gpsTime;
        private String vehicleAdr;
        private float vehicleDrc;
        private String vehicleNumber;
        private float vehicleSpd;

        /**
         * Argument order differs from field order: vehicle number and time come first, then
         * latitude, longitude, address, speed and direction. Speed and direction are both floats,
         * and so are not told apart at compile time if swapped.
         */
        public Parameter(String vehicleNumber, long gpsTime, double gpsLatitude, double gpsLongitude, String vehicleAdr, float vehicleSpd, float vehicleDrc) {
            this.vehicleNumber = vehicleNumber;
            this.gpsTime = gpsTime;
            this.gpsLatitude = gpsLatitude;
            this.gpsLongitude = gpsLongitude;
            this.vehicleAdr = vehicleAdr;
            this.vehicleSpd = vehicleSpd;
            this.vehicleDrc = vehicleDrc;
        }

        public double getGpsLatitude() {
            return gpsLatitude;
        }

        public double getGpsLongitude() {
            return gpsLongitude;
        }

        public long getGpsTime() {
            return gpsTime;
        }

        public String getVehicleAdr() {
            // Null or empty address and vehicle number read as an empty string. The numeric fields
            // have no such guard and return whatever was set.
            return TextUtils.isEmpty(vehicleAdr) ? "" : vehicleAdr;
        }

        public float getVehicleDrc() {
            return vehicleDrc;
        }

        public String getVehicleNumber() {
            return TextUtils.isEmpty(vehicleNumber) ? "" : vehicleNumber;
        }

        public float getVehicleSpd() {
            return vehicleSpd;
        }

        public void setGpsLatitude(double gpsLatitude) {
            this.gpsLatitude = gpsLatitude;
        }

        public void setGpsLongitude(double gpsLongitude) {
            this.gpsLongitude = gpsLongitude;
        }

        public void setGpsTime(long gpsTime) {
            this.gpsTime = gpsTime;
        }

        public void setVehicleAdr(String vehicleAdr) {
            this.vehicleAdr = vehicleAdr;
        }

        public void setVehicleDrc(float vehicleDrc) {
            this.vehicleDrc = vehicleDrc;
        }

        public void setVehicleNumber(String vehicleNumber) {
            this.vehicleNumber = vehicleNumber;
        }

        public void setVehicleSpd(float vehicleSpd) {
            this.vehicleSpd = vehicleSpd;
        }
    }
}
