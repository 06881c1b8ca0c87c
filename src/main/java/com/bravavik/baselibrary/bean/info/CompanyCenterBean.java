/*
 * Wraps one DataBean of a company's profile and summary figures: score, name, head image, money,
 * rates and a count. Its getData and string getters substitute fallbacks for null or empty values,
 * so display code receives non-null text; numeric fields read as 0 when unset.
 */
package com.bravavik.baselibrary.bean.info;

import android.text.TextUtils;

import com.bravavik.baselibrary.base.Base;
import com.bravavik.baselibrary.constant.Ids;

public class CompanyCenterBean extends Base {

    private DataBean data;

    public DataBean getData() {
        // Each call with data null returns a separate new DataBean that is not stored, so setters
        // called on it are lost.
        return data == null ? new DataBean() : data;
    }

    public void setData(DataBean dataBean) {
        data = dataBean;
    }

    public static class DataBean {

        /**
         * avgScore and money are doubles returned as stored, with no rounding or formatting here.
         */
        private double avgScore;
        private String companyName;
        private String headImage;
        private double money;
        private String pickUprate;
        private String unloadRate;
        private String userName;
        private String userPhone;
        private String vehicleAverageLoadfactor;
        private int yunDanCount;

        public double getAvgScore() {
            return avgScore;
        }

        public String getCompanyName() {
            return TextUtils.isEmpty(companyName) ? "" : companyName;
        }

        /**
         * A non-empty stored name is prefixed with Ids.URL_PIC, so "h.png" reads as Ids.URL_PIC +
         * "h.png"; an empty or null value returns "" instead of the bare prefix. The field keeps
         * the unprefixed value, so passing an already prefixed value to setHeadImage would make
         * this getter prefix it twice.
         */
        public String getHeadImage() {
            return TextUtils.isEmpty(headImage) ? "" : Ids.URL_PIC + headImage;
        }

        public double getMoney() {
            return money;
        }

        /**
         * Rate text falls back to "0.0%" when empty; non-empty text is returned unchanged, so a
         * value without a percent sign is not given one. The same rule applies to getUnloadRate
         * and getVehicleAverageLoadfactor.
         */
        public String getPickUprate() {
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

        public int getYunDanCount() {
            return yunDanCount;
        }

        public void setAvgScore(double avgScore) {
            this.avgScore = avgScore;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        public void setMoney(double money) {
            this.money = money;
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

        public void setYunDanCount(int yunDanCount) {
            this.yunDanCount = yunDanCount;
        }
    }
}
