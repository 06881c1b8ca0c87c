/*
 * Collects the person registration form: identity, driving licence with image path and validity
 * dates, password, pay type, name and phone. Unlike the other beans in this package, its getters
 * return fields unchanged. Any unset String reads as null, so callers must check before use.
 */
package com.bravavik.baselibrary.bean.register;

public class RegisterPersonBean {

    private String driverLicense;//     驾驶证号
    private String driverLicensePath;
    private String driverValidityDate;//驾驶证有效期
    private String idCard;//            身份证号
    private String idCardValidityDate;//身份证有效期
    /**
     * Stored and returned exactly as given, since this class applies no hashing or checks of its
     * own.
     */
    private String password;//          用户密码
    private int payType;//              支付类型
    private String userName;//          用户名
    private String userPhone;//         手机号

    /**
     * Returns null when unset, whereas RegisterDriverInfoBean.DataBean gives "" for the same
     * field.
     */
    public String getDriverLicense() {
        return driverLicense;
    }

    public String getDriverLicensePath() {
        return driverLicensePath;
    }

    public String getDriverValidityDate() {
        return driverValidityDate;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getIdCardValidityDate() {
        return idCardValidityDate;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Reads 0 until setPayType runs, like the other int fields in this package.
     */
    public int getPayType() {
        return payType;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    /**
     * Setters accept null and empty values without checks, and the getters pass them straight
     * back.
     */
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

    public void setPassword(String password) {
        this.password = password;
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
