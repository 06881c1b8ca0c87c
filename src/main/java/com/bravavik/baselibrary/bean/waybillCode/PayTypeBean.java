/*
 * A response that carries only the inherited code, msg and desc fields.
 */
package com.bravavik.baselibrary.bean.waybillCode;

import com.bravavik.baselibrary.base.Base;

public class PayTypeBean extends Base {
}
