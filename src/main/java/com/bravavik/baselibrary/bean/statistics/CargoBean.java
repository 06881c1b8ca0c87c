/*
 * Holds a list of cargo entries, each with a code, a name, a frequency kept as a String and a
 * checked flag that only setChecked changes.
 */
package com.bravavik.baselibrary.bean.statistics;

import com.bravavik.baselibrary.base.Base;

import java.util.ArrayList;

public class CargoBean extends Base {


    private ArrayList<DataBean> data;

    /**
     * A null list gives a fresh empty list on each call, and that list is not stored, so items
     * added to it are lost until setData supplies a list.
     */
    public ArrayList<DataBean> getData() {
        return data==null?new ArrayList<>():data;
    }

    public void setData(ArrayList<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * 货物代码
         */
        private String cargoCode;
        /**
         * 货物名称
         */
        private String cargoName;
        /**
         * 频次数
         */
        private String frequency;

        /**
         * Starts false; it is read through isChecked and written through setChecked.
         */
        private boolean isChecked;

        public String getCargoCode() {
            return cargoCode;
        }

        public String getCargoName() {
            return cargoName;
        }

        public String getFrequency() {
            return frequency;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setCargoCode(String cargoCode) {
            this.cargoCode = cargoCode;
        }

        public void setCargoName(String cargoName) {
            this.cargoName = cargoName;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public void setFrequency(String frequency) {
            this.frequency = frequency;
        }
    }
}
