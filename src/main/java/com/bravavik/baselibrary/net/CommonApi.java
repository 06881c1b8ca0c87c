package com.bravavik.baselibrary.net;

import android.content.Context;

import com.bravavik.baselibrary.base.Base;
import com.bravavik.baselibrary.base.BaseView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The app's requests. Each takes the service's values, then the view that gets the answer, the
 * request code it is handed back with and, optionally, whether the loading dialog shows.
 */
public class CommonApi {
    private static final CommonApi instance = new CommonApi();

    public static CommonApi getInstance() {
        return instance;
    }

    public static CommonApi getInstance(Context context) {
        return instance;
    }

    private static CommonApiService service() {
        return HttpUtils.getService();
    }

    private static <T extends Base> CommonObserver<T> request(Observable<T> observable, BaseView view, int requestCode, boolean showLoading) {
        CommonObserver<T> observer = new CommonObserver<>(view, requestCode, showLoading);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return observer;
    }

    public CommonObserver<?> queryUserList(String phone, String password, String type, String cid, BaseView view, int requestCode, boolean showLoading) {
        return request(service().queryUserlist(phone, password, type, cid), view, requestCode, showLoading);
    }

    public CommonObserver<?> verificationCode(String phone, BaseView view, int requestCode) {
        return request(service().verificationCode(phone), view, requestCode, false);
    }

    public CommonObserver<?> forgetPassword(String phone, BaseView view, int requestCode) {
        return request(service().forgetPassword(phone), view, requestCode, false);
    }

    // ---- waybill detail
    public CommonObserver<?> queryOrderFreight(String waybillCode, String orderCode, BaseView view, int requestCode) {
        return request(service().queryOrderFreight(waybillCode, orderCode), view, requestCode, false);
    }

    public CommonObserver<?> lookFrightInfo(String waybillCode, BaseView view, int requestCode) {
        return request(service().lookFrightInfo(waybillCode), view, requestCode, false);
    }

    public CommonObserver<?> biddingTimerShaft(String token, String tenderCode, BaseView view, int requestCode) {
        return request(service().biddingTimerShaft(token, tenderCode), view, requestCode, false);
    }

    public CommonObserver<?> garbOrderTimerShaft(String token, String grabOrderCode, BaseView view, int requestCode) {
        return request(service().garbOrderTimerShaft(token, grabOrderCode), view, requestCode, false);
    }

    public CommonObserver<?> lookWayException(String waybillCode, BaseView view, int requestCode) {
        return request(service().lookWayException(waybillCode), view, requestCode, false);
    }

    public CommonObserver<?> lookWayPay(String waybillCode, BaseView view, int requestCode) {
        return request(service().lookWayPay(waybillCode), view, requestCode, false);
    }

    public CommonObserver<?> lookDaiShouFear(String waybillCode, BaseView view, int requestCode) {
        return request(service().lookDaiShouFear(waybillCode), view, requestCode, false);
    }

    public CommonObserver<?> lookReceipt(String waybillCode, BaseView view, int requestCode) {
        return request(service().lookReceipt(waybillCode), view, requestCode, false);
    }

    public CommonObserver<?> lookRefuseFreight(String waybillCode, BaseView view, int requestCode) {
        return request(service().lookRefuseFreight(waybillCode), view, requestCode, false);
    }

    public CommonObserver<?> refuseOrderFreight(String token, String reason, String desc, String antiSolve, String waybillCode, BaseView view, int requestCode, boolean showLoading) {
        return request(service().refuseOrderFreight(token, reason, desc, antiSolve, waybillCode), view, requestCode, showLoading);
    }

    public CommonObserver<?> addComment(String token, int shiXiao, int zhuanYe, int attitude, String content, int commentType, String waybillCode, BaseView view, int requestCode) {
        return request(service().addComment(token, shiXiao, zhuanYe, attitude, content, commentType, waybillCode), view, requestCode, false);
    }
}
