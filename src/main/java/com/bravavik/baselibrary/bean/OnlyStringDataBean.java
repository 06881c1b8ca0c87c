/*
 * A response whose payload is one string in data, next to the inherited code, msg and desc.
 */
package com.bravavik.baselibrary.bean;

import com.bravavik.baselibrary.base.Base;

/**
 * An answer whose data is one string, such as the path of an exported PDF.
 */
public class OnlyStringDataBean extends Base {
    private String data;

    public String getData() {
        return data;
    }
}
