/*
 * Holds a list of vehicle type classes, each an id and a name that a picker can show through
 * getPickerViewText. Reads of the list and of the name fall back to empty values rather than null.
 */
package com.bravavik.baselibrary.bean.register;

import android.text.TextUtils;

import com.contrarywind.interfaces.IPickerViewData;
import com.bravavik.baselibrary.base.Base;

import java.util.ArrayList;

public class CarTypeBean extends Base {

    private ArrayList<DataBean> data;

    /**
     * Returns a fresh empty list when no data is set. That list is not stored, so items added to
     * it are lost.
     */
    public ArrayList<DataBean> getData() {
        return data == null ? new ArrayList<DataBean>() : data;
    }

    public void setData(ArrayList<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements IPickerViewData {

        private int vehicleTypeClassId;
        private String vehicleTypeClassName;

        /**
         * Unlike getVehicleTypeClassName, this returns the name unchanged, so the picker gets null
         * when no name is set.
         */
        @Override
        public String getPickerViewText() {
            return vehicleTypeClassName;
        }

        public int getVehicleTypeClassId() {
            return vehicleTypeClassId;
        }

        public String getVehicleTypeClassName() {
            return TextUtils.isEmpty(vehicleTypeClassName) ? "" : vehicleTypeClassName;
        }

        public void setVehicleTypeClassId(int vehicleTypeClassId) {
            this.vehicleTypeClassId = vehicleTypeClassId;
        }

        public void setVehicleTypeClassName(String vehicleTypeClassName) {
            this.vehicleTypeClassName = vehicleTypeClassName;
        }
    }
}
