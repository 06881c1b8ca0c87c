package com.bravavik.outsidelogistics.push;

import android.content.Context;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

//统计
public class JEventUtils {

    /**
     * QD   渠道
     * ZY  主页
     * DL  登录
     * YLC  运掉车
     * ZBC  早班车
     * DDLB  订单列表
     * YDLB   运单列表
     * YDXQ   运单详情
     * GRZX   个人中心
     */

    public final static String QDC01 = "COMPANY-QDC01";//渠道c
    /**
     * Each string is sent unchanged as the JAnalytics event ID, so editing one starts a separate
     * count instead of continuing the old one.
     */
    public final static String QDC02 = "COMPANY-QDC02";//渠道c
    public final static String QDC03 = "COMPANY-QDC03";//渠道c
    public final static String QDC04 = "COMPANY-QDC04";//渠道c
    public final static String QDC05 = "COMPANY-QDC05";//渠道c

    public final static String ZY01 = "COMPANY-ZY01";//主页
    public final static String ZY02 = "COMPANY-ZY02";//主页
    public final static String ZY03 = "COMPANY-ZY03";//主页
    public final static String ZY04 = "COMPANY-ZY04";//主页

    public final static String DL01 = "COMPANY-DL01";//登录
    public final static String DL02 = "COMPANY-DL02";//登录
    public final static String DL03 = "COMPANY-DL03";//登录

    public final static String YLC01 = "COMPANY-YLC01";//运掉车
    public final static String YLC02 = "COMPANY-YLC02";//运掉车
    public final static String YLC03 = "COMPANY-YLC03";//运掉车
    public final static String YLC04 = "COMPANY-YLC04";//运掉车
    public final static String YLC05 = "COMPANY-YLC05";//运掉车
    public final static String YLC06 = "COMPANY-YLC06";//运掉车
    public final static String YLC07 = "COMPANY-YLC07";//运掉车
    public final static String YLC08 = "COMPANY-YLC08";//运掉车

    /**
     * These two have no page group prefix, but they follow the same COMPANY- naming as every other
     * ID.
     */
    public final static String XGMM = "COMPANY-XGMM";
    public final static String WJMM = "COMPANY-WJMM";

    public final static String ZBC01 = "COMPANY-ZBC01";//早班车
    public final static String ZBC02 = "COMPANY-ZBC02";//早班车
    public final static String ZBC03 = "COMPANY-ZBC03";//早班车
    public final static String ZBC04 = "COMPANY-ZBC04";//早班车
    public final static String ZBC05 = "COMPANY-ZBC05";//早班车

    public final static String DDLB01 = "COMPANY-DDLB01";//订单列表
    public final static String DDLB02 = "COMPANY-DDLB02";//订单列表
    public final static String DDLB03 = "COMPANY-DDLB03";//订单列表
    public final static String DDLB04 = "COMPANY-DDLB04";//订单列表
    public final static String DDLB05 = "COMPANY-DDLB05";//订单列表
    public final static String DDLB06 = "COMPANY-DDLB06";//订单列表
    public final static String DDLB07 = "COMPANY-DDLB07";//订单列表
    public final static String DDLB08 = "COMPANY-DDLB08";//订单列表

    public final static String YDLB01 = "COMPANY-YDLB01";//运单列表
    public final static String YDLB02 = "COMPANY-YDLB02";//运单列表
    public final static String YDLB03 = "COMPANY-YDLB03";//运单列表
    public final static String YDLB04 = "COMPANY-YDLB04";//运单列表
    public final static String YDLB05 = "COMPANY-YDLB05";//运单列表
    public final static String YDLB06 = "COMPANY-YDLB06";//运单列表

    public final static String YDXQ01 = "COMPANY-YDXQ01";//运单详情
    public final static String YDXQ02 = "COMPANY-YDXQ02";//运单详情
    public final static String YDXQ03 = "COMPANY-YDXQ03";//运单详情
    public final static String YDXQ04 = "COMPANY-YDXQ04";//运单详情
    public final static String YDXQ05 = "COMPANY-YDXQ05";//运单详情
    public final static String YDXQ06 = "COMPANY-YDXQ06";//运单详情
    public final static String YDXQ07 = "COMPANY-YDXQ07";//运单详情
    public final static String YDXQ08 = "COMPANY-YDXQ08";//运单详情
    public final static String YDXQ09 = "COMPANY-YDXQ09";//运单详情

    public final static String GRZX01 = "COMPANY-GRZX01";//个人中心
    public final static String GRZX02 = "COMPANY-GRZX02";//个人中心
    public final static String GRZX03 = "COMPANY-GRZX03";//个人中心
    public final static String GRZX04 = "COMPANY-GRZX04";//个人中心
    public final static String GRZX05 = "COMPANY-GRZX05";//个人中心
    public final static String GRZX06 = "COMPANY-GRZX06";//个人中心

    /**
     * Records one count of event eventId per call, with no deduplication, so calling it twice for one
     * user action counts that action twice. Pass one of the constants above so the same action
     * always lands under the same ID.
     */
    public static void onCountEvent(Context context, String eventId) {

        JAnalyticsInterface.onEvent(context, new CountEvent(eventId));

    }


}
