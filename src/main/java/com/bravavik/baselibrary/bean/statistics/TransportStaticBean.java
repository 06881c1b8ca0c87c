/*
 * Wraps one DataBean of transport counts kept as Strings and a list of StaticData field entries.
 * The outer getter returns a fresh empty DataBean when data is null, but the list getter returns
 * its field unchanged.
 */
package com.bravavik.baselibrary.bean.statistics;

import com.bravavik.baselibrary.base.Base;

import java.util.ArrayList;

public class TransportStaticBean extends Base {


    private DataBean data;

    public DataBean getData() {
        return data==null?new DataBean():data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String vehicleNum;
        private String totalFeight;
        private String onRoadFreightNum;
        private String reciveFreightNum;
        private ArrayList<StaticData> transportFieldsList;

        public String getOnRoadFreightNum() {
            return onRoadFreightNum;
        }

        public String getReciveFreightNum() {
            return reciveFreightNum;
        }

        public String getTotalFeight() {
            return totalFeight;
        }

        /**
         * Returns null when the list was never set, unlike the list getter in CargoStaticBean, so
         * check for null before iterating.
         */
        public ArrayList<StaticData> getTransportFieldsList() {
            return transportFieldsList;
        }

        public String getVehicleNum() {
            return vehicleNum;
        }

        public void setOnRoadFreightNum(String onRoadFreightNum) {
            this.onRoadFreightNum = onRoadFreightNum;
        }

        public void setReciveFreightNum(String reciveFreightNum) {
            this.reciveFreightNum = reciveFreightNum;
        }

        public void setTotalFeight(String totalFeight) {
            this.totalFeight = totalFeight;
        }

        public void setTransportFieldsList(ArrayList<StaticData> transportFieldsList) {
            this.transportFieldsList = transportFieldsList;
        }

        public void setVehicleNum(String vehicleNum) {
            this.vehicleNum = vehicleNum;
        }
    }


}
