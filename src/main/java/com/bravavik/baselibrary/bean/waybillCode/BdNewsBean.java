/*
 * Wraps a single position record in DataBean: bdLatitude and bdLongitude, a long bdTime, and
 * string address, direction and speed. getData never returns null. The string getters default to
 * "", and getFloatBdVehicleDrc turns the direction string into a float, yielding 0 when parsing
 * fails.
 */
package com.bravavik.baselibrary.bean.waybillCode;

import android.text.TextUtils;

import com.bravavik.baselibrary.base.Base;

public class BdNewsBean extends Base {

    private DataBean data;

    /**
     * A missing data yields a new DataBean on each call, and it is not stored, so values set on it
     * are not kept. Its numeric fields read 0.
     */
    public DataBean getData() {
        return data == null ? new DataBean() : data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private double bdLatitude;
        private double bdLongitude;
        private String bdVehicleAdr;
        private String bdVehicleDrc;
        private String bdVehicleSpd;
        private long bdTime;

        public double getBdLatitude() {
            return bdLatitude;
        }

        public double getBdLongitude() {
            return bdLongitude;
        }

        public String getBdVehicleAdr() {
            return TextUtils.isEmpty(bdVehicleAdr) ? "" : bdVehicleAdr;
        }

        public String getBdVehicleDrc() {
            return TextUtils.isEmpty(bdVehicleDrc) ? "" : bdVehicleDrc;
        }

        public String getBdVehicleSpd() {
            return TextUtils.isEmpty(bdVehicleSpd) ? "" : bdVehicleSpd;
        }

        /**
         * Parses the raw field, not getBdVehicleDrc. "87.5" gives 87.5f. A null value
         * (NullPointerException) or "" or "north" (NumberFormatException) is caught, printed with
         * printStackTrace, and gives 0, which looks the same as a real direction of 0.
         */
        public float getFloatBdVehicleDrc() {
            try {
                return Float.valueOf(bdVehicleDrc);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        public long getBdTime() {
            return bdTime;
        }

        public void setBdLatitude(double bdLatitude) {
            this.bdLatitude = bdLatitude;
        }

        public void setBdLongitude(double bdLongitude) {
            this.bdLongitude = bdLongitude;
        }

        public void setBdVehicleAdr(String bdVehicleAdr) {
            this.bdVehicleAdr = bdVehicleAdr;
        }

        public void setBdVehicleDrc(String bdVehicleDrc) {
            this.bdVehicleDrc = bdVehicleDrc;
        }

        public void setBdVehicleSpd(String bdVehicleSpd) {
            this.bdVehicleSpd = bdVehicleSpd;
        }

        public void setBdTime(long bdTime) {
            this.bdTime = bdTime;
        }
    }
}
