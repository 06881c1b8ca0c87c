/*
 * A response of track points, each a latitude, a longitude and a time; getData turns a missing
 * list into an empty one.
 */
package com.bravavik.baselibrary.bean.waybillCode;

import com.bravavik.baselibrary.base.Base;

import java.util.ArrayList;
import java.util.List;

/**
 * Beidou track points of a vehicle.
 */
public class BdListBean extends Base {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data == null ? new ArrayList<>() : data;
    }

    public static class DataBean {
        private double latitude;
        private double longitude;
        /**
         * All three fields are primitives, so a point missing a value reads as 0.
         */
        private long time;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public long getTime() {
            return time;
        }
    }
}
