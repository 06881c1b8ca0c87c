/*
 * Holds the data for publishing a waybill: one shipper with a pickup location, and a list of
 * GoodsInfo shipments, each with its own car, receiver, time window, goods, payer and freight.
 * Every class in the tree implements Serializable, which Java serialization requires of each
 * nested object, so the whole form can be serialized in one piece. Coordinates and region names
 * are kept as strings.
 */
package com.bravavik.outsidelogistics.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublishWaybillBean implements Serializable {
    /**
     * Starts as an empty list so addFaHuo works without a prior setFaHuo; setFaHuo replaces the
     * list itself, and passing null makes later addFaHuo calls throw NullPointerException.
     */
    private List<GoodsInfo> faHuo = new ArrayList<>();

    private String shipperName;
    /**
     * Latitude and longitude are strings, so nothing here checks their range or format.
     */
    private String shipperLatitude;
    private String shipperLongitude;
    private String shipperAddr;

    /**
     * Pickup region as province, city and area, matched by the unload fields in Receiver.
     */
    private String pickupProvince;
    private String pickupCity;
    private String pickupArrea;

    /**
     * Appends to the current list, so a caller who supplied it through setFaHuo sees the new entry
     * as well.
     */
    public void addFaHuo(GoodsInfo goodsInfo) {
        faHuo.add(goodsInfo);
    }

    /**
     * Returns the live list, not a copy; changes made through it alter this bean.
     */
    public List<GoodsInfo> getFaHuo() {
        return faHuo;
    }

    public String getPickupArrea() {
        return pickupArrea;
    }

    public String getPickupCity() {
        return pickupCity;
    }

    public String getPickupProvince() {
        return pickupProvince;
    }

    public String getShipperAddr() {
        return shipperAddr;
    }

    public String getShipperLatitude() {
        return shipperLatitude;
    }

    public String getShipperLongitude() {
        return shipperLongitude;
    }

    public String getShipperName() {
        return shipperName;
    }

    public void setFaHuo(List<GoodsInfo> faHuo) {
        this.faHuo = faHuo;
    }

    public void setPickupArrea(String pickupArrea) {
        this.pickupArrea = pickupArrea;
    }

    public void setPickupCity(String pickupCity) {
        this.pickupCity = pickupCity;
    }

    public void setPickupProvince(String pickupProvince) {
        this.pickupProvince = pickupProvince;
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

    /**
     * One shipment of the waybill. Unlike faHuo, goods starts null, so getGoods returns null until
     * setGoods is called.
     */
    public static class GoodsInfo implements Serializable {
        private Car car;
        private Receiver receiver;
        private String startTime;
        private String endTime;
        private List<Good> goods;
        private int payer;
        /**
         * fee is also written by setTotalFreight, so it holds whichever of setFee and
         * setTotalFreight was called last.
         */
        private double fee;
        private double totalFreight;
        private String freightFormula;

        public Car getCar() {
            return car;
        }

        public String getEndTime() {
            return endTime;
        }

        public double getFee() {
            return fee;
        }

        public String getFreightFormula() {
            return freightFormula;
        }

        public List<Good> getGoods() {
            return goods;
        }

        public int getPayer() {
            return payer;
        }

        public Receiver getReceiver() {
            return receiver;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setCar(Car car) {
            this.car = car;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setFee(double fee) {
            this.fee = fee;
        }

        public void setFreightFormula(String freightFormula) {
            this.freightFormula = freightFormula;
        }

        public void setGoods(List<Good> goods) {
            this.goods = goods;
        }

        public void setPayer(int payer) {
            this.payer = payer;
        }

        public void setReceiver(Receiver receiver) {
            this.receiver = receiver;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public double getTotalFreight() {
            return totalFreight;
        }

        /**
         * Writes both fields, so order matters: setFee(50) then setTotalFreight(80) leaves fee at
         * 80, while the reverse order leaves fee 50 and totalFreight 80.
         */
        public void setTotalFreight(double totalFreight) {
            this.totalFreight = totalFreight;
            this.fee = totalFreight;
        }
    }

    /**
     * One line of goods. The explicit constructor removes the no-argument one, so code creating a
     * Good must supply all five fields; num is a string while unit and weight are doubles.
     */
    public static class Good implements Serializable {
        private String name;
        private String num;
        private double unit;
        private double weight;
        private String type;

        public Good(String name, String num, double unit, double weight, String type) {
            this.name = name;
            this.num = num;
            this.unit = unit;
            this.weight = weight;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public String getNum() {
            return num;
        }

        public String getType() {
            return type;
        }

        public double getUnit() {
            return unit;
        }

        public double getWeight() {
            return weight;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUnit(double unit) {
            this.unit = unit;
        }

        public void setWeight(double weight) {
            this.weight = weight;
        }
    }

    /**
     * The vehicle chosen for a shipment, identified by id and name.
     */
    public static class Car implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Where a shipment is delivered: consignee name, coordinates, address and the unload province,
     * city and area, mirroring the shipper's pickup fields on the outer class.
     */
    public static class Receiver implements Serializable {
        private String name;
        private String reciverLatitude;
        private String reciverLongitude;
        private String address;
        private String unloadProvince;
        private String unloadCity;
        private String unloadArrea;

        public String getAddress() {
            return address;
        }

        public String getName() {
            return name;
        }

        public String getReciverLatitude() {
            return reciverLatitude;
        }

        public String getReciverLongitude() {
            return reciverLongitude;
        }

        public String getUnloadArrea() {
            return unloadArrea;
        }

        public String getUnloadCity() {
            return unloadCity;
        }

        public String getUnloadProvince() {
            return unloadProvince;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * The parameter name differs, but the value is stored in name.
         */
        public void setName(String consignee) {
            this.name = consignee;
        }

        public void setReciverLatitude(String reciverLatitude) {
            this.reciverLatitude = reciverLatitude;
        }

        public void setReciverLongitude(String reciverLongitude) {
            this.reciverLongitude = reciverLongitude;
        }

        public void setUnloadArrea(String unloadArrea) {
            this.unloadArrea = unloadArrea;
        }

        public void setUnloadCity(String unloadCity) {
            this.unloadCity = unloadCity;
        }

        public void setUnloadProvince(String unloadProvince) {
            this.unloadProvince = unloadProvince;
        }
    }
}
