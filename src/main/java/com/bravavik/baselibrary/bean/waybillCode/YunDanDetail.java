/*
 * Wraps the detail record of a single item in one DataBean that holds names, addresses,
 * coordinates, ids, money amounts and status codes, plus three nested lists of cost, goods and
 * evaluation entries. Reads are null-safe throughout: getData gives a default DataBean when none
 * is set, text getters return "" for null or empty, list getters return a fresh empty list, and
 * numeric fields read 0 when unset. getHeadImage is the one getter that changes a stored value: it
 * puts Ids.URL_PIC in front of a non-empty image path.
 */
package com.bravavik.baselibrary.bean.waybillCode;

import android.text.TextUtils;

import com.bravavik.baselibrary.base.Base;
import com.bravavik.baselibrary.constant.Ids;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the list beans in this package, data here is a single object rather than a list.
 */
public class YunDanDetail extends Base {

    /**
     * data : {"antiStatus":"","auditTime":0,"cancelTime":0,"companyName":"","consignor":"","endTime":0,"evaluationList":[],"flag":0,"flag1":0,"freight":0,"goodList":[],"headImage":"","isPing":"N","money":0,"orderCode":"","orderCodeDisplay":"","payer":0,"pickupCity":"","reasonDes":"","recTime":0,"receiverAddr":"","receiverId":0,"receiverName":"","reciverLatitude":"","reciverLongitude":"","releaseTime":0,"repulseReason":"","shipermentTime":0,"shipperAddr":"","shipperId":0,"shipperLatitude":"","shipperLongitude":"","shippingName":"","signName":"","status":0,"temp1":0,"totalFreight":0,"unloadCity":"","userName":"","vehicleNumber":"","waybillCodeDisplay":"","waybill_code":""}
     */

    private DataBean data;

    public DataBean getData() {
        // A null data gives a new default DataBean on every call. That object is not stored, so
        // setters called on it are lost and two calls return different objects. Every getter of
        // the default yields "", 0, 0.0 or an empty list, and getHeadImage yields "" with no
        // prefix.
        return data == null ? new DataBean() : data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Has only the implicit no-argument constructor, which getData relies on for its fallback; all
     * fields start as null, 0 or 0.0.
     */
    public static class DataBean {
        /**
         * antiStatus :
         * auditTime : 0
         * cancelTime : 0
         * companyName :
         * consignor :
         * endTime : 0
         * evaluationList : []
         * flag : 0
         * flag1 : 0
         * freight : 0
         * goodList : []
         * headImage :
         * isPing : N
         * money : 0
         * orderCode :
         * orderCodeDisplay :
         * payer : 0
         * pickupCity :
         * reasonDes :
         * recTime : 0
         * receiverAddr :
         * receiverId : 0
         * receiverName :
         * reciverLatitude :
         * reciverLongitude :
         * releaseTime : 0
         * repulseReason :
         * shipermentTime : 0
         * shipperAddr :
         * shipperId : 0
         * shipperLatitude :
         * shipperLongitude :
         * shippingName :
         * signName :
         * status : 0
         * temp1 : 0
         * totalFreight : 0
         * unloadCity :
         * userName :
         * vehicleNumber :
         * waybillCodeDisplay :
         * waybill_code :
         */

        private String antiStatus;
        private String companyName;
        private String consignor;
        /**
         * flag and flag1 are plain ints, read back as stored and 0 when unset; no code here gives
         * them a meaning.
         */
        private int flag;
        private int flag1;
        /**
         * freight, money, totalFreight and intransCostMoney are independent doubles. Nothing here
         * sums them or checks them against each other or against coreCost, so totalFreight holds
         * only what was set.
         */
        private double freight;
        private String headImage;
        /**
         * Held as free text. An unset value reads as "", so a check such as
         * "N".equals(getIsPing()) is false both for "" and for any other value.
         */
        private String isPing;
        private double money;
        private String orderCode;
        private String orderCodeDisplay;
        private int payer;
        private String pickupCity;
        private String reasonDes;
        /**
         * recTime and shipermentTime are Strings here, while YunDanBean.DataBean holds its times
         * as longs. Converting between the two needs parsing, and an unset value here reads as "".
         */
        private String recTime;
        private String receiverAddr;
        /**
         * receiverId and shipperId read 0 when never set, so a 0 may mean the id was never set.
         */
        private int receiverId;
        private String receiverName;
        /**
         * Coordinates are kept as text and their getters return "" when unset.
         * Double.parseDouble("") throws NumberFormatException, so callers check for empty before
         * parsing.
         */
        private String reciverLatitude;
        private String reciverLongitude;
        private String shipermentTime;
        private String shipperAddr;
        private int shipperId;
        private String shipperLatitude;
        private String shipperLongitude;
        private String shippingName;
        private String signName;
        /**
         * status is an int here but a String in YunDanBean.DataBean, so the two cannot be compared
         * directly.
         */
        private int status;
        private int temp1;
        private double totalFreight;
        private String unloadCity;
        private String userName;
        private String vehicleNumber;
        private String waybillCodeDisplay;
        /**
         * The underscore in the name carries into getWaybill_code and setWaybill_code.
         */
        private String waybill_code;
        /**
         * The three lists are stored by reference. A list that was set can be changed through its
         * getter, while a null one yields a new, unstored empty list each time.
         */
        private List<DetailFujiafeiBean> coreCost;
        private List<YunDanDetailGoodsVo> goodList;
        private List<EvaluateBean> evaluationList;
        private double intransCostMoney;

        public String getAntiStatus() {
            return TextUtils.isEmpty(antiStatus) ? "" : antiStatus;
        }

        public String getCompanyName() {
            return TextUtils.isEmpty(companyName) ? "" : companyName;
        }

        public String getConsignor() {
            return TextUtils.isEmpty(consignor) ? "" : consignor;
        }


        public int getFlag() {
            return flag;
        }

        public int getFlag1() {
            return flag1;
        }

        public double getFreight() {
            return freight;
        }


        public String getHeadImage() {
            // Builds a full address only for a non-empty path. With headImage "a.png" the result
            // is Ids.URL_PIC + "a.png"; with null or "" it is "" without the prefix. The value
            // does not round-trip: passing it back to setHeadImage would add the prefix twice on
            // the next read.
            return TextUtils.isEmpty(headImage) ? "" : Ids.URL_PIC + headImage;
        }

        public String getIsPing() {
            // Returns the stored text unchanged; no mapping to a boolean happens here.
            return TextUtils.isEmpty(isPing) ? "" : isPing;
        }

        public double getMoney() {
            return money;
        }

        public String getOrderCode() {
            return TextUtils.isEmpty(orderCode) ? "" : orderCode;
        }

        public String getOrderCodeDisplay() {
            // Independent of orderCode: an unset display code reads "" even when orderCode is set.
            return TextUtils.isEmpty(orderCodeDisplay) ? "" : orderCodeDisplay;
        }

        public int getPayer() {
            // Returned as stored, 0 when unset; no code here maps its values.
            return payer;
        }

        public String getPickupCity() {
            return TextUtils.isEmpty(pickupCity) ? "" : pickupCity;
        }

        public String getReasonDes() {
            return TextUtils.isEmpty(reasonDes) ? "" : reasonDes;
        }

        public String getRecTime() {
            // Returns the stored text as it is; no time conversion is applied.
            return TextUtils.isEmpty(recTime) ? "" : recTime;
        }

        public String getReceiverAddr() {
            return TextUtils.isEmpty(receiverAddr) ? "" : receiverAddr;
        }

        public int getReceiverId() {
            return receiverId;
        }

        public String getReceiverName() {
            return TextUtils.isEmpty(receiverName) ? "" : receiverName;
        }

        public String getReciverLatitude() {
            return TextUtils.isEmpty(reciverLatitude) ? "" : reciverLatitude;
        }

        public String getReciverLongitude() {
            return TextUtils.isEmpty(reciverLongitude) ? "" : reciverLongitude;
        }


        public String getShipermentTime() {
            return TextUtils.isEmpty(shipermentTime) ? "" : shipermentTime;
        }

        public String getShipperAddr() {
            return TextUtils.isEmpty(shipperAddr) ? "" : shipperAddr;
        }

        public int getShipperId() {
            return shipperId;
        }

        public String getShipperLatitude() {
            return TextUtils.isEmpty(shipperLatitude) ? "" : shipperLatitude;
        }

        public String getShipperLongitude() {
            return TextUtils.isEmpty(shipperLongitude) ? "" : shipperLongitude;
        }

        public String getShippingName() {
            return TextUtils.isEmpty(shippingName) ? "" : shippingName;
        }

        public String getSignName() {
            // Like every text getter here, this maps null or empty to "" and returns any other
            // value unchanged, whitespace included.
            return TextUtils.isEmpty(signName) ? "" : signName;
        }

        public int getStatus() {
            return status;
        }

        public int getTemp1() {
            return temp1;
        }

        public double getTotalFreight() {
            return totalFreight;
        }

        public String getUnloadCity() {
            return TextUtils.isEmpty(unloadCity) ? "" : unloadCity;
        }

        public String getUserName() {
            return TextUtils.isEmpty(userName) ? "" : userName;
        }

        public String getVehicleNumber() {
            return TextUtils.isEmpty(vehicleNumber) ? "" : vehicleNumber;
        }

        public String getWaybillCodeDisplay() {
            return TextUtils.isEmpty(waybillCodeDisplay) ? "" : waybillCodeDisplay;
        }

        public String getWaybill_code() {
            // Returns "" when unset. It does not fall back to waybillCodeDisplay, and
            // getWaybillCodeDisplay does not fall back to it.
            return TextUtils.isEmpty(waybill_code) ? "" : waybill_code;
        }

        public List<DetailFujiafeiBean> getCoreCost() {
            // Each read of a null list makes a new ArrayList, so getCoreCost() == getCoreCost() is
            // false while coreCost is null.
            return coreCost == null ? new ArrayList<>() : coreCost;
        }

        public List<YunDanDetailGoodsVo> getGoodList() {
            return goodList == null ? new ArrayList<>() : goodList;
        }

        public List<EvaluateBean> getEvaluationList() {
            return evaluationList == null ? new ArrayList<>() : evaluationList;
        }

        /**
         * A plain double, 0.0 when unset, like the other amounts.
         */
        public double getIntransCostMoney() {
            return intransCostMoney;
        }

        public void setCoreCost(List<DetailFujiafeiBean> coreCost) {
            this.coreCost = coreCost;
        }

        public void setGoodList(List<YunDanDetailGoodsVo> goodList) {
            this.goodList = goodList;
        }

        public void setEvaluationList(List<EvaluateBean> evaluationList) {
            this.evaluationList = evaluationList;
        }

        public void setIntransCostMoney(double intransCostMoney) {
            this.intransCostMoney = intransCostMoney;
        }

        public void setAntiStatus(String antiStatus) {
            this.antiStatus = antiStatus;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setConsignor(String consignor) {
            this.consignor = consignor;
        }


        public void setFlag(int flag) {
            this.flag = flag;
        }

        public void setFlag1(int flag1) {
            this.flag1 = flag1;
        }

        public void setFreight(double freight) {
            this.freight = freight;
        }


        public void setHeadImage(String headImage) {
            // Takes the path without Ids.URL_PIC, since getHeadImage adds it.
            this.headImage = headImage;
        }

        public void setIsPing(String isPing) {
            this.isPing = isPing;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public void setOrderCodeDisplay(String orderCodeDisplay) {
            this.orderCodeDisplay = orderCodeDisplay;
        }

        public void setPayer(int payer) {
            this.payer = payer;
        }

        public void setPickupCity(String pickupCity) {
            this.pickupCity = pickupCity;
        }

        public void setReasonDes(String reasonDes) {
            this.reasonDes = reasonDes;
        }

        public void setRecTime(String recTime) {
            // Accepts any text; no format is checked.
            this.recTime = recTime;
        }

        public void setReceiverAddr(String receiverAddr) {
            this.receiverAddr = receiverAddr;
        }

        public void setReceiverId(int receiverId) {
            this.receiverId = receiverId;
        }

        public void setReceiverName(String receiverName) {
            this.receiverName = receiverName;
        }

        public void setReciverLatitude(String reciverLatitude) {
            this.reciverLatitude = reciverLatitude;
        }

        public void setReciverLongitude(String reciverLongitude) {
            this.reciverLongitude = reciverLongitude;
        }


        public void setShipermentTime(String shipermentTime) {
            this.shipermentTime = shipermentTime;
        }

        public void setShipperAddr(String shipperAddr) {
            this.shipperAddr = shipperAddr;
        }

        public void setShipperId(int shipperId) {
            this.shipperId = shipperId;
        }

        public void setShipperLatitude(String shipperLatitude) {
            this.shipperLatitude = shipperLatitude;
        }

        public void setShipperLongitude(String shipperLongitude) {
            this.shipperLongitude = shipperLongitude;
        }

        public void setShippingName(String shippingName) {
            this.shippingName = shippingName;
        }

        public void setSignName(String signName) {
            this.signName = signName;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTemp1(int temp1) {
            this.temp1 = temp1;
        }

        public void setTotalFreight(double totalFreight) {
            this.totalFreight = totalFreight;
        }

        public void setUnloadCity(String unloadCity) {
            this.unloadCity = unloadCity;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setVehicleNumber(String vehicleNumber) {
            this.vehicleNumber = vehicleNumber;
        }

        public void setWaybillCodeDisplay(String waybillCodeDisplay) {
            this.waybillCodeDisplay = waybillCodeDisplay;
        }

        public void setWaybill_code(String waybill_code) {
            this.waybill_code = waybill_code;
        }

    }
}
