/*
 * Holds the status fields every response bean inherits: code, msg and desc are filled from the
 * server's answer, and only code and msg have setters.
 */
package com.bravavik.baselibrary.base;

/**
 * Fields every server answer carries: code (200 on success), msg and desc. Each response bean
 * extends it.
 */
public class Base {
    private int code;
    public String msg;
    private String desc;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getDesc() {
        return desc;
    }
}
