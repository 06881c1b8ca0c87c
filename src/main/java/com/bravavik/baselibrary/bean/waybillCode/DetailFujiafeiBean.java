/*
 * Serializable pair of a cost name and a double money amount. getCostName returns "" for a null or
 * empty name, and money defaults to 0.0.
 */
package com.bravavik.baselibrary.bean.waybillCode;

import android.text.TextUtils;

import java.io.Serializable;

public class DetailFujiafeiBean implements Serializable {

    private String costName;
    private double money;

    public String getCostName() {
        return TextUtils.isEmpty(costName) ? "" : costName;
    }

    public double getMoney() {
        return money;
    }

    public void setCostName(String costName) {
        this.costName = costName;
    }

    public void setMoney(double money) {
        this.money = money;
    }
}
