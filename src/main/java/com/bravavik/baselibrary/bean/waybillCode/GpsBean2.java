/*
 * Wraps one DataBean position record, with coordinates as doubles and gpsTime, address, direction
 * and speed as strings. getData substitutes a new DataBean when none is stored. The getters use
 * different fallbacks: address and time give "", speed gives "0", and getVehicleDrc returns the
 * raw value, which may be null.
 */
package com.bravavik.baselibrary.bean.waybillCode;

import android.text.TextUtils;

import com.bravavik.baselibrary.base.Base;

public class GpsBean2 extends Base {

    private DataBean data;

    public DataBean getData() {
        return data == null ? new DataBean() : data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private double gpsLatitude;
        private double gpsLongitude;
        private String gpsTime;
        private String vehicleAdr;
        private String vehicleDrc;
        private String vehicleSpd;

        /**
         * Turns vehicleDrc into a float, so "270" gives 270f. For null, "" or non-numeric text,
         * Float.valueOf throws; the exception is printed and the method returns 0.
         */
        public float getFloatVehicleDrc() {
            try {
                return Float.valueOf(vehicleDrc);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        public double getGpsLatitude() {
            return gpsLatitude;
        }

        public double getGpsLongitude() {
            return gpsLongitude;
        }

        public String getGpsTime() {
            return TextUtils.isEmpty(gpsTime) ? "" : gpsTime;
        }

        public String getVehicleAdr() {
            return TextUtils.isEmpty(vehicleAdr) ? "" : vehicleAdr;
        }

        /**
         * This getter does no empty check, so unlike the other string getters it can return null.
         * getFloatVehicleDrc reads the same field without failing on null.
         */
        public String getVehicleDrc() {
            return vehicleDrc;
        }

        /**
         * Defaults to "0", so an unset speed reads as zero rather than blank.
         */
        public String getVehicleSpd() {
            return TextUtils.isEmpty(vehicleSpd) ? "0" : vehicleSpd;
        }

        public void setGpsLatitude(double gpsLatitude) {
            this.gpsLatitude = gpsLatitude;
        }

        public void setGpsLongitude(double gpsLongitude) {
            this.gpsLongitude = gpsLongitude;
        }

        public void setGpsTime(String gpsTime) {
            this.gpsTime = gpsTime;
        }

        public void setVehicleAdr(String vehicleAdr) {
            this.vehicleAdr = vehicleAdr;
        }

        public void setVehicleDrc(String vehicleDrc) {
            this.vehicleDrc = vehicleDrc;
        }

        public void setVehicleSpd(String vehicleSpd) {
            this.vehicleSpd = vehicleSpd;
        }
    }
}
