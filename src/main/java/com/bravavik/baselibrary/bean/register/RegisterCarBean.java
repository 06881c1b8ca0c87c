/*
 * Carries the vehicle registration form as flat fields: plate numbers, licence and permit numbers
 * with their image paths and start and expiry times, weights, axle count, owner, type and a token.
 * It does not extend Base and holds no nested data, and RegisterCarResponseBean wraps it as its
 * data. Every String getter returns "" in place of null or empty, so callers can read any field
 * without a null check. The two int fields read 0 until set.
 */
package com.bravavik.baselibrary.bean.register;

import android.text.TextUtils;

public class RegisterCarBean {

    private String adeline;//              车辆挂靠
    private String dangerCard;//           危险品运输许可证
    /**
     * Each card number has a matching Path field holding its image path. The road and vehicle
     * licences also carry start and expire times.
     */
    private String dangerCardPath;
    private String roadCard;//             道路运输经营许可证
    /**
     * Start and expiry times are kept as strings. Nothing here parses or orders them, so a start
     * after the expiry is not rejected.
     */
    private String roadCardExpireTime;
    private String roadCardPath;
    private String roadCardStartTime;
    private String roadRunCard;//          车辆行驶证
    private String roadRunCardPath;
    /**
     * Weight, axle count and tonnage are Strings, so any numeric check or conversion happens
     * outside this class.
     */
    private String selfWeight;//           车辆自重
    /**
     * Sent along with the form fields. getToken gives "" rather than null when it is unset.
     */
    private String token;//                token
    private String trailerNumber;//        牵引车车牌
    /**
     * Ints default to 0, so an unset type or colour cannot be told apart from an explicit 0.
     */
    private int type;//                    会员类型
    private String vehicleAxis;//          车辆轴数
    private int vehicleColor;//            车头颜色(车牌颜色)
    private String vehicleLicense;//       道路运输证
    private String vehicleLicenseExpireTime;
    private String vehicleLicensePath;
    private String vehicleLicenseStartTime;
    private String vehicleNumber;//        车头车牌号
    private String vehicleOwner;//         车辆所有人
    private String vehicleParam;//         车辆参数
    private String vehicleTonnage;//       车辆载重
    /**
     * Held as a String here, while CarTypeBean.DataBean keeps the same id as an int. Copying a
     * picker choice in needs a conversion such as String.valueOf.
     */
    private String vehicleTypeClassId;//      车辆种类
    /**
     * Class id and name are stored separately, so setting one does not update the other. Keep them
     * in step when a picker choice changes.
     */
    private String vehicleTypeClassName;//      车辆种类
    private String vehicleTypeName;//      车辆型号

    /**
     * Each String getter uses TextUtils.isEmpty, which is true for null and for a zero-length
     * string, so both read back as "". A string of spaces is returned as it is.
     */
    public String getAdeline() {
        return TextUtils.isEmpty(adeline) ? "" : adeline;
    }

    public String getDangerCard() {
        return TextUtils.isEmpty(dangerCard) ? "" : dangerCard;
    }

    public String getDangerCardPath() {
        return TextUtils.isEmpty(dangerCardPath) ? "" : dangerCardPath;
    }

    public String getRoadCard() {
        return TextUtils.isEmpty(roadCard) ? "" : roadCard;
    }

    public String getRoadCardExpireTime() {
        return TextUtils.isEmpty(roadCardExpireTime) ? "" : roadCardExpireTime;
    }

    public String getRoadCardPath() {
        return TextUtils.isEmpty(roadCardPath) ? "" : roadCardPath;
    }

    public String getRoadCardStartTime() {
        return TextUtils.isEmpty(roadCardStartTime) ? "" : roadCardStartTime;
    }

    public String getRoadRunCard() {
        return TextUtils.isEmpty(roadRunCard) ? "" : roadRunCard;
    }

    public String getRoadRunCardPath() {
        return TextUtils.isEmpty(roadRunCardPath) ? "" : roadRunCardPath;
    }

    public String getSelfWeight() {
        return TextUtils.isEmpty(selfWeight) ? "" : selfWeight;
    }

    public String getToken() {
        return TextUtils.isEmpty(token) ? "" : token;
    }

    public String getTrailerNumber() {
        return TextUtils.isEmpty(trailerNumber) ? "" : trailerNumber;
    }

    /**
     * Int getters return the stored value directly, with no fallback.
     */
    public int getType() {
        return type;
    }

    public String getVehicleAxis() {
        return TextUtils.isEmpty(vehicleAxis) ? "" : vehicleAxis;
    }

    public int getVehicleColor() {
        return vehicleColor;
    }

    public String getVehicleLicense() {
        return TextUtils.isEmpty(vehicleLicense) ? "" : vehicleLicense;
    }

    public String getVehicleLicenseExpireTime() {
        return TextUtils.isEmpty(vehicleLicenseExpireTime) ? "" : vehicleLicenseExpireTime;
    }

    public String getVehicleLicensePath() {
        return TextUtils.isEmpty(vehicleLicensePath) ? "" : vehicleLicensePath;
    }

    public String getVehicleLicenseStartTime() {
        return TextUtils.isEmpty(vehicleLicenseStartTime) ? "" : vehicleLicenseStartTime;
    }

    public String getVehicleNumber() {
        return TextUtils.isEmpty(vehicleNumber) ? "" : vehicleNumber;
    }

    public String getVehicleOwner() {
        return TextUtils.isEmpty(vehicleOwner) ? "" : vehicleOwner;
    }

    public String getVehicleParam() {
        return TextUtils.isEmpty(vehicleParam) ? "" : vehicleParam;
    }

    public String getVehicleTonnage() {
        return TextUtils.isEmpty(vehicleTonnage) ? "" : vehicleTonnage;
    }

    public String getVehicleTypeClassId() {
        return TextUtils.isEmpty(vehicleTypeClassId) ? "" : vehicleTypeClassId;
    }

    public String getVehicleTypeClassName() {
        return TextUtils.isEmpty(vehicleTypeClassName) ? "" : vehicleTypeClassName;
    }

    public String getVehicleTypeName() {
        return TextUtils.isEmpty(vehicleTypeName) ? "" : vehicleTypeName;
    }

    /**
     * Setters store values unchecked, including null, which the matching getter then turns into
     * "".
     */
    public void setAdeline(String adeline) {
        this.adeline = adeline;
    }

    public void setDangerCard(String dangerCard) {
        this.dangerCard = dangerCard;
    }

    public void setDangerCardPath(String dangerCardPath) {
        this.dangerCardPath = dangerCardPath;
    }

    public void setRoadCard(String roadCard) {
        this.roadCard = roadCard;
    }

    public void setRoadCardExpireTime(String roadCardExpireTime) {
        this.roadCardExpireTime = roadCardExpireTime;
    }

    public void setRoadCardPath(String roadCardPath) {
        this.roadCardPath = roadCardPath;
    }

    public void setRoadCardStartTime(String roadCardStartTime) {
        this.roadCardStartTime = roadCardStartTime;
    }

    public void setRoadRunCard(String roadRunCard) {
        this.roadRunCard = roadRunCard;
    }

    public void setRoadRunCardPath(String roadRunCardPath) {
        this.roadRunCardPath = roadRunCardPath;
    }

    public void setSelfWeight(String selfWeight) {
        this.selfWeight = selfWeight;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTrailerNumber(String trailerNumber) {
        this.trailerNumber = trailerNumber;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVehicleAxis(String vehicleAxis) {
        this.vehicleAxis = vehicleAxis;
    }

    public void setVehicleColor(int vehicleColor) {
        this.vehicleColor = vehicleColor;
    }

    public void setVehicleLicense(String vehicleLicense) {
        this.vehicleLicense = vehicleLicense;
    }

    public void setVehicleLicenseExpireTime(String vehicleLicenseExpireTime) {
        this.vehicleLicenseExpireTime = vehicleLicenseExpireTime;
    }

    public void setVehicleLicensePath(String vehicleLicensePath) {
        this.vehicleLicensePath = vehicleLicensePath;
    }

    public void setVehicleLicenseStartTime(String vehicleLicenseStartTime) {
        this.vehicleLicenseStartTime = vehicleLicenseStartTime;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public void setVehicleOwner(String vehicleOwner) {
        this.vehicleOwner = vehicleOwner;
    }

    public void setVehicleParam(String vehicleParam) {
        this.vehicleParam = vehicleParam;
    }

    public void setVehicleTonnage(String vehicleTonnage) {
        this.vehicleTonnage = vehicleTonnage;
    }

    /**
     * Takes the id as text, and the value is not checked against any picker list.
     */
    public void setVehicleTypeClassId(String vehicleTypeClassId) {
        this.vehicleTypeClassId = vehicleTypeClassId;
    }

    public void setVehicleTypeClassName(String vehicleTypeClassName) {
        this.vehicleTypeClassName = vehicleTypeClassName;
    }

    public void setVehicleTypeName(String vehicleTypeName) {
        this.vehicleTypeName = vehicleTypeName;
    }
}
