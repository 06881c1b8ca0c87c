package com.bravavik.baselibrary.bean.info;

import com.bravavik.baselibrary.base.Base;

/**
 * Answer to an SMS request: only the message is read.
 */
public class MobileBean extends Base {
}
