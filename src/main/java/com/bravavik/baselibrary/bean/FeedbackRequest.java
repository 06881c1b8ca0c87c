/*
 * Holds a request's token, type, abnormal text, content, waybill code and money amount. Every
 * string getter turns null or empty into an empty string, so those reads never yield null.
 */
package com.bravavik.baselibrary.bean;

import android.text.TextUtils;

public class FeedbackRequest {
    private String token;
    private String type;
    private String abnormal;
    private String content;
    private String waybillCode;
    /**
     * A primitive float, so an unset amount reads as 0.0f rather than null.
     */
    private float money;

    public String getAbnormal() {
        // The same isEmpty guard repeats in each string getter below. The setters store values
        // unchanged, including null.
        return TextUtils.isEmpty(abnormal) ? "" : abnormal;
    }

    public String getContent() {
        return TextUtils.isEmpty(content) ? "" : content;
    }

    public float getMoney() {
        return money;
    }

    public String getToken() {
        return TextUtils.isEmpty(token) ? "" : token;
    }

    public String getType() {
        return TextUtils.isEmpty(type) ? "" : type;
    }

    public String getWaybillCode() {
        return TextUtils.isEmpty(waybillCode) ? "" : waybillCode;
    }

    public void setAbnormal(String abnormal) {
        this.abnormal = abnormal;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWaybillCode(String waybillCode) {
        this.waybillCode = waybillCode;
    }
}
