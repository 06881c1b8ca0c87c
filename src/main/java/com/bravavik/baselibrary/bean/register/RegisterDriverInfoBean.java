/*
 * Holds a driver's stored profile as one DataBean: name, phone, ID card and driving licence
 * numbers with validity dates, the licence image path, bank name and code, and a pay type. getData
 * falls back to a new blank DataBean, and every String getter maps null or empty to "". A missing
 * or partly filled record therefore reads as empty strings and a pay type of 0. It has the same
 * person fields as RegisterPersonBean without the password, plus the bank fields.
 */
package com.bravavik.baselibrary.bean.register;

import android.text.TextUtils;

import com.bravavik.baselibrary.base.Base;

public class RegisterDriverInfoBean extends Base {

    private DataBean data;

    /**
     * The fallback is not stored on this object, so setters called on it do not change what a
     * later getData returns.
     */
    public DataBean getData() {
        return data == null ? new DataBean() : data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The bank fields have no counterpart in RegisterPersonBean, so copying this record into
         * one drops them.
         */
        private String bankCode;
        private String bankName;
        private String driverLicense;
        private String driverLicensePath;
        /**
         * Validity dates are plain strings and are not parsed or compared here.
         */
        private String driverValidityDate;
        private String idCard;
        private String idCardValidityDate;
        /**
         * An int with no fallback, where 0 is both the default and a possible set value.
         */
        private int payType;
        private String userName;
        private String userPhone;

        public String getBankCode() {
            return TextUtils.isEmpty(bankCode) ? "" : bankCode;
        }

        public String getBankName() {
            return TextUtils.isEmpty(bankName) ? "" : bankName;
        }

        public String getDriverLicense() {
            return TextUtils.isEmpty(driverLicense) ? "" : driverLicense;
        }

        public String getDriverLicensePath() {
            return TextUtils.isEmpty(driverLicensePath) ? "" : driverLicensePath;
        }

        public String getDriverValidityDate() {
            return TextUtils.isEmpty(driverValidityDate) ? "" : driverValidityDate;
        }

        public String getIdCard() {
            return TextUtils.isEmpty(idCard) ? "" : idCard;
        }

        public String getIdCardValidityDate() {
            return TextUtils.isEmpty(idCardValidityDate) ? "" : idCardValidityDate;
        }

        public int getPayType() {
            return payType;
        }

        public String getUserName() {
            return TextUtils.isEmpty(userName) ? "" : userName;
        }

        public String getUserPhone() {
            return TextUtils.isEmpty(userPhone) ? "" : userPhone;
        }

        public void setBankCode(String bankCode) {
            this.bankCode = bankCode;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public void setDriverLicense(String driverLicense) {
            this.driverLicense = driverLicense;
        }

        public void setDriverLicensePath(String driverLicensePath) {
            this.driverLicensePath = driverLicensePath;
        }

        public void setDriverValidityDate(String driverValidityDate) {
            this.driverValidityDate = driverValidityDate;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public void setIdCardValidityDate(String idCardValidityDate) {
            this.idCardValidityDate = idCardValidityDate;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }
    }
}
