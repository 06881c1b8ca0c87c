/*
 * Describes one company: id, name, vehicle count and score as strings, delivery, arrival and
 * average load rates as doubles, an int flag, and the company's vehicles as a list of
 * CommonCarBean. Getters fill in defaults, so absent data reads as "", "0" or an empty list.
 */
package com.bravavik.baselibrary.bean.yunlichi;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonCompanyBean {

    private int flag;
    private String companyId;
    private String companyName;
    private String vehicleNum;
    private double deliveryRate;
    private double arrivalRate;
    private double vehicleAverageLoadfactor;
    private List<CommonCarBean> cars;
    /**
     * Score is held as a string here, whereas CommonCarBean keeps its score as a double; getScore
     * returns "0" when the value is null or empty.
     */
    private String score;

    public double getArrivalRate() {
        return arrivalRate;
    }

    /**
     * A null list yields a new empty ArrayList on each call, so adding to the result when no list
     * was set changes nothing stored.
     */
    public List<CommonCarBean> getCars() {
        return cars == null ? new ArrayList<>() : cars;
    }

    public String getCompanyId() {
        return TextUtils.isEmpty(companyId)?"":companyId;
    }

    public String getCompanyName() {
        return TextUtils.isEmpty(companyName)?"":companyName;
    }

    public double getDeliveryRate() {
        return deliveryRate;
    }

    public int getFlag() {
        return flag;
    }

    public String getScore() {
        return TextUtils.isEmpty(score)?"0":score;
    }

    public double getVehicleAverageLoadfactor() {
        return vehicleAverageLoadfactor;
    }

    public String getVehicleNum() {
        return TextUtils.isEmpty(vehicleNum)?"0":vehicleNum;
    }

    public void setArrivalRate(double arrivalRate) {
        this.arrivalRate = arrivalRate;
    }

    public void setCars(List<CommonCarBean> cars) {
        this.cars = cars;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDeliveryRate(double deliveryRate) {
        this.deliveryRate = deliveryRate;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setVehicleAverageLoadfactor(double vehicleAverageLoadfactor) {
        this.vehicleAverageLoadfactor = vehicleAverageLoadfactor;
    }

    public void setVehicleNum(String vehicleNum) {
        this.vehicleNum = vehicleNum;
    }
}
