package com.bravavik.baselibrary.net;

import android.content.Context;

import com.bravavik.baselibrary.base.Base;
import com.bravavik.baselibrary.base.BaseView;
import com.bravavik.baselibrary.bean.grabbingandbidding.BiddingRequestBean;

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

    // ---- tenders (招投标)
    public CommonObserver<?> queryBiddingList(BiddingRequestBean bean, BaseView view, int requestCode) {
        return request(service().queryBiddingList(bean), view, requestCode, false);
    }

    public CommonObserver<?> queryBiddingDetail(String token, String tenderCode, BaseView view, int requestCode) {
        return request(service().queryBiddingDetail(token, tenderCode), view, requestCode, false);
    }

    /** One page of 20 bids. */
    public CommonObserver<?> queryBiddingLogisticsList(String token, String tenderCode, int sort, int startPage, BaseView view, int requestCode) {
        return request(service().queryBiddingLogisticsList(token, tenderCode, sort, startPage, 20), view, requestCode, false);
    }

    public CommonObserver<?> companyBidding(String token, String tenderCode, String freightFormula, BaseView view, int requestCode) {
        return request(service().companyBidding(token, tenderCode, freightFormula), view, requestCode, false);
    }

    public CommonObserver<?> sureBiddingPrice(String token, String tenderCode, String freightFormula, String companyId, int status, BaseView view, int requestCode) {
        return request(service().sureBiddingPrice(token, tenderCode, freightFormula, companyId, status), view, requestCode, false);
    }

    public CommonObserver<?> deleteBidding(String token, String tenderCode, BaseView view, int requestCode) {
        return request(service().deleteBidding(token, tenderCode), view, requestCode, false);
    }
}
