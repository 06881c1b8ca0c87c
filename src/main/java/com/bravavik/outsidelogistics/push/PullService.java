/*
 * Extends JCommonService unchanged, so all behaviour comes from the JPush base service.
 */
package com.bravavik.outsidelogistics.push;

import cn.jpush.android.service.JCommonService;

public class PullService extends JCommonService {
}
