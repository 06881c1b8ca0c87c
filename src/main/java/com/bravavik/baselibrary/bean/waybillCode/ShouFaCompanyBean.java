/*
 * Wraps a three-level structure: the outer bean holds a DataBean, which holds latitude1 and
 * longitude1 plus a CwwlOrderFreightBean of six address and name strings. getData and
 * getCwwlOrderFreight both substitute new empty objects for null. A chain such as
 * getData().getCwwlOrderFreight().getPickupCity() therefore never throws and yields "" when any
 * level is missing. The substitutes are not stored, so writing through such a chain changes
 * nothing; each level has to be attached with its setter.
 */
package com.bravavik.baselibrary.bean.waybillCode;

import android.text.TextUtils;

import com.bravavik.baselibrary.base.Base;

public class ShouFaCompanyBean extends Base {

    private DataBean data;

    public DataBean getData() {
        return data == null ? new DataBean() : data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private CwwlOrderFreightBean cwwlOrderFreight;
        /**
         * The coordinates default to 0.0 when unset, so a missing location and one at 0,0 look
         * alike.
         */
        private double latitude1;
        private double longitude1;

        /**
         * A null cwwlOrderFreight gives a new empty CwwlOrderFreightBean on each call, so values
         * set on it are lost unless it is passed to setCwwlOrderFreight.
         */
        public CwwlOrderFreightBean getCwwlOrderFreight() {
            return cwwlOrderFreight == null ? new CwwlOrderFreightBean() : cwwlOrderFreight;
        }

        public double getLatitude1() {
            return latitude1;
        }

        public double getLongitude1() {
            return longitude1;
        }

        public void setCwwlOrderFreight(CwwlOrderFreightBean cwwlOrderFreight) {
            this.cwwlOrderFreight = cwwlOrderFreight;
        }

        public void setLatitude1(double latitude1) {
            this.latitude1 = latitude1;
        }

        public void setLongitude1(double longitude1) {
            this.longitude1 = longitude1;
        }

        /**
         * Every getter maps null or "" to "", so each of the six fields reads as an empty string
         * when unset.
         */
        public static class CwwlOrderFreightBean {

            private String pickupCity;
            private String receiverAddr;
            private String receiverName;
            private String shipperAddr;
            private String shippingName;
            private String unloadCity;

            public String getPickupCity() {
                return TextUtils.isEmpty(pickupCity) ? "" : pickupCity;
            }

            public String getReceiverAddr() {
                return TextUtils.isEmpty(receiverAddr) ? "" : receiverAddr;
            }

            public String getReceiverName() {
                return TextUtils.isEmpty(receiverName) ? "" : receiverName;
            }

            public String getShipperAddr() {
                return TextUtils.isEmpty(shipperAddr) ? "" : shipperAddr;
            }

            public String getShippingName() {
                return TextUtils.isEmpty(shippingName) ? "" : shippingName;
            }

            public String getUnloadCity() {
                return TextUtils.isEmpty(unloadCity) ? "" : unloadCity;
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

            public void setShipperAddr(String shipperAddr) {
                this.shipperAddr = shipperAddr;
            }

            public void setShippingName(String shippingName) {
                this.shippingName = shippingName;
            }

            public void setUnloadCity(String unloadCity) {
                this.unloadCity = unloadCity;
            }
        }
    }
}
