/*
 * Carries the JSON extras of a tapped push notification, which Gson fills by field name; type
 * chooses the detail screen and waybillCode is handed to it.
 */
package com.bravavik.outsidelogistics.push;

public class MessageBean {
    private String test;
    private Integer type;
    private String waybillCode;

    public String getTest() {
        return test;
    }

    public Integer getType() {
        return type;
    }

    public String getWaybillCode() {
        return waybillCode;
    }

    public void setTest(String test) {
        this.test = test;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setWaybillCode(String waybillCode) {
        this.waybillCode = waybillCode;
    }
}
