/*
 * Holds a step int and a list of points, each with a latitude, a longitude and a long gpsTime.
 * getData returns a new empty list when none is stored, so a missing list iterates as zero points.
 */
package com.bravavik.baselibrary.bean.waybillCode;

import com.bravavik.baselibrary.base.Base;

import java.util.ArrayList;
import java.util.List;

public class GpsListBean extends Base {

    /**
     * step defaults to 0 when unset, and nothing here ties it to the size of the list.
     */
    private int step;
    private List<DataBean> data;


    public List<DataBean> getData() {
        return data == null ? new ArrayList<>() : data;
    }

    public int getStep() {
        return step;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public static class DataBean {

        private double gpsLatitude;
        private double gpsLongitude;
        /**
         * A long here, unlike the string gpsTime in GpsBean2. It reads 0 when unset.
         */
        private long gpsTime;

        public double getGpsLatitude() {
            return gpsLatitude;
        }

        public double getGpsLongitude() {
            return gpsLongitude;
        }

        public long getGpsTime() {
            return gpsTime;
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
    }
}
