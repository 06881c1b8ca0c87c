/*
 * Wraps one company's profile in two nested layers. The outer object holds a DataBeanX with name,
 * address, phone, three int flags and a count, and that in turn holds a DataBean of score and rate
 * doubles. Both getData methods return a new empty object when the field is null. A chain such as
 * getData().getData().getScore() therefore reads 0.0 instead of throwing when either layer is
 * missing.
 */
package com.bravavik.baselibrary.bean.yunlichi;

import android.text.TextUtils;

import com.bravavik.baselibrary.base.Base;

public class ShowWuiuCompanyBean extends Base {


    private DataBeanX data;

    public DataBeanX getData() {
        // The substitute DataBeanX is not kept, so setters called on it do not change this bean.
        return data==null?new DataBeanX():data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX {

        private String companyName;
        private String address;
        private String userPhone;
        /**
         * qualFlag, dangerFlag and roadFlag are ints read back as stored, 0 when never set; the
         * class attaches no meaning to their values.
         */
        private int qualFlag;
        private int dangerFlag;
        private int roadFlag;
        private DataBean data;
        /**
         * count is returned as stored; nothing here ties it to the size of any list.
         */
        private int count;

        public String getAddress() {
            return TextUtils.isEmpty(address)?"":address;
        }

        public String getCompanyName() {
            return TextUtils.isEmpty(companyName)?"":companyName;
        }

        public int getCount() {
            return count;
        }

        public int getDangerFlag() {
            return dangerFlag;
        }

        public DataBean getData() {
            // Falls back to a fresh DataBean, whose four getters then all return 0.0.
            return data==null?new DataBean():data;
        }

        public int getQualFlag() {
            return qualFlag;
        }

        public int getRoadFlag() {
            return roadFlag;
        }

        public String getUserPhone() {
            return TextUtils.isEmpty(userPhone)?"":userPhone;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setDangerFlag(int dangerFlag) {
            this.dangerFlag = dangerFlag;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public void setQualFlag(int qualFlag) {
            this.qualFlag = qualFlag;
        }

        public void setRoadFlag(int roadFlag) {
            this.roadFlag = roadFlag;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        /**
         * Innermost layer of plain doubles, with no defaults beyond Java's 0.0 and no range checks
         * on score or the rates.
         */
        public static class DataBean {

            private double score;
            private double arrivalRate;
            private double deliveryRate;
            private double vehicleAverageLoadfactor;

            public double getArrivalRate() {
                return arrivalRate;
            }

            public double getDeliveryRate() {
                return deliveryRate;
            }

            public double getScore() {
                return score;
            }

            public double getVehicleAverageLoadfactor() {
                return vehicleAverageLoadfactor;
            }

            public void setArrivalRate(double arrivalRate) {
                this.arrivalRate = arrivalRate;
            }

            public void setDeliveryRate(double deliveryRate) {
                this.deliveryRate = deliveryRate;
            }

            public void setScore(double score) {
                this.score = score;
            }

            public void setVehicleAverageLoadfactor(double vehicleAverageLoadfactor) {
                this.vehicleAverageLoadfactor = vehicleAverageLoadfactor;
            }
        }
    }
}
