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

    // ---- orders and publishing a waybill

    public CommonObserver<?> querySendInformation(String token, BaseView view, int requestCode) {
        return request(service().querySendInformation(token), view, requestCode, false);
    }

    public CommonObserver<?> queryTakeInformation(String token, BaseView view, int requestCode) {
        return request(service().queryTakeInformation(token), view, requestCode, false);
    }

    /** One page of 20 orders. */
    public CommonObserver<?> queryOrderInformation(String shipperId, String receiverId, String timeFlag, String delopyState, int startPage,
                                                   String token, String startTime, String endTime, String orderCode, String lCompanyId,
                                                   BaseView view, int requestCode) {
        return request(service().queryOrderInformation(shipperId, receiverId, timeFlag, delopyState, 20, startPage, token, startTime,
                endTime, orderCode, lCompanyId), view, requestCode, false);
    }

    public CommonObserver<?> queryOrderInfo(String token, String orderCode, BaseView view, int requestCode) {
        return request(service().queryOrderInfo(token, orderCode), view, requestCode, false);
    }

    public CommonObserver<?> selectAllParameter(String token, BaseView view, int requestCode) {
        return request(service().selectAllParameter(token), view, requestCode, false);
    }

    public CommonObserver<?> withSingle2(String faBuData, String token, String type, String orderCode, BaseView view, int requestCode, boolean showLoading) {
        return request(service().withSingle2(faBuData, token, type, orderCode), view, requestCode, showLoading);
    }

    /** operType: 1 query, 2 add, 3 edit, 4 delete. */
    public CommonObserver<?> freightAddressHistory(String id, String token, String type, String address, String street, String operType,
                                                   BaseView view, int requestCode) {
        return request(service().freightAddressHistory(id, token, type, address, street, operType), view, requestCode, false);
    }

    /** operType: 1 query, 2 add, 3 set default, 4 delete. */
    public CommonObserver<?> orderFreightFormula(String companyId, String formulaId, String formula, String operType, BaseView view, int requestCode) {
        return request(service().orderFreightFormula(companyId, formulaId, formula, operType), view, requestCode, false);
    }

    /** operType: 1 query, 2 add, 4 delete. */
    public CommonObserver<?> payTypeData(String id, String token, String typeName, String operType, BaseView view, int requestCode, boolean showLoading) {
        return request(service().payTypeData(id, token, typeName, operType), view, requestCode, showLoading);
    }
}
