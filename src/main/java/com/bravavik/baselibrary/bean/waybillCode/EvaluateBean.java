/*
 * Serializable set of evaluation values: four int fields (carCondition, commentType, serverAtti
 * and timeliness) and a remark string whose getter returns "" for null or empty.
 */
package com.bravavik.baselibrary.bean.waybillCode;

import android.text.TextUtils;

import java.io.Serializable;

public class EvaluateBean implements Serializable {

    /**
     * The int fields default to 0 and are not range-checked here, so any int, including a negative
     * one, is stored as given. A value of 0 also means never set.
     */
    private int carCondition;
    private int commentType;
    private String remark;
    private int serverAtti;
    private int timeliness;

    public int getCarCondition() {
        return carCondition;
    }

    public int getCommentType() {
        return commentType;
    }

    public String getRemark() {
        return TextUtils.isEmpty(remark) ? "" : remark;
    }

    public int getServerAtti() {
        return serverAtti;
    }

    public int getTimeliness() {
        return timeliness;
    }

    public void setCarCondition(int carCondition) {
        this.carCondition = carCondition;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setServerAtti(int serverAtti) {
        this.serverAtti = serverAtti;
    }

    public void setTimeliness(int timeliness) {
        this.timeliness = timeliness;
    }
}
