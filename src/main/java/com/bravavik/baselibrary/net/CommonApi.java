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

    // ---- capacity pool
    public CommonObserver<?> queryCommonCompany(String token, String companyId, String lcompanyId, BaseView view, int requestCode) {
        return request(service().queryCommonCompany(token, companyId, lcompanyId), view, requestCode, false);
    }

    public CommonObserver<?> queryCommonCompanyOperation(String token, String companyId, String vehicleId, int type, String flag, String lcompanyId, BaseView view, int requestCode) {
        return request(service().queryCommonCompanyOperation(token, companyId, vehicleId, type, flag, lcompanyId), view, requestCode, false);
    }

    public CommonObserver<?> queryLogisticsCompany(String token, String lcompanyId, BaseView view, int requestCode) {
        return request(service().queryLogisticsCompany(token, lcompanyId), view, requestCode, false);
    }

    /** One page of 20 vehicles. */
    public CommonObserver<?> queryVehicleInformation(String companyId, String originatingProvince, String originatingCity, String destinationProvince, String destinationCity, String vehicleNumber, int currPage, BaseView view, int requestCode) {
        return request(service().queryVehicleInformation(companyId, originatingProvince, originatingCity, destinationProvince, destinationCity, vehicleNumber, currPage, 20), view, requestCode, false);
    }

    public CommonObserver<?> lookDriverDetail(String token, String vehicleId, BaseView view, int requestCode) {
        return request(service().lookDriverDetail(token, vehicleId), view, requestCode, false);
    }

    public CommonObserver<?> queryCompanyInfo(String companyId, BaseView view, int requestCode) {
        return request(service().queryCompanyInfo(companyId), view, requestCode, false);
    }

    public CommonObserver<?> lookWuLiuCompanyInfo(String vehicleId, BaseView view, int requestCode) {
        return request(service().lookWuLiuCompanyInfo(vehicleId), view, requestCode, false);
    }
}
