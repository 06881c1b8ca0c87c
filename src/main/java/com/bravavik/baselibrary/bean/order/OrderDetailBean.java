/*
 * Holds the full record for a single order: times, driver, freight amount and route, shipper and
 * receiver details, vehicle number, a company pair, and a goods list with counts, weights and
 * units. getData never returns null. When no record was set it builds a new DataBean whose String
 * getters read "", numeric getters 0, and goods list empty. That fallback is not stored, so values
 * set on it are lost and the next call builds another. Some field types differ from OrderBean;
 * freightRoad, for instance, is text here.
 */
package com.bravavik.baselibrary.bean.order;

import android.text.TextUtils;

import com.bravavik.baselibrary.base.Base;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailBean extends Base {

    private DataBean data;

    /**
     * A new DataBean is built on each call while data is null, so calling setters on the result
     * does not change this bean.
     */
    public DataBean getData() {
        return null == data ? new DataBean() : data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private long allocationTime;
        private long appTime;
        private String driverId;
        private String driverName;
        /**
         * freight is a double, so amounts carry binary floating-point rounding; it reads 0.0 when
         * unset.
         */
        private double freight;
        /**
         * freightRoad is a String here but an int in OrderBean, so values moving between the two
         * need conversion.
         */
        private String freightRoad;
        private String orderCode;
        private String receiverAddr;
        private String receiverId;
        private String receiverName;
        private String shinfomatinAddr;
        private String shipperId;
        private String shipperName;
        private String vehicleNumber;
        private String lCompanyId;
        private String lCompanyName;
        /**
         * goodlist holds GoodlistBean entries, which differ from OrderBean's Good: the count is an
         * int, and weight and unit are doubles.
         */
        private List<GoodlistBean> goodlist;


        /**
         * Time fields are longs stored as given, reading 0 when unset.
         */
        public long getAllocationTime() {
            return allocationTime;
        }

        public void setAllocationTime(long allocationTime) {
            this.allocationTime = allocationTime;
        }

        public long getAppTime() {
            return appTime;
        }

        public void setAppTime(long appTime) {
            this.appTime = appTime;
        }

        public String getDriverId() {
            return TextUtils.isEmpty(driverId) ? "" : driverId;
        }

        public void setDriverId(String driverId) {
            this.driverId = driverId;
        }

        public String getDriverName() {
            return TextUtils.isEmpty(driverName) ? "" : driverName;
        }

        public void setDriverName(String driverName) {
            this.driverName = driverName;
        }

        public double getFreight() {
            return freight;
        }

        public void setFreight(double freight) {
            this.freight = freight;
        }

        public String getFreightRoad() {
            return TextUtils.isEmpty(freightRoad) ? "" : freightRoad;
        }

        public void setFreightRoad(String freightRoad) {
            this.freightRoad = freightRoad;
        }

        public String getOrderCode() {
            return TextUtils.isEmpty(orderCode) ? "" : orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getReceiverAddr() {
            return TextUtils.isEmpty(receiverAddr) ? "" : receiverAddr;
        }

        public void setReceiverAddr(String receiverAddr) {
            this.receiverAddr = receiverAddr;
        }

        public String getReceiverId() {
            return TextUtils.isEmpty(receiverId) ? "" : receiverId;
        }

        public void setReceiverId(String receiverId) {
            this.receiverId = receiverId;
        }

        public String getReceiverName() {
            return TextUtils.isEmpty(receiverName) ? "" : receiverName;
        }

        public void setReceiverName(String receiverName) {
            this.receiverName = receiverName;
        }

        public String getShinfomatinAddr() {
            return TextUtils.isEmpty(shinfomatinAddr) ? "" : shinfomatinAddr;
        }

        public void setShinfomatinAddr(String shinfomatinAddr) {
            this.shinfomatinAddr = shinfomatinAddr;
        }

        public String getShipperId() {
            return TextUtils.isEmpty(shipperId) ? "" : shipperId;
        }

        public void setShipperId(String shipperId) {
            this.shipperId = shipperId;
        }

        public String getShipperName() {
            return TextUtils.isEmpty(shipperName) ? "" : shipperName;
        }

        public void setShipperName(String shipperName) {
            this.shipperName = shipperName;
        }

        public String getVehicleNumber() {
            return TextUtils.isEmpty(vehicleNumber) ? "" : vehicleNumber;
        }

        public void setVehicleNumber(String vehicleNumber) {
            this.vehicleNumber = vehicleNumber;
        }

        public String getlCompanyId() {
            return TextUtils.isEmpty(lCompanyId) ? "" : lCompanyId;
        }

        public void setlCompanyId(String lCompanyId) {
            this.lCompanyId = lCompanyId;
        }

        public String getlCompanyName() {
            return TextUtils.isEmpty(lCompanyName) ? "" : lCompanyName;
        }

        public void setlCompanyName(String lCompanyName) {
            this.lCompanyName = lCompanyName;
        }

        /**
         * A null goodlist gives a fresh empty list that is not stored back.
         */
        public List<GoodlistBean> getGoodlist() {
            return null == goodlist ? new ArrayList<>() : goodlist;
        }

        public void setGoodlist(List<GoodlistBean> goodlist) {
            this.goodlist = goodlist;
        }

        /**
         * One goods line; numeric fields read 0 when unset and text fields read "".
         */
        public static class GoodlistBean {

            /**
             * goodsCount is an int here, so a missing count reads 0, matching the "0" that
             * OrderBean.Good returns as text.
             */
            private int goodsCount;
            private String goodsName;
            private String goodsType;
            /**
             * goodsWeight and unit are doubles with no conversion or rounding applied in this
             * class.
             */
            private double goodsWeight;
            private double unit;

            public int getGoodsCount() {
                return goodsCount;
            }

            public void setGoodsCount(int goodsCount) {
                this.goodsCount = goodsCount;
            }

            public String getGoodsName() {
                return TextUtils.isEmpty(goodsName) ? "" : goodsName;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }

            public String getGoodsType() {
                return TextUtils.isEmpty(goodsType) ? "" : goodsType;
            }

            public void setGoodsType(String goodsType) {
                this.goodsType = goodsType;
            }

            public double getGoodsWeight() {
                return goodsWeight;
            }

            public void setGoodsWeight(double goodsWeight) {
                this.goodsWeight = goodsWeight;
            }

            public double getUnit() {
                return unit;
            }

            public void setUnit(double unit) {
                this.unit = unit;
            }
        }
    }
}
