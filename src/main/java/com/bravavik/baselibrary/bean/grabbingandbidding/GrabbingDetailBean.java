/*
 * Wraps the detail of a single grab order in one DataBean: route cities, shipper and receiver
 * addresses with coordinates, order codes, prices, formulas, a time window, state and goods.
 * getData replaces a missing object with an empty DataBean. Each string getter in it replaces null
 * or empty text with "", or with "暂无" for freightFormula and remarks, so a screen can read any
 * field without null checks. Coordinates are kept as strings, so converting them to numbers is
 * left to the caller.
 */
package com.bravavik.baselibrary.bean.grabbingandbidding;

import android.text.TextUtils;

import com.bravavik.baselibrary.base.Base;
import com.bravavik.baselibrary.bean.waybillCode.GoodsVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 抢单Detail
 */
public class GrabbingDetailBean extends Base {
    private DataBean data;

    public DataBean getData() {
        // When data is null, each call returns a new DataBean with every field unset, so numbers
        // read 0 and strings fall back to their defaults. Setters called on that object are lost,
        // because it is never stored into data.
        return data == null ? new DataBean() : data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private long allocationTime;
        private long appTime;
        private String biddingFreightFormula;
        /**
         * companyId is an int here, while BiddingLogisticsBean.DataBean stores it as a String, so
         * values from the two beans must be converted before they are compared.
         */
        private int companyId;
        private String dealFreightFormula;
        private double dealPrice;
        /**
         * startTime and endTime are separate longs with no check on their order.
         */
        private long endTime;
        private double freight;
        private String freightFormula;
        /**
         * The list is named goodList here and goods in GrabbingBean.DataBean, so code that copies
         * goods between the list row and the detail must map the two names by hand.
         */
        private List<GoodsVo> goodList;
        private String grabOrderCode;
        /**
         * grabbingPrice, dealPrice and freight are separate doubles; nothing here derives one from
         * another.
         */
        private double grabbingPrice;
        private String orderCode;
        /**
         * orderCode and orderCodeDisplay are held separately, and neither getter builds one from
         * the other.
         */
        private String orderCodeDisplay;
        private String pickupCity;
        private String receiverAddr;
        private String receiverName;
        /**
         * The receiver coordinate fields and their accessors are spelled "reciver", so any lookup
         * by name must use that spelling.
         */
        private String reciverLatitude;
        private String reciverLongitude;
        private String remarks;
        private String shipperAddr;
        private String shipperLatitude;
        private String shipperLongitude;
        private String shipperName;
        private long startTime;
        private int state;
        private String tenderCode;
        private String unloadCity;

        public long getAllocationTime() {
            return allocationTime;
        }

        public long getAppTime() {
            return appTime;
        }

        public String getBiddingFreightFormula() {
            return TextUtils.isEmpty(biddingFreightFormula) ? "" : biddingFreightFormula;
        }

        public int getCompanyId() {
            return companyId;
        }

        public String getDealFreightFormula() {
            return TextUtils.isEmpty(dealFreightFormula) ? "" : dealFreightFormula;
        }

        public double getDealPrice() {
            return dealPrice;
        }

        public long getEndTime() {
            return endTime;
        }

        public double getFreight() {
            return freight;
        }

        public String getFreightFormula() {
            // A missing freightFormula shows "暂无", while a missing biddingFreightFormula or
            // dealFreightFormula shows "", so the three formula getters differ on empty input.
            return TextUtils.isEmpty(freightFormula) ? "暂无" : freightFormula;
        }

        public List<GoodsVo> getGoodList() {
            // A null list yields a new empty list on each call, and changes made to it are not
            // kept.
            return goodList == null ? new ArrayList<>() : goodList;
        }

        public String getGrabOrderCode() {
            return TextUtils.isEmpty(grabOrderCode) ? "" : grabOrderCode;
        }

        public double getGrabbingPrice() {
            return grabbingPrice;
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

        public String getReceiverAddr() {
            return TextUtils.isEmpty(receiverAddr) ? "" : receiverAddr;
        }

        public String getReceiverName() {
            return TextUtils.isEmpty(receiverName) ? "" : receiverName;
        }

        public String getReciverLatitude() {
            // Returns text. A missing value yields "", and Double.parseDouble rejects that with
            // NumberFormatException, so check for "" before converting. The same holds for the
            // other three coordinate getters.
            return TextUtils.isEmpty(reciverLatitude) ? "" : reciverLatitude;
        }

        public String getReciverLongitude() {
            return TextUtils.isEmpty(reciverLongitude) ? "" : reciverLongitude;
        }

        public String getRemarks() {
            // Missing remarks show "暂无", the same fallback that getFreightFormula uses.
            return TextUtils.isEmpty(remarks) ? "暂无" : remarks;
        }

        public String getShipperAddr() {
            return TextUtils.isEmpty(shipperAddr) ? "" : shipperAddr;
        }

        public String getShipperLatitude() {
            return TextUtils.isEmpty(shipperLatitude) ? "" : shipperLatitude;
        }

        public String getShipperLongitude() {
            return TextUtils.isEmpty(shipperLongitude) ? "" : shipperLongitude;
        }

        public String getShipperName() {
            return TextUtils.isEmpty(shipperName) ? "" : shipperName;
        }

        public long getStartTime() {
            return startTime;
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

        public void setBiddingFreightFormula(String biddingFreightFormula) {
            this.biddingFreightFormula = biddingFreightFormula;
        }

        public void setCompanyId(int companyId) {
            this.companyId = companyId;
        }

        public void setDealFreightFormula(String dealFreightFormula) {
            this.dealFreightFormula = dealFreightFormula;
        }

        public void setDealPrice(double dealPrice) {
            this.dealPrice = dealPrice;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setFreight(double freight) {
            this.freight = freight;
        }

        public void setFreightFormula(String freightFormula) {
            this.freightFormula = freightFormula;
        }

        public void setGoodList(List<GoodsVo> goodList) {
            this.goodList = goodList;
        }

        public void setGrabOrderCode(String grabOrderCode) {
            this.grabOrderCode = grabOrderCode;
        }

        public void setGrabbingPrice(double grabbingPrice) {
            this.grabbingPrice = grabbingPrice;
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

        public void setReceiverAddr(String receiverAddr) {
            this.receiverAddr = receiverAddr;
        }

        public void setReceiverName(String receiverName) {
            this.receiverName = receiverName;
        }

        /**
         * Stores the raw latitude text; getReciverLatitude applies the "" fallback when it is
         * read.
         */
        public void setReciverLatitude(String reciverLatitude) {
            this.reciverLatitude = reciverLatitude;
        }

        public void setReciverLongitude(String reciverLongitude) {
            this.reciverLongitude = reciverLongitude;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public void setShipperAddr(String shipperAddr) {
            this.shipperAddr = shipperAddr;
        }

        public void setShipperLatitude(String shipperLatitude) {
            this.shipperLatitude = shipperLatitude;
        }

        public void setShipperLongitude(String shipperLongitude) {
            this.shipperLongitude = shipperLongitude;
        }

        public void setShipperName(String shipperName) {
            this.shipperName = shipperName;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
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
