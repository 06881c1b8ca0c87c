/*
 * Models one page of grab-order rows, with the same paging counters (currPage, currTotal, total)
 * and a data list of DataBean entries. Each DataBean keeps raw timestamps, amounts and text as
 * they were set. Its string and list getters return "" or an empty list for missing values, and
 * only remarks falls back to "暂无". Times are longs and amounts are doubles, both read back
 * unchanged, so unset ones read as 0.
 */
package com.bravavik.baselibrary.bean.grabbingandbidding;

import android.text.TextUtils;

import com.bravavik.baselibrary.base.Base;
import com.bravavik.baselibrary.bean.waybillCode.GoodsVo;

import java.util.ArrayList;
import java.util.List;

public class GrabbingBean extends Base {

    private int currPage;
    private int currTotal;

    private int total;
    private List<DataBean> data;

    public int getCurrPage() {
        return currPage;
    }

    public int getCurrTotal() {
        return currTotal;
    }

    public List<DataBean> getData() {
        // When data is null this returns a new empty list on each call, so anything appended to it
        // is discarded; a non-null list is returned by reference.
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

    /**
     * Accepts null, which getData maps to an empty list.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * One grab-order row. Timestamps are stored as given, with no unit conversion and no ordering
     * check between releaseTime, grabbingTime, biddingTime, dealTime and the others.
     */
    public static class DataBean {
        private long allocationTime;
        private long appTime;
        private long biddingTime;
        private String dealFreightFormula;
        /**
         * dealPrice and freight are doubles, while dealFreightFormula and freightFormula hold text
         * forms; nothing here keeps the numbers and the formulas consistent with each other.
         */
        private double dealPrice;
        private long dealTime;
        private long deleteTime;
        private String driverId;
        /**
         * effectiveTime and effectiveEndTime are independent longs; nothing checks that the end
         * falls after the start.
         */
        private long effectiveEndTime;
        private long effectiveTime;
        private double freight;
        private String freightFormula;
        private List<GoodsVo> goods;
        private String grabOrderCode;
        private long grabbingTime;
        private String pickupCity;
        private long releaseTime;
        private String remarks;
        private String shipperName;
        private int state;
        private String tenderCode;
        private String unloadCity;

        public long getAllocationTime() {
            return allocationTime;
        }

        public long getAppTime() {
            return appTime;
        }

        public long getBiddingTime() {
            return biddingTime;
        }

        public String getDealFreightFormula() {
            // Null or empty gives "", so a missing formula shows as blank, not as the "暂无"
            // placeholder that BiddingLogisticsBean uses for freightFormula.
            return TextUtils.isEmpty(dealFreightFormula) ? "" : dealFreightFormula;
        }

        public double getDealPrice() {
            return dealPrice;
        }

        public long getDealTime() {
            return dealTime;
        }

        public long getDeleteTime() {
            return deleteTime;
        }

        public String getDriverId() {
            return TextUtils.isEmpty(driverId) ? "" : driverId;
        }

        public long getEffectiveEndTime() {
            return effectiveEndTime;
        }

        public long getEffectiveTime() {
            return effectiveTime;
        }

        public double getFreight() {
            return freight;
        }

        public String getFreightFormula() {
            return TextUtils.isEmpty(freightFormula) ? "" : freightFormula;
        }

        public List<GoodsVo> getGoods() {
            // A null goods field yields a new empty list on each call, so additions to it are not
            // kept; attach items with setGoods.
            return goods == null ? new ArrayList<>() : goods;
        }

        public String getGrabOrderCode() {
            return TextUtils.isEmpty(grabOrderCode) ? "" : grabOrderCode;
        }

        public long getGrabbingTime() {
            return grabbingTime;
        }

        public String getPickupCity() {
            return TextUtils.isEmpty(pickupCity) ? "" : pickupCity;
        }

        public long getReleaseTime() {
            return releaseTime;
        }

        public String getRemarks() {
            // In this row type only remarks falls back to "暂无"; every other string getter here
            // falls back to "".
            return TextUtils.isEmpty(remarks) ? "暂无" : remarks;
        }

        public String getShipperName() {
            return TextUtils.isEmpty(shipperName) ? "" : shipperName;
        }

        public int getState() {
            return state;
        }

        public String getTenderCode() {
            return TextUtils.isEmpty(tenderCode) ? "" : tenderCode;
        }

        public String getUnloadCity() {
            return TextUtils.isEmpty(unloadCity) ? "" : unloadCity;
        }

        public void setAllocationTime(long allocationTime) {
            this.allocationTime = allocationTime;
        }

        public void setAppTime(long appTime) {
            this.appTime = appTime;
        }

        public void setBiddingTime(long biddingTime) {
            this.biddingTime = biddingTime;
        }

        public void setDealFreightFormula(String dealFreightFormula) {
            this.dealFreightFormula = dealFreightFormula;
        }

        public void setDealPrice(double dealPrice) {
            this.dealPrice = dealPrice;
        }

        public void setDealTime(long dealTime) {
            this.dealTime = dealTime;
        }

        public void setDeleteTime(long deleteTime) {
            this.deleteTime = deleteTime;
        }

        public void setDriverId(String driverId) {
            this.driverId = driverId;
        }

        public void setEffectiveEndTime(long effectiveEndTime) {
            this.effectiveEndTime = effectiveEndTime;
        }

        public void setEffectiveTime(long effectiveTime) {
            this.effectiveTime = effectiveTime;
        }

        public void setFreight(double freight) {
            this.freight = freight;
        }

        public void setFreightFormula(String freightFormula) {
            this.freightFormula = freightFormula;
        }

        /**
         * The list is stored by reference. Null is accepted, and getGoods maps it to an empty
         * list.
         */
        public void setGoods(List<GoodsVo> goods) {
            this.goods = goods;
        }

        public void setGrabOrderCode(String grabOrderCode) {
            this.grabOrderCode = grabOrderCode;
        }

        public void setGrabbingTime(long grabbingTime) {
            this.grabbingTime = grabbingTime;
        }

        public void setPickupCity(String pickupCity) {
            this.pickupCity = pickupCity;
        }

        public void setReleaseTime(long releaseTime) {
            this.releaseTime = releaseTime;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public void setShipperName(String shipperName) {
            this.shipperName = shipperName;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setTenderCode(String tenderCode) {
            this.tenderCode = tenderCode;
        }

        public void setUnloadCity(String unloadCity) {
            this.unloadCity = unloadCity;
        }
    }
}
