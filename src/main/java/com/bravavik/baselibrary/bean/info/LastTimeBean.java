/*
 * Wraps one DataBean of paired message and time strings for six areas: grab, inventory, order,
 * static, tend and transport. Only getData has a fallback, a new DataBean when data is null; every
 * inner getter returns its field as stored, so any of these strings can be null.
 */
package com.bravavik.baselibrary.bean.info;

import com.bravavik.baselibrary.base.Base;

public class LastTimeBean extends Base {

    private DataBean data;

    public DataBean getData() {
        // The fallback DataBean is created anew on each call and not kept, so setting values on it
        // does not change this bean.
        return data == null ? new DataBean() : data;
    }

    public void setData(DataBean dataBean) {
        data = dataBean;
    }

    public static class DataBean {

        /**
         * Each area has a message field and a time field, both plain strings; nothing here links
         * the two or checks that a time is present when a message is.
         */
        private String grabMsg;
        /**
         * Times are kept as text and never parsed here, so their format is whatever was set;
         * comparing or sorting them by time needs parsing by the caller.
         */
        private String grabTime;
        private String inventoryMsg;
        private String inventoryTime;
        private String orderMsg;
        private String orderTime;
        private String staticMsg;
        private String staticTime;
        private String tendMsg;
        private String tendTime;
        private String transportMsg;
        private String transportTime;

        /**
         * Unlike the guarded getters in the other beans, this getter and every other getter here
         * may return null, so callers must check for null before calling String methods on the
         * result.
         */
        public String getGrabMsg() {
            return grabMsg;
        }

        public String getGrabTime() {
            return grabTime;
        }

        public String getInventoryMsg() {
            return inventoryMsg;
        }

        public String getInventoryTime() {
            return inventoryTime;
        }

        public String getOrderMsg() {
            return orderMsg;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public String getStaticMsg() {
            return staticMsg;
        }

        public String getStaticTime() {
            return staticTime;
        }

        public String getTendMsg() {
            return tendMsg;
        }

        public String getTendTime() {
            return tendTime;
        }

        public String getTransportMsg() {
            return transportMsg;
        }

        public String getTransportTime() {
            return transportTime;
        }

        public void setGrabMsg(String grabMsg) {
            this.grabMsg = grabMsg;
        }

        public void setGrabTime(String grabTime) {
            this.grabTime = grabTime;
        }

        public void setInventoryMsg(String inventoryMsg) {
            this.inventoryMsg = inventoryMsg;
        }

        public void setInventoryTime(String inventoryTime) {
            this.inventoryTime = inventoryTime;
        }

        public void setOrderMsg(String orderMsg) {
            this.orderMsg = orderMsg;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }

        public void setStaticMsg(String staticMsg) {
            this.staticMsg = staticMsg;
        }

        public void setStaticTime(String staticTime) {
            this.staticTime = staticTime;
        }

        public void setTendMsg(String tendMsg) {
            this.tendMsg = tendMsg;
        }

        public void setTendTime(String tendTime) {
            this.tendTime = tendTime;
        }

        public void setTransportMsg(String transportMsg) {
            this.transportMsg = transportMsg;
        }

        public void setTransportTime(String transportTime) {
            this.transportTime = transportTime;
        }
    }
}
