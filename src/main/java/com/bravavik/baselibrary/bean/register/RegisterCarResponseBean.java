/*
 * Wraps a RegisterCarBean as data on a Base. getData returns a new blank RegisterCarBean when none
 * is set, without storing it.
 */
package com.bravavik.baselibrary.bean.register;

import com.bravavik.baselibrary.base.Base;

public class RegisterCarResponseBean extends Base {

    private RegisterCarBean data;

    public RegisterCarBean getData() {
        return data == null ? new RegisterCarBean() : data;
    }

    public void setData(RegisterCarBean data) {
        this.data = data;
    }
}
