/*
 * Wraps every service call in the same pipeline. Each public method builds an Observable from the
 * HTTP service, subscribes to it on the io scheduler and delivers results on the Android main
 * thread. It returns the CommonObserver that carries the answer to the given view under the given
 * request code. One shared instance is used, and the Context overload of getInstance ignores its
 * argument. Paged queries always send Ids.PAGE_SIZE as the page size, so callers choose only the
 * page number. Most methods fix showLoading to false; only a few pass the caller's choice through.
 */
package com.bravavik.baselibrary.net;

import android.content.Context;
import android.net.Uri;

import com.bravavik.baselibrary.base.Base;
import com.bravavik.baselibrary.base.BaseView;
import com.bravavik.baselibrary.bean.grabbingandbidding.BiddingRequestBean;
import com.bravavik.baselibrary.bean.grabbingandbidding.GrabbingRequestBean;
import com.bravavik.baselibrary.bean.grabbingandbidding.IssueGrabbingBean;
import com.bravavik.baselibrary.bean.statistics.PdfExportBean;
import com.bravavik.baselibrary.constant.Ids;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The app's requests. Each takes the service's values, then the view that gets the answer, the
 * request code it is handed back with and, optionally, whether the loading dialog shows.
 */
public class CommonApi {
    /**
     * Created eagerly when the class loads; CommonApi keeps no per-request state, so one shared
     * instance serves every caller.
     */
    private static final CommonApi instance = new CommonApi();

    public static CommonApi getInstance() {
        return instance;
    }

    /**
     * Returns the same shared instance; the context is never used.
     */
    public static CommonApi getInstance(Context context) {
        return instance;
    }

    /**
     * The service is looked up on every call instead of being cached, so each request uses
     * whatever HttpUtils.getService returns at that moment.
     */
    private static CommonApiService service() {
        return HttpUtils.getService();
    }

    /**
     * Subscribing starts the request at once: the network work runs on the io scheduler, and the
     * observer's callbacks run on the main thread, where views may be touched. Because T extends
     * Base, every answer carries code, msg and desc. The returned observer is the one actually
     * subscribed.
     */
    private static <T extends Base> CommonObserver<T> request(Observable<T> observable, BaseView view, int requestCode, boolean showLoading) {
        // The view, request code and loading flag are handed to the observer, and handling the
        // answer from then on is its job.
        CommonObserver<T> observer = new CommonObserver<>(view, requestCode, showLoading);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return observer;
    }

    /**
     * Passes the caller's showLoading through, unlike most methods here, which always pass false.
     */
    public CommonObserver<?> queryUserList(String phone, String password, String type, String cid, BaseView view, int requestCode, boolean showLoading) {
        return request(service().queryUserlist(phone, password, type, cid), view, requestCode, showLoading);
    }

    /**
     * Sends only the phone number and never shows the loading dialog.
     */
    public CommonObserver<?> verificationCode(String phone, BaseView view, int requestCode) {
        return request(service().verificationCode(phone), view, requestCode, false);
    }

    /**
     * Like verificationCode, only the phone goes out and no loading dialog shows.
     */
    public CommonObserver<?> forgetPassword(String phone, BaseView view, int requestCode) {
        return request(service().forgetPassword(phone), view, requestCode, false);
    }

    /**
     * The service receives the old password, then the new one, then the phone, in the same order
     * as this method's parameters.
     */
    public CommonObserver<?> updatePassWord(String oldPassword, String newPassword, String phone, BaseView view, int requestCode) {
        return request(service().updatePassWord(oldPassword, newPassword, phone), view, requestCode, false);
    }

    public CommonObserver<?> lookCompanyCenter(String token, int type, BaseView view, int requestCode) {
        return request(service().lookCompanyCenter(token, type), view, requestCode, false);
    }

    public CommonObserver<?> queryCompanyInformation(String token, BaseView view, int requestCode) {
        return request(service().queryCompanyInformation(token), view, requestCode, false);
    }

    public CommonObserver<?> lookUserBankInfo(String token, BaseView view, int requestCode) {
        return request(service().lookUserBankInfo(token), view, requestCode, false);
    }

    public CommonObserver<?> queryLastTime(String token, BaseView view, int requestCode) {
        return request(service().queryLastTime(token), view, requestCode, false);
    }

    public CommonObserver<?> homeMessage(String token, int curPage, BaseView view, int requestCode) {
        // The page size is fixed at Ids.PAGE_SIZE and goes before curPage in the service call.
        return request(service().homeMessage(token, Ids.PAGE_SIZE, curPage), view, requestCode, false);
    }

    /**
     * Sends the token and each picture (a file path or a content address) as one form.
     */
    public CommonObserver<?> uploadHeaderPhoto(Context context, List<String> paths, String token, BaseView view, int requestCode) {
        // The token goes first as a plain form field. Each picture then becomes a part named file,
        // so several pictures share one field name.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("token", token);
        for (String path : paths) {
            // A path with no scheme, such as /sdcard/a.jpg, or a file: address is read straight
            // from disk. Any other scheme, such as content:, is opened through the
            // ContentResolver.
            Uri uri = Uri.parse(path);
            byte[] bytes;
            try (InputStream in = uri.getScheme() == null || "file".equals(uri.getScheme())
                    ? new FileInputStream(uri.getScheme() == null ? path : uri.getPath())
                    : context.getContentResolver().openInputStream(uri)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies the whole stream into memory in 8192-byte chunks; read returns -1 at the
                // end of the stream, which stops the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                bytes = out.toByteArray();
            } catch (IOException e) {
                // A failed read ends the whole upload: no request is sent, pictures already read
                // are dropped, and the IOException reaches the view through the same observer path
                // as a network error.
                return request(Observable.error(e), view, requestCode, false);
            }
            // The part's file name is the last path segment, for example photo.jpg for
            // /x/photo.jpg; head.jpg is used when the address has no segment.
            String name = uri.getLastPathSegment() == null ? "head.jpg" : uri.getLastPathSegment();
            body.addFormDataPart("file", name, RequestBody.create(bytes, MediaType.parse("image/*")));
        }
        // With an empty paths list the form is still sent, holding only the token.
        return request(service().uploadHeaderPhoto(body.build()), view, requestCode, false);
    }

    public CommonObserver<?> queryShipInformation(String shipperId, String receiverId, String timeFlag, String status, String token,
                                                  int startPage, String waybillCode, String startTime, String endTime, BaseView view, int requestCode) {
        // The filters go to the service in this order, with Ids.PAGE_SIZE inserted right after
        // startPage; empty or null filters are passed on as given.
        return request(service().queryShipInformation(shipperId, receiverId, timeFlag, status, token, startPage, Ids.PAGE_SIZE, waybillCode, startTime, endTime), view, requestCode, false);
    }

    public CommonObserver<?> queryLComponyInformation(String shipperId, String receiverId, String timeFlag, String status, String token,
                                                      int startPage, String waybillCode, String startTime, String endTime, BaseView view, int requestCode) {
        // Takes the same parameters as queryShipInformation but calls a different service method.
        return request(service().queryLComponyInformation(shipperId, receiverId, timeFlag, status, token, startPage, Ids.PAGE_SIZE, waybillCode, startTime, endTime), view, requestCode, false);
    }

    public CommonObserver<?> queryFreightInformation(String token, BaseView view, int requestCode) {
        // The four freight queries from here on take only the token and differ only in which
        // service method they call.
        return request(service().queryFreightInformation(token), view, requestCode, false);
    }

    public CommonObserver<?> queryFreightReceInformation(String token, BaseView view, int requestCode) {
        return request(service().queryFreightReceInformation(token), view, requestCode, false);
    }

    public CommonObserver<?> queryFreightLInformation(String token, BaseView view, int requestCode) {
        return request(service().queryFreightLInformation(token), view, requestCode, false);
    }

    public CommonObserver<?> queryFreightLReceInformation(String token, BaseView view, int requestCode) {
        // Delegates to the service's queryFreightReceLInformation.
        return request(service().queryFreightReceLInformation(token), view, requestCode, false);
    }

    // ---- tenders (招投标)
    public CommonObserver<?> queryBiddingList(BiddingRequestBean bean, BaseView view, int requestCode) {
        // The filters travel as one bean instead of as separate parameters.
        return request(service().queryBiddingList(bean), view, requestCode, false);
    }

    public CommonObserver<?> queryBiddingDetail(String token, String tenderCode, BaseView view, int requestCode) {
        return request(service().queryBiddingDetail(token, tenderCode), view, requestCode, false);
    }

    /** One page of 20 bids. */
    public CommonObserver<?> queryBiddingLogisticsList(String token, String tenderCode, int sort, int startPage, BaseView view, int requestCode) {
        // sort is passed through as an int, and the page size comes from Ids.PAGE_SIZE.
        return request(service().queryBiddingLogisticsList(token, tenderCode, sort, startPage, Ids.PAGE_SIZE), view, requestCode, false);
    }

    public CommonObserver<?> companyBidding(String token, String tenderCode, String freightFormula, BaseView view, int requestCode) {
        // A bid is a freight formula, sent as text against a tender code.
        return request(service().companyBidding(token, tenderCode, freightFormula), view, requestCode, false);
    }

    public CommonObserver<?> sureBiddingPrice(String token, String tenderCode, String freightFormula, String companyId, int status, BaseView view, int requestCode) {
        return request(service().sureBiddingPrice(token, tenderCode, freightFormula, companyId, status), view, requestCode, false);
    }

    public CommonObserver<?> deleteBidding(String token, String tenderCode, BaseView view, int requestCode) {
        // Deleting needs only the token and the tender code; nothing here asks for confirmation.
        return request(service().deleteBidding(token, tenderCode), view, requestCode, false);
    }

    public CommonObserver<?> issueBidding(IssueGrabbingBean bean, BaseView view, int requestCode, boolean showLoading) {
        // Publishes a tender with the same IssueGrabbingBean type that issueGrabbing uses; the
        // caller decides whether the loading dialog shows.
        return request(service().issueBidding(bean), view, requestCode, showLoading);
    }

    // ---- track map (GPS and Beidou)
    public CommonObserver<?> queryFreightCompany(String waybillCode, BaseView view, int requestCode) {
        // Keyed by the waybill code alone, with no token.
        return request(service().queryFreightCompany(waybillCode), view, requestCode, false);
    }

    public CommonObserver<?> gpsOrbitQuery(String vehicleNumber, String waybillCode, BaseView view, int requestCode) {
        // The third service argument is always the string "1", so callers cannot change it.
        return request(service().gpsOrbitQuery(vehicleNumber, waybillCode, "1"), view, requestCode, false);
    }

    public CommonObserver<?> queryGpsAddress(String vehicleNumber, BaseView view, int requestCode) {
        return request(service().queryGpsAddress(vehicleNumber), view, requestCode, false);
    }

    public CommonObserver<?> queryBdAddressList(String vehicleNumber, String waybillCode, String isDp, BaseView view, int requestCode) {
        // The last service argument is always an empty string, so only the vehicle, the waybill
        // and isDp vary.
        return request(service().queryBdAddressList(vehicleNumber, waybillCode, isDp, ""), view, requestCode, false);
    }

    public CommonObserver<?> queryNewBdLocation(String vehicleNumber, BaseView view, int requestCode) {
        // Takes only the vehicle number, like queryGpsAddress.
        return request(service().queryNewBdLocation(vehicleNumber), view, requestCode, false);
    }

    // ---- waybill detail
    public CommonObserver<?> queryOrderFreight(String waybillCode, String orderCode, BaseView view, int requestCode) {
        return request(service().queryOrderFreight(waybillCode, orderCode), view, requestCode, false);
    }

    public CommonObserver<?> lookFrightInfo(String waybillCode, BaseView view, int requestCode) {
        return request(service().lookFrightInfo(waybillCode), view, requestCode, false);
    }

    public CommonObserver<?> biddingTimerShaft(String token, String tenderCode, BaseView view, int requestCode) {
        // The tender timeline is keyed by tenderCode, and the grab-order timeline below by
        // grabOrderCode.
        return request(service().biddingTimerShaft(token, tenderCode), view, requestCode, false);
    }

    public CommonObserver<?> garbOrderTimerShaft(String token, String grabOrderCode, BaseView view, int requestCode) {
        return request(service().garbOrderTimerShaft(token, grabOrderCode), view, requestCode, false);
    }

    public CommonObserver<?> lookWayException(String waybillCode, BaseView view, int requestCode) {
        // The waybill-detail lookups from here through lookRefuseFreight each send only the
        // waybill code, with no token.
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
        // One of the few calls that lets the caller show the loading dialog.
        return request(service().refuseOrderFreight(token, reason, desc, antiSolve, waybillCode), view, requestCode, showLoading);
    }

    public CommonObserver<?> addComment(String token, int shiXiao, int zhuanYe, int attitude, String content, int commentType, String waybillCode, BaseView view, int requestCode) {
        // The three ratings and commentType are ints, passed through with no range check here.
        return request(service().addComment(token, shiXiao, zhuanYe, attitude, content, commentType, waybillCode), view, requestCode, false);
    }

    // ---- stock and statistics
    public CommonObserver<?> queryCargoList(String token, String cargoName, int startPage, BaseView view, int requestCode) {
        // A paged search by cargo name; the overload below, without a name or page, fetches by
        // token alone.
        return request(service().queryCargoList(token, cargoName, startPage, Ids.PAGE_SIZE), view, requestCode, false);
    }

    public CommonObserver<?> queryCargoList(String token, BaseView view, int requestCode) {
        // Same method name but different service arguments: no name filter and no paging.
        return request(service().queryCargoList(token), view, requestCode, false);
    }

    public CommonObserver<?> queryCargoStatic(String token, BaseView view, int requestCode) {
        return request(service().queryCargoStatic(token), view, requestCode, false);
    }

    public CommonObserver<?> queryRelationCompanyList(String token, BaseView view, int requestCode) {
        return request(service().queryRelationCompanyList(token), view, requestCode, false);
    }

    public CommonObserver<?> queryTransportStatic(String token, BaseView view, int requestCode) {
        return request(service().queryTransportStatic(token), view, requestCode, false);
    }

    public CommonObserver<?> queryStaticLcompanyList(String token, BaseView view, int requestCode) {
        return request(service().queryStaticLcompanyList(token), view, requestCode, false);
    }

    public CommonObserver<?> queryPointList(String token, String fieldNameEn, BaseView view, int requestCode) {
        return request(service().queryPointList(token, fieldNameEn), view, requestCode, false);
    }

    public CommonObserver<?> pdfExport(PdfExportBean bean, BaseView view, int requestCode) {
        // Takes the export filters as a single bean.
        return request(service().pdfExport(bean), view, requestCode, false);
    }

    // ---- capacity pool
    public CommonObserver<?> queryCommonCompany(String token, String companyId, String lcompanyId, BaseView view, int requestCode) {
        return request(service().queryCommonCompany(token, companyId, lcompanyId), view, requestCode, false);
    }

    public CommonObserver<?> queryCommonCompanyOperation(String token, String companyId, String vehicleId, int type, String flag, String lcompanyId, BaseView view, int requestCode) {
        return request(service().queryCommonCompanyOperation(token, companyId, vehicleId, type, flag, lcompanyId), view, requestCode, false);
    }

    public CommonObserver<?> queryLogisticsCompany(String token, String lcompanyId, BaseView view, int requestCode) {
        // lcompanyId is the only filter besides the token.
        return request(service().queryLogisticsCompany(token, lcompanyId), view, requestCode, false);
    }

    /** One page of 20 vehicles. */
    public CommonObserver<?> queryVehicleInformation(String companyId, String originatingProvince, String originatingCity, String destinationProvince, String destinationCity, String vehicleNumber, int currPage, BaseView view, int requestCode) {
        // Origin and destination are each given as a province and a city; the caller chooses
        // currPage, and the page size is fixed.
        return request(service().queryVehicleInformation(companyId, originatingProvince, originatingCity, destinationProvince, destinationCity, vehicleNumber, currPage, Ids.PAGE_SIZE), view, requestCode, false);
    }

    public CommonObserver<?> lookDriverDetail(String token, String vehicleId, BaseView view, int requestCode) {
        return request(service().lookDriverDetail(token, vehicleId), view, requestCode, false);
    }

    public CommonObserver<?> queryCompanyInfo(String companyId, BaseView view, int requestCode) {
        // Keyed by companyId alone, without a token.
        return request(service().queryCompanyInfo(companyId), view, requestCode, false);
    }

    public CommonObserver<?> lookWuLiuCompanyInfo(String vehicleId, BaseView view, int requestCode) {
        return request(service().lookWuLiuCompanyInfo(vehicleId), view, requestCode, false);
    }

    // ---- orders and publishing a waybill

    public CommonObserver<?> querySendInformation(String token, BaseView view, int requestCode) {
        // The sender and receiver lists are fetched by token alone.
        return request(service().querySendInformation(token), view, requestCode, false);
    }

    public CommonObserver<?> queryTakeInformation(String token, BaseView view, int requestCode) {
        return request(service().queryTakeInformation(token), view, requestCode, false);
    }

    /** One page of 20 orders. */
    public CommonObserver<?> queryOrderInformation(String shipperId, String receiverId, String timeFlag, String delopyState, int startPage,
                                                   String token, String startTime, String endTime, String orderCode, String lCompanyId,
                                                   BaseView view, int requestCode) {
        // The argument order differs from this method's: the service takes the page size before
        // startPage, then the token, the dates, orderCode and lCompanyId.
        return request(service().queryOrderInformation(shipperId, receiverId, timeFlag, delopyState, Ids.PAGE_SIZE, startPage, token, startTime,
                endTime, orderCode, lCompanyId), view, requestCode, false);
    }

    public CommonObserver<?> queryOrderInfo(String token, String orderCode, BaseView view, int requestCode) {
        return request(service().queryOrderInfo(token, orderCode), view, requestCode, false);
    }

    public CommonObserver<?> selectAllParameter(String token, BaseView view, int requestCode) {
        return request(service().selectAllParameter(token), view, requestCode, false);
    }

    public CommonObserver<?> withSingle2(String faBuData, String token, String type, String orderCode, BaseView view, int requestCode, boolean showLoading) {
        // faBuData is passed as a String here, whereas issueGrabbing and issueBidding send an
        // IssueGrabbingBean; the loading flag is the caller's.
        return request(service().withSingle2(faBuData, token, type, orderCode), view, requestCode, showLoading);
    }

    /** operType: 1 query, 2 add, 3 edit, 4 delete. */
    public CommonObserver<?> freightAddressHistory(String id, String token, String type, String address, String street, String operType,
                                                   BaseView view, int requestCode) {
        // operType is a String, so the operation codes are sent as text, for example "2" to add.
        return request(service().freightAddressHistory(id, token, type, address, street, operType), view, requestCode, false);
    }

    /** operType: 1 query, 2 add, 3 set default, 4 delete. */
    public CommonObserver<?> orderFreightFormula(String companyId, String formulaId, String formula, String operType, BaseView view, int requestCode) {
        // Keyed by companyId rather than by token, unlike most calls here.
        return request(service().orderFreightFormula(companyId, formulaId, formula, operType), view, requestCode, false);
    }

    /** operType: 1 query, 2 add, 4 delete. */
    public CommonObserver<?> payTypeData(String id, String token, String typeName, String operType, BaseView view, int requestCode, boolean showLoading) {
        // One of the few calls with a loading flag the caller chooses.
        return request(service().payTypeData(id, token, typeName, operType), view, requestCode, showLoading);
    }

    // ---- grab orders
    public CommonObserver<?> queryGrabbingList(GrabbingRequestBean bean, BaseView view, int requestCode) {
        // The filters travel as one GrabbingRequestBean, as queryBiddingList does with its own
        // bean.
        return request(service().queryGrabbingList(bean), view, requestCode, false);
    }

    public CommonObserver<?> queryGrabbingDetail(String token, String grabOrderCode, String orderCode, BaseView view, int requestCode) {
        return request(service().queryGrabbingDetail(token, grabOrderCode, orderCode), view, requestCode, false);
    }

    public CommonObserver<?> queryGrabbingDriverList(String token, String grabOrderCode, int sort, int startPage, BaseView view, int requestCode) {
        // Paged like queryBiddingLogisticsList: the caller gives sort and page, and the size comes
        // from Ids.PAGE_SIZE.
        return request(service().queryGrabbingDriverList(token, grabOrderCode, sort, startPage, Ids.PAGE_SIZE), view, requestCode, false);
    }

    public CommonObserver<?> sureGrabbingPrice(String token, String grabOrderCode, String dealPrice, String driverId, int status, BaseView view, int requestCode) {
        // dealPrice is a string here, while the publishing form's fee is a double.
        return request(service().sureGrabbingPrice(token, grabOrderCode, dealPrice, driverId, status), view, requestCode, false);
    }

    public CommonObserver<?> deleteGrabbing(String token, String grabOrderCode, BaseView view, int requestCode) {
        // Like deleteBidding, this needs only the token and the code.
        return request(service().deleteGrabbing(token, grabOrderCode), view, requestCode, false);
    }

    public CommonObserver<?> issueGrabbing(IssueGrabbingBean bean, BaseView view, int requestCode, boolean showLoading) {
        // Same body type as issueBidding, but it calls a different service method.
        return request(service().issueGrabbing(bean), view, requestCode, showLoading);
    }
}
