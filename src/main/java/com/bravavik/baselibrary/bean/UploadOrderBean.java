/*
 * A Base subclass carrying a list of DataBean entries, each pairing a vehicle number with a
 * waybill code.
 */
package com.bravavik.baselibrary.bean;

import android.text.TextUtils;

import com.bravavik.baselibrary.base.Base;

import java.util.ArrayList;
import java.util.List;

public class UploadOrderBean extends Base {
    private List<DataBean> data;

    public List<DataBean> getData() {
        // Null data returns a new empty list on each call, so adding to it does not change the
        // bean.
        return data == null ? new ArrayList<>() : data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String vehicleNumber;
        private String waybillCode;

        public String getVehicleNumber() {
            // Both DataBean getters map null or empty to an empty string.
            return TextUtils.isEmpty(vehicleNumber) ? "" : vehicleNumber;
        }

        public String getWaybillCode() {
            return TextUtils.isEmpty(waybillCode) ? "" : waybillCode;
        }

        public void setVehicleNumber(String vehicleNumber) {
            this.vehicleNumber = vehicleNumber;
        }

        public void setWaybillCode(String waybillCode) {
            this.waybillCode = waybillCode;
        }
    }
}
