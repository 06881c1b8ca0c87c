/*
 * Wraps one DataBean of a driver's profile and summary figures: flags and counts, head image,
 * rates, name, phone and vehicle number. getData and the string getters replace null or empty
 * values with fallbacks: "" for most text, "0.0%" for the three rate fields, and a prefixed
 * address for the image.
 */
package com.bravavik.baselibrary.bean.info;

import android.text.TextUtils;

import com.bravavik.baselibrary.base.Base;
import com.bravavik.baselibrary.constant.Ids;

public class DriverCenterBean extends Base {

    private DataBean data;

    public DataBean getData() {
        // With data null, each call returns a new, unstored DataBean, so values set on it are
        // lost.
        return data == null ? new DataBean() : data;
    }

    public void setData(DataBean dataBean) {
        data = dataBean;
    }

    public static class DataBean {

        private int carInfoFlag;
        private int cogoNum;
        /**
         * count and countfull are doubles while cogoNum is an int; all are returned as stored and
         * read 0 when unset.
         */
        private double count;
        private double countfull;
        private String headImage;
        private String pickUprate;
        private String unloadRate;
        private String userName;
        private String userPhone;
        private String vehicleAverageLoadfactor;
        private String vehicleNumber;

        /**
         * carInfoFlag is an int returned as stored; it reads 0 when the field was never set.
         */
        public int getCarInfoFlag() {
            return carInfoFlag;
        }

        public int getCogoNum() {
            return cogoNum;
        }

        public double getCount() {
            return count;
        }

        public double getCountfull() {
            return countfull;
        }

        public String getHeadImage() {
            // Prefixes Ids.URL_PIC to a non-empty stored value, so "d.jpg" reads as Ids.URL_PIC +
            // "d.jpg", while empty or null returns ""; setHeadImage takes the unprefixed form,
            // since a prefixed value would be prefixed again on read.
            return TextUtils.isEmpty(headImage) ? "" : Ids.URL_PIC + headImage;
        }

        public String getPickUprate() {
            // Empty text becomes "0.0%", the same fallback used by getUnloadRate and
            // getVehicleAverageLoadfactor; non-empty text is passed through unchanged, without
            // adding a percent sign.
            return TextUtils.isEmpty(pickUprate) ? "0.0%" : pickUprate;
        }

        public String getUnloadRate() {
            return TextUtils.isEmpty(unloadRate) ? "0.0%" : unloadRate;
        }

        public String getUserName() {
            return TextUtils.isEmpty(userName) ? "" : userName;
        }

        public String getUserPhone() {
            return TextUtils.isEmpty(userPhone) ? "" : userPhone;
        }

        public String getVehicleAverageLoadfactor() {
            return TextUtils.isEmpty(vehicleAverageLoadfactor) ? "0.0%" : vehicleAverageLoadfactor;
        }

        public String getVehicleNumber() {
            return TextUtils.isEmpty(vehicleNumber) ? "" : vehicleNumber;
        }

        public void setCarInfoFlag(int carInfoFlag) {
            this.carInfoFlag = carInfoFlag;
        }

        public void setCogoNum(int cogoNum) {
            this.cogoNum = cogoNum;
        }

        public void setCount(double count) {
            this.count = count;
        }

        public void setCountfull(double countfull) {
            this.countfull = countfull;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        public void setPickUprate(String pickUprate) {
            this.pickUprate = pickUprate;
        }

        public void setUnloadRate(String unloadRate) {
            this.unloadRate = unloadRate;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        public void setVehicleAverageLoadfactor(String vehicleAverageLoadfactor) {
            this.vehicleAverageLoadfactor = vehicleAverageLoadfactor;
        }

        public void setVehicleNumber(String vehicleNumber) {
            this.vehicleNumber = vehicleNumber;
        }
    }
}
