/*
 * Wraps one DataBean of vehicle attributes, and getData substitutes a new empty DataBean when none
 * is stored. Its string getters turn null or "" into "", so callers read fields without null
 * checks. vehicleSort is the only numeric field and reads 0 when unset.
 */
package com.bravavik.baselibrary.bean.waybillCode;

import android.text.TextUtils;

import com.bravavik.baselibrary.base.Base;

public class CarBean extends Base {

    private DataBean data;

    /**
     * The substituted DataBean is not stored, so setters called on it have no lasting effect; use
     * setData instead.
     */
    public DataBean getData() {
        return data == null ? new DataBean() : data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String selfWeight;
        private String vehicleAxis;
        private String vehicleParam;
        private int vehicleSort;
        private String vehicleTonnage;

        public String getSelfWeight() {
            return TextUtils.isEmpty(selfWeight) ? "" : selfWeight;
        }

        public String getVehicleAxis() {
            return TextUtils.isEmpty(vehicleAxis) ? "" : vehicleAxis;
        }

        public String getVehicleParam() {
            return TextUtils.isEmpty(vehicleParam) ? "" : vehicleParam;
        }

        /**
         * A primitive int, so an absent value and an explicit 0 look the same.
         */
        public int getVehicleSort() {
            return vehicleSort;
        }

        public String getVehicleTonnage() {
            return TextUtils.isEmpty(vehicleTonnage) ? "" : vehicleTonnage;
        }

        public void setSelfWeight(String selfWeight) {
            this.selfWeight = selfWeight;
        }

        public void setVehicleAxis(String vehicleAxis) {
            this.vehicleAxis = vehicleAxis;
        }

        public void setVehicleParam(String vehicleParam) {
            this.vehicleParam = vehicleParam;
        }

        public void setVehicleSort(int vehicleSort) {
            this.vehicleSort = vehicleSort;
        }

        public void setVehicleTonnage(String vehicleTonnage) {
            this.vehicleTonnage = vehicleTonnage;
        }
    }
}
