/*
 * A response that carries only the inherited code, msg and desc.
 */
package com.bravavik.baselibrary.bean.order;

import com.bravavik.baselibrary.base.Base;

public class Cbean extends Base {
}
