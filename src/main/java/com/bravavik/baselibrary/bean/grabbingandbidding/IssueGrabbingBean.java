/*
 * Request body for publishing a grab order or a tender; CommonApi passes this same type to both
 * issueGrabbing and issueBidding. The outer object carries the token and a FaBuData form. The form
 * nests a Shipper and a Receiver, both built on Party's company and address fields, along with the
 * goods list and the pricing fields. Every field has a getter and a setter, so the bean is filled
 * field by field before it is handed to the service.
 */
package com.bravavik.baselibrary.bean.grabbingandbidding;

import com.bravavik.baselibrary.bean.waybillCode.GoodsVo;

import java.util.List;

/**
 * Request body of a new grab order or tender: the token and the form that is published.
 */
public class IssueGrabbingBean {
    private String token;
    /**
     * The form being published; it stays null unless setFaBuData is called.
     */
    private FaBuData faBuData;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public FaBuData getFaBuData() {
        return faBuData;
    }

    public void setFaBuData(FaBuData faBuData) {
        this.faBuData = faBuData;
    }

    /**
     * The publishing form: the order it comes from, both parties, the goods, the time window, and
     * the fee, payer and freight formula.
     */
    public static class FaBuData {
        private String orderCode;
        private Shipper shipper;
        private Receiver receiver;
        /**
         * Goods reuse the waybill GoodsVo type, so any change to that class also changes this
         * body.
         */
        private List<GoodsVo> goods;
        private String remarks;
        /**
         * startTime and endTime are plain strings; nothing here checks their format or that one
         * comes before the other.
         */
        private String startTime;
        private String endTime;
        /**
         * fee is a double and payer an int, so both read as 0 when never set, while the string
         * fields stay null.
         */
        private double fee;
        private int payer;
        /**
         * The freight formula travels as text, as it does in CommonApi's companyBidding and
         * sureBiddingPrice.
         */
        private String freightFormula;

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public Shipper getShipper() {
            return shipper;
        }

        public void setShipper(Shipper shipper) {
            this.shipper = shipper;
        }

        public Receiver getReceiver() {
            return receiver;
        }

        public void setReceiver(Receiver receiver) {
            this.receiver = receiver;
        }

        public List<GoodsVo> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsVo> goods) {
            this.goods = goods;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public double getFee() {
            return fee;
        }

        public void setFee(double fee) {
            this.fee = fee;
        }

        public int getPayer() {
            return payer;
        }

        public void setPayer(int payer) {
            this.payer = payer;
        }

        public String getFreightFormula() {
            return freightFormula;
        }

        public void setFreightFormula(String freightFormula) {
            this.freightFormula = freightFormula;
        }
    }

    /** What a shipper and a receiver both carry: the company and its address. */
    public static class Party {
        /**
         * Shipper and Receiver inherit these fields, so a change here touches both parties.
         */
        private String id;
        private String name;
        /**
         * Province, city and area are separate strings kept next to the free-text address; nothing
         * here joins them.
         */
        private String province;
        private String city;
        private String area;
        private String address;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    /**
     * Adds the shipper's coordinates, kept as strings rather than numbers.
     */
    public static class Shipper extends Party {
        private String shipperLatitude;
        private String shipperLongitude;

        public String getShipperLatitude() {
            return shipperLatitude;
        }

        public void setShipperLatitude(String shipperLatitude) {
            this.shipperLatitude = shipperLatitude;
        }

        public String getShipperLongitude() {
            return shipperLongitude;
        }

        public void setShipperLongitude(String shipperLongitude) {
            this.shipperLongitude = shipperLongitude;
        }
    }

    public static class Receiver extends Party {
        /**
         * The receiver's coordinates, also strings; the accessor names match these field names
         * exactly.
         */
        private String reciverLatitude;
        private String reciverLongitude;

        public String getReciverLatitude() {
            return reciverLatitude;
        }

        public void setReciverLatitude(String reciverLatitude) {
            this.reciverLatitude = reciverLatitude;
        }

        public String getReciverLongitude() {
            return reciverLongitude;
        }

        public void setReciverLongitude(String reciverLongitude) {
            this.reciverLongitude = reciverLongitude;
        }
    }
}
