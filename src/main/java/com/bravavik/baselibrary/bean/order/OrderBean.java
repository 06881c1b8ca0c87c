/*
 * Holds one page of order summaries with its paging counters; each order carries times, state
 * codes, shipper and receiver details, a company pair and a list of goods. Reads tolerate null at
 * every level: the order list and each goods list fall back to new empty lists, String fields to
 * "", and a goods count to "0". Setters store whatever they are given without checks. The fallback
 * objects are never saved back, so data can only be attached through the setters.
 */
package com.bravavik.baselibrary.bean.order;

import android.text.TextUtils;

import com.bravavik.baselibrary.base.Base;

import java.util.ArrayList;
import java.util.List;

public class OrderBean extends Base {

    /**
     * Counters are plain ints that read 0 when never set; no relation among currPage, currTotal
     * and total is enforced.
     */
    private int currPage;
    private int currTotal;
    private List<DataBean> data;
    private int total;

    public int getCurrPage() {
        return currPage;
    }

    public void setCurrPage(int currPage) {
        this.currPage = currPage;
    }

    public int getCurrTotal() {
        return currTotal;
    }

    public void setCurrTotal(int currTotal) {
        this.currTotal = currTotal;
    }

    /**
     * Returns a new empty ArrayList when data is null; it is not stored, so adding to it leaves
     * this bean without orders.
     */
    public List<DataBean> getData() {
        return null == data ? new ArrayList<>() : data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public static class DataBean {

        /**
         * The four time fields are longs that read 0 when unset; this class neither converts nor
         * compares them.
         */
        private long allocationTime;
        private long appTime;
        /**
         * delopyState and freightRoad are int codes whose meanings are not defined here; unset
         * values read as 0.
         */
        private int delopyState;
        private String driverId;
        private int freightRoad;
        private long initialTime;
        /**
         * orderCode and orderCodeDisplay are kept separately; neither getter derives one from the
         * other.
         */
        private String orderCode;
        private String orderCodeDisplay;
        /**
         * orderState is a String, unlike the int state fields above, and reads "" when null or
         * empty.
         */
        private String orderState;
        private String receiverAddr;
        private String receiverName;
        private long releaseTime;
        private String shipperAddr;
        private String shipperName;
        /**
         * The company id is text here, and both company getters return "" for missing values.
         */
        private String lCompanyId;
        private String lCompanyName;
        private List<Good> goodList;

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

        public int getDelopyState() {
            return delopyState;
        }

        public void setDelopyState(int delopyState) {
            this.delopyState = delopyState;
        }

        public String getDriverId() {
            return TextUtils.isEmpty(driverId) ? "" : driverId;
        }

        public void setDriverId(String driverId) {
            this.driverId = driverId;
        }

        public int getFreightRoad() {
            return freightRoad;
        }

        public void setFreightRoad(int freightRoad) {
            this.freightRoad = freightRoad;
        }

        public long getInitialTime() {
            return initialTime;
        }

        public void setInitialTime(long initialTime) {
            this.initialTime = initialTime;
        }

        public String getOrderCode() {
            return TextUtils.isEmpty(orderCode) ? "" : orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getOrderCodeDisplay() {
            return TextUtils.isEmpty(orderCodeDisplay) ? "" : orderCodeDisplay;
        }

        public void setOrderCodeDisplay(String orderCodeDisplay) {
            this.orderCodeDisplay = orderCodeDisplay;
        }

        public String getOrderState() {
            return TextUtils.isEmpty(orderState) ? "" : orderState;
        }

        public void setOrderState(String orderState) {
            this.orderState = orderState;
        }

        public String getReceiverAddr() {
            return TextUtils.isEmpty(receiverAddr) ? "" : receiverAddr;
        }

        public void setReceiverAddr(String receiverAddr) {
            this.receiverAddr = receiverAddr;
        }

        public String getReceiverName() {
            return TextUtils.isEmpty(receiverName) ? "" : receiverName;
        }

        public void setReceiverName(String receiverName) {
            this.receiverName = receiverName;
        }

        public long getReleaseTime() {
            return releaseTime;
        }

        public void setReleaseTime(long releaseTime) {
            this.releaseTime = releaseTime;
        }

        public String getShipperAddr() {
            return TextUtils.isEmpty(shipperAddr) ? "" : shipperAddr;
        }

        public void setShipperAddr(String shipperAddr) {
            this.shipperAddr = shipperAddr;
        }

        public String getShipperName() {
            return TextUtils.isEmpty(shipperName) ? "" : shipperName;
        }

        public void setShipperName(String shipperName) {
            this.shipperName = shipperName;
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
         * Same rule as getData: a null goodList yields a fresh empty list that is not saved.
         */
        public List<Good> getGoodList() {
            return null == goodList ? new ArrayList<>() : goodList;
        }

        public void setGoodList(List<Good> goodList) {
            this.goodList = goodList;
        }

        /**
         * One goods line of an order; both fields are held as text.
         */
        public static class Good {

            private String goodsCount;
            private String goodsName;

            /**
             * An empty or null count reads as the string "0" rather than "", so a caller parsing
             * it as a number gets 0 for a missing count; non-numeric text is still returned as is.
             */
            public String getGoodsCount() {
                return TextUtils.isEmpty(goodsCount) ? "0" : goodsCount;
            }

            public void setGoodsCount(String goodsCount) {
                this.goodsCount = goodsCount;
            }

            public String getGoodsName() {
                return TextUtils.isEmpty(goodsName) ? "" : goodsName;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }
        }
    }
}
