/*
 * Holds one page of results: the total, currPage and currTotal counts plus a list of DataBean
 * rows. Each row carries long time values, text fields for names, cities, codes and status, and a
 * nested list of Good items. Every String getter maps null or empty to "" and every list getter
 * returns a fresh empty list for null, so readers need no null checks; unset numbers read as 0.
 * Good.getGoodsCount is the one text getter that falls back to "0", so a missing count still reads
 * as a number.
 */
package com.bravavik.baselibrary.bean.waybillCode;

import android.text.TextUtils;

import com.bravavik.baselibrary.base.Base;

import java.util.ArrayList;
import java.util.List;

/**
 * The three counts are independent ints; nothing here checks that currTotal matches the size of
 * data or that currPage lies within total.
 */
public class YunDanBean extends Base {
    /**
     * allocationTime : 1483933091
     * antiTime : 0.0
     * appTime : 1483860689
     * driverName :
     * goodList : [{"goodsCount":"7","goodsName":""}]
     * lateTime : 1483933091
     * orderCode : ZB1483932329318
     * orderCodeDisplay : ZB1483932329318
     * pickupCity : 北城
     * recTime : 0.0
     * receiverName :
     * releaseTime : 0
     * shipermentTime : 1483860690
     * shippingName :
     * status : 0
     * unloadCity : 西城
     * vehicleNumber : 32343
     * waybillCode : YD1483933091562
     * waybillCodeDisplay : YD1483933091562
     */

    private int total;
    private int currPage;
    private int currTotal;
    private List<DataBean> data;


    public int getCurrPage() {
        return currPage;
    }

    public int getCurrTotal() {
        return currTotal;
    }

    public List<DataBean> getData() {
        // A null list gives a new empty list on each call that is not stored, so additions to it
        // are lost.
        return data == null ? new ArrayList<>() : data;
    }

    public int getTotal() {
        return total;
    }

    public void setCurrPage(int currPage) {
        this.currPage = currPage;
    }

    public void setCurrTotal(int currTotal) {
        this.currTotal = currTotal;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setTotal(int total) {
        this.total = total;
    }


    /**
     * One row of the page. The time fields are longs that default to 0, so a getter cannot tell an
     * unset time from a stored 0.
     */
    public static class DataBean {
        private long allocationTime;
        private long antiTime;
        private long appTime;
        private String driverName;
        private long lateTime;
        private String orderCode;
        private String pickupCity;
        private long recTime;
        private String receiverName;
        private long releaseTime;
        private long shipermentTime;
        private String shippingName;
        /**
         * Held as a String, so callers compare text; an unset status reads as "", not "0".
         */
        private String status;
        private String unloadCity;
        private String vehicleNumber;
        private String waybillCode;
        /**
         * The display codes are separate fields. getOrderCodeDisplay and getWaybillCodeDisplay
         * return "" when unset and do not fall back to orderCode or waybillCode.
         */
        private String orderCodeDisplay;
        private String waybillCodeDisplay;
        private List<Good> goodList;

        public long getAllocationTime() {
            return allocationTime;
        }

        public long getAntiTime() {
            return antiTime;
        }

        public long getAppTime() {
            return appTime;
        }

        public String getDriverName() {
            return TextUtils.isEmpty(driverName) ? "" : driverName;
        }

        public List<Good> getGoodList() {
            // Returns the stored list itself when one is set, so changes made through it show in
            // this row; a null list gives an empty one that is not stored.
            return goodList == null ? new ArrayList<>() : goodList;
        }

        public long getLateTime() {
            return lateTime;
        }

        public String getOrderCode() {
            return TextUtils.isEmpty(orderCode) ? "" : orderCode;
        }

        public String getOrderCodeDisplay() {
            return TextUtils.isEmpty(orderCodeDisplay) ? "" : orderCodeDisplay;
        }

        public String getPickupCity() {
            return TextUtils.isEmpty(pickupCity) ? "" : pickupCity;
        }

        public long getRecTime() {
            return recTime;
        }

        public String getReceiverName() {
            return TextUtils.isEmpty(receiverName) ? "" : receiverName;
        }

        public long getReleaseTime() {
            return releaseTime;
        }

        public long getShipermentTime() {
            return shipermentTime;
        }

        public String getShippingName() {
            return TextUtils.isEmpty(shippingName) ? "" : shippingName;
        }

        public String getStatus() {
            return TextUtils.isEmpty(status) ? "" : status;
        }

        public String getUnloadCity() {
            return TextUtils.isEmpty(unloadCity) ? "" : unloadCity;
        }

        public String getVehicleNumber() {
            return TextUtils.isEmpty(vehicleNumber) ? "" : vehicleNumber;
        }

        public String getWaybillCode() {
            return TextUtils.isEmpty(waybillCode) ? "" : waybillCode;
        }

        public String getWaybillCodeDisplay() {
            return TextUtils.isEmpty(waybillCodeDisplay) ? "" : waybillCodeDisplay;
        }

        public void setAllocationTime(long allocationTime) {
            this.allocationTime = allocationTime;
        }

        public void setAntiTime(long antiTime) {
            this.antiTime = antiTime;
        }

        public void setAppTime(long appTime) {
            this.appTime = appTime;
        }

        public void setDriverName(String driverName) {
            this.driverName = driverName;
        }

        public void setGoodList(List<Good> goodList) {
            // Stores the given reference; passing null makes getGoodList return an empty list.
            this.goodList = goodList;
        }

        public void setLateTime(long lateTime) {
            this.lateTime = lateTime;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public void setOrderCodeDisplay(String orderCodeDisplay) {
            this.orderCodeDisplay = orderCodeDisplay;
        }

        public void setPickupCity(String pickupCity) {
            this.pickupCity = pickupCity;
        }

        public void setRecTime(long recTime) {
            this.recTime = recTime;
        }

        public void setReceiverName(String receiverName) {
            this.receiverName = receiverName;
        }

        public void setReleaseTime(long releaseTime) {
            this.releaseTime = releaseTime;
        }

        public void setShipermentTime(long shipermentTime) {
            this.shipermentTime = shipermentTime;
        }

        public void setShippingName(String shippingName) {
            this.shippingName = shippingName;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUnloadCity(String unloadCity) {
            this.unloadCity = unloadCity;
        }

        public void setVehicleNumber(String vehicleNumber) {
            this.vehicleNumber = vehicleNumber;
        }

        public void setWaybillCode(String waybillCode) {
            this.waybillCode = waybillCode;
        }

        public void setWaybillCodeDisplay(String waybillCodeDisplay) {
            this.waybillCodeDisplay = waybillCodeDisplay;
        }

        /**
         * One goods line of a row. Both values are text, so a count must be parsed before it is
         * used in arithmetic.
         */
        public static class Good {
            /**
             * goodsCount : 7
             * goodsName :
             */

            private String goodsCount;
            private String goodsName;

            public String getGoodsCount() {
                // Unlike the other text getters, the fallback here is "0". setGoodsCount(null) or
                // setGoodsCount("") reads back as "0", while "7" reads back as "7". Whitespace or
                // non-digit text is returned unchanged.
                return TextUtils.isEmpty(goodsCount) ? "0" : goodsCount;
            }

            public String getGoodsName() {
                // An empty name stays "", so display code has to supply its own placeholder.
                return TextUtils.isEmpty(goodsName) ? "" : goodsName;
            }

            public void setGoodsCount(String goodsCount) {
                this.goodsCount = goodsCount;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }
        }
    }
}
