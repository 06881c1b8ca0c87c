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

    // ---- grab orders
    public CommonObserver<?> queryGrabbingList(com.bravavik.baselibrary.bean.grabbingandbidding.GrabbingRequestBean bean, BaseView view, int requestCode) {
        return request(service().queryGrabbingList(bean), view, requestCode, false);
    }

    public CommonObserver<?> queryGrabbingDetail(String token, String grabOrderCode, String orderCode, BaseView view, int requestCode) {
        return request(service().queryGrabbingDetail(token, grabOrderCode, orderCode), view, requestCode, false);
    }

    public CommonObserver<?> queryGrabbingDriverList(String token, String grabOrderCode, int sort, int startPage, BaseView view, int requestCode) {
        return request(service().queryGrabbingDriverList(token, grabOrderCode, sort, startPage, 20), view, requestCode, false);
    }

    public CommonObserver<?> sureGrabbingPrice(String token, String grabOrderCode, String dealPrice, String driverId, int status, BaseView view, int requestCode) {
        return request(service().sureGrabbingPrice(token, grabOrderCode, dealPrice, driverId, status), view, requestCode, false);
    }

    public CommonObserver<?> deleteGrabbing(String token, String grabOrderCode, BaseView view, int requestCode) {
        return request(service().deleteGrabbing(token, grabOrderCode), view, requestCode, false);
    }

    public CommonObserver<?> issueGrabbing(com.bravavik.baselibrary.bean.grabbingandbidding.IssueGrabbingBean bean, BaseView view, int requestCode, boolean showLoading) {
        return request(service().issueGrabbing(bean), view, requestCode, showLoading);
    }
}
