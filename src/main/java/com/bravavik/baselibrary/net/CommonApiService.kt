/*
 * Defines the HTTP contract between the app and its backend as a Retrofit service interface, with
 * one abstract method per endpoint under the "app/" path prefix. Retrofit builds the
 * implementation at runtime. Each call becomes an HTTP request, and each argument's annotation
 * decides where it goes: the URL query string, a form-encoded body, or a converted request body.
 * Every result arrives as an RxJava 3 Observable of a response bean. The interface holds no state:
 * most calls take the session token explicitly, and paged lists take the page number and size from
 * the caller every time.
 */
package com.bravavik.baselibrary.net

import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.bean.GpsBean
import com.bravavik.baselibrary.bean.OnlyStringDataBean
import com.bravavik.baselibrary.bean.UploadOrderBean
import com.bravavik.baselibrary.bean.grabbingandbidding.BiddingLogisticsBean
import com.bravavik.baselibrary.bean.grabbingandbidding.BiddingRequestBean
import com.bravavik.baselibrary.bean.grabbingandbidding.GrabbingBean
import com.bravavik.baselibrary.bean.grabbingandbidding.GrabbingDetailBean
import com.bravavik.baselibrary.bean.grabbingandbidding.GrabbingDriverBean
import com.bravavik.baselibrary.bean.grabbingandbidding.GrabbingRequestBean
import com.bravavik.baselibrary.bean.grabbingandbidding.IssueGrabbingBean
import com.bravavik.baselibrary.bean.grabbingandbidding.TimeParameterBean
import com.bravavik.baselibrary.bean.info.ApkUpBean
import com.bravavik.baselibrary.bean.info.BankInfoBean
import com.bravavik.baselibrary.bean.info.CompanyCenterBean
import com.bravavik.baselibrary.bean.info.CompanyOwnBean
import com.bravavik.baselibrary.bean.info.DriverCenterBean
import com.bravavik.baselibrary.bean.info.LastTimeBean
import com.bravavik.baselibrary.bean.info.LoginBean
import com.bravavik.baselibrary.bean.info.MessageBean
import com.bravavik.baselibrary.bean.info.MobileBean
import com.bravavik.baselibrary.bean.order.AddressBean
import com.bravavik.baselibrary.bean.order.Cbean
import com.bravavik.baselibrary.bean.order.FaHuoBeans
import com.bravavik.baselibrary.bean.order.FreightFormulaBean
import com.bravavik.baselibrary.bean.order.FujiafeiBean
import com.bravavik.baselibrary.bean.order.OrderBean
import com.bravavik.baselibrary.bean.order.OrderDetailBean
import com.bravavik.baselibrary.bean.order.ReceiveBean
import com.bravavik.baselibrary.bean.order.ShouHuoBeans
import com.bravavik.baselibrary.bean.register.CarTypeBean
import com.bravavik.baselibrary.bean.register.PicLoadBean
import com.bravavik.baselibrary.bean.register.RegisterCarBean
import com.bravavik.baselibrary.bean.register.RegisterCarResponseBean
import com.bravavik.baselibrary.bean.register.RegisterDriverInfoBean
import com.bravavik.baselibrary.bean.register.RegisterPersonBean
import com.bravavik.baselibrary.bean.statistics.CargoBean
import com.bravavik.baselibrary.bean.statistics.CargoStaticBean
import com.bravavik.baselibrary.bean.statistics.PdfExportBean
import com.bravavik.baselibrary.bean.statistics.PointListBean
import com.bravavik.baselibrary.bean.statistics.RelationCompanyBean
import com.bravavik.baselibrary.bean.statistics.StaticLcompanyBean
import com.bravavik.baselibrary.bean.statistics.TransportStaticBean
import com.bravavik.baselibrary.bean.stock.StockBean
import com.bravavik.baselibrary.bean.waybillCode.BdListBean
import com.bravavik.baselibrary.bean.waybillCode.BdNewsBean
import com.bravavik.baselibrary.bean.waybillCode.CarBean
import com.bravavik.baselibrary.bean.waybillCode.DaiShouKuanBean
import com.bravavik.baselibrary.bean.waybillCode.FeiYongBean
import com.bravavik.baselibrary.bean.waybillCode.GpsBean2
import com.bravavik.baselibrary.bean.waybillCode.GpsListBean
import com.bravavik.baselibrary.bean.waybillCode.HuiDanBean
import com.bravavik.baselibrary.bean.waybillCode.PayTypeBean
import com.bravavik.baselibrary.bean.waybillCode.RefuseDetailBean
import com.bravavik.baselibrary.bean.waybillCode.ShouFaCompanyBean
import com.bravavik.baselibrary.bean.waybillCode.TimeZhouBean
import com.bravavik.baselibrary.bean.waybillCode.YiChangBean
import com.bravavik.baselibrary.bean.waybillCode.YunDanBean
import com.bravavik.baselibrary.bean.waybillCode.YunDanDetail
import com.bravavik.baselibrary.bean.yunlichi.CarBeans
import com.bravavik.baselibrary.bean.yunlichi.CommonPoolBeans
import com.bravavik.baselibrary.bean.yunlichi.DriverDetailBean
import com.bravavik.baselibrary.bean.yunlichi.ShowWuiuCompanyBean
import com.bravavik.baselibrary.bean.yunlichi.YunlichiCompanyBean

import io.reactivex.rxjava3.core.Observable

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface CommonApiService {
    //-----------------------------------登录注册
    @FormUrlEncoded
    @POST("app/queryUserlist")
    fun queryUserlist(@Query("userPhone") userPhone: String,
                      @Field("password") password: String,
                      @Query("type")  type: String,
                      @Query("cid")  cid: String): Observable<LoginBean>

    /**
     * This call and verificationCode send the phone number only as a query parameter. Retrofit
     * still attaches an empty body, because OkHttp requires one for POST, so every byte of input
     * travels in the URL.
     */
    @POST("app/forgetPassword")
    fun forgetPassword(@Query("mobileNo") mobileNo: String): Observable<MobileBean>

    @POST("app/verificationCode")
    fun verificationCode(@Query("mobileNo") mobileNo: String):Observable<MobileBean>

    /**
     * A GET with no arguments, so repeated subscriptions simply repeat the same request.
     */
    @GET("app/lookCarType")
    fun lookCarType():Observable<CarTypeBean>

    @POST("app/driverRegisterFileUpload")
    fun driverRegisterFileUpload(@Body bodyContent: MultipartBody):Observable<PicLoadBean>

    @POST("app/driverRegister")
    fun driverRegister(@Body json: RegisterPersonBean):Observable<Base>

    @POST("app/changeCarInfo")
    fun changeCarInfo(@Body json: RegisterCarBean):Observable<Base>

    @FormUrlEncoded
    @POST("app/updatePassWord")
    fun updatePassWord(@Field("oldPassword") oldPassword: String,
                       @Field("newPassword") newPassword: String,
                        @Query("userPhone") userPhone: String):Observable<Base>


    /**
     * A GET keyed only by token. Its reply type, RegisterCarResponseBean, is not the
     * RegisterCarBean that changeCarInfo sends.
     */
    @GET("app/lookCarInfo")
    fun lookCarInfo(@Query("token")  token: String):Observable<RegisterCarResponseBean>
    //-----------------------------------订单、储运订单
    @POST("app/queryOrderInformation")
    fun queryOrderInformation(@Query("shipperId") shipperId: String, @Query("receiverId") receiverId: String,
                               @Query("timeFlag") timeFlag: String, @Query("delopyState") delopyState: String,
                               @Query("pageSize") pageSize: Int, @Query("startPage") startPage: Int, @Query("token") token: String,
                               @Query("startTime") startTime: String, @Query("endTime") endTime: String,
                                @Query("orderCode") orderCode: String,@Query("lCompanyId") lCompanyId: String
    ): Observable<OrderBean>

    /**
     * Both arguments are query parameters, so an empty orderCode is still sent, as orderCode= with
     * no value, rather than being left out.
     */
    @POST("app/queryOrderInfo")
    fun queryOrderInfo(@Query("token")  token: String,@Query("orderCode") orderCode: String):Observable<OrderDetailBean>

    @POST("app/lookOrders")
    fun lookOrders(@Query("token")  token: String):Observable<UploadOrderBean>

    /**
     * The Kotlin name and the path differ: calling operateFreightStatus posts to app/pickGoods.
     * The Int values type and type2 are written into the query as decimal text, for example
     * type=1&type2=0.
     */
    @POST("app/pickGoods")
    fun operateFreightStatus(@Query("token")  token: String,@Query("waybillCode") waybillCode: String,@Query("type") type: Int,@Query("type2") type2: Int):Observable<Base>

    /**
     * queryFreightInformation, querySendInformation and queryFreightLInformation all take only the
     * token and all decode into FaHuoBeans.
     */
    @POST("app/queryFreightInformation")
    fun queryFreightInformation(@Query("token")  token: String):Observable<FaHuoBeans>

    @POST("app/querySendInformation")
    fun querySendInformation(@Query("token")  token: String):Observable<FaHuoBeans>


    /**
     * This call decodes into ReceiveBean, while queryFreightReceInformation and
     * queryFreightReceLInformation decode into ShouHuoBeans, although all three take only the
     * token.
     */
    @POST("app/queryTakeInformation")
    fun queryTakeInformation(@Query("token")  token: String):Observable<ReceiveBean>

    @POST("app/queryFreightReceInformation")
    fun queryFreightReceInformation(@Query("token")  token: String):Observable<ShouHuoBeans>


    @POST("app/queryFreightLInformation")
    fun queryFreightLInformation(@Query("token")  token: String):Observable<FaHuoBeans>

   @POST("app/queryFreightReceLInformation")
    fun queryFreightReceLInformation(@Query("token")  token: String):Observable<ShouHuoBeans>

    /**
     * uploadHuiDan, uploadWayPay, abnormalReporting and uploadDaiShouFear each take a ready-built
     * MultipartBody as the entire body and answer with Base.
     */
    @POST("app/uploadHuiDan")
    fun uploadHuiDan(@Body json: MultipartBody):Observable<Base>

    /**
     * This read, like lookWayPay, lookWayException and lookDaiShouFear, is keyed by waybillCode
     * alone and carries no token argument, unlike most calls here.
     */
    @POST("app/lookReceipt")
    fun lookReceipt(@Query("waybillCode") waybillCode: String):Observable<HuiDanBean>


    /**
     * All four values, faBuData included, are query parameters. Retrofit percent-encodes faBuData
     * into the URL instead of sending it as a body, so the URL grows with its length.
     */
    @POST("app/withSingle2")
    fun withSingle2(@Query("faBuData") faBuData: String, @Query("token") token: String,
                    @Query("type") type: String, @Query("orderCode") orderCode: String):Observable<Base>


    @POST("app/queryCompanyInformation")
    fun queryCompanyInformation(@Query("token")  token: String):Observable<CompanyOwnBean>

    /**
     * waybillCode is a single string. Retrofit sends it exactly as given apart from
     * percent-encoding, so how several codes are packed into it is decided by the caller.
     */
    @POST("app/batchPickGoods")
    fun batchPickGoods(@Query("token")  token: String,@Query("waybillCode") waybillCode: String):Observable<Base>
    /**
     * reason, desc, antiSolve and waybillCode all go into the query string, each percent-encoded.
     * Free text with spaces or non-ASCII characters is therefore sent escaped; a space, for
     * example, becomes %20.
     */
    @POST("app/refuseOrderFreight ")
    fun refuseOrderFreight(@Query("token")  token: String,
                           @Query("reason") reason: String,
                           @Query("desc") desc: String,
                           @Query("antiSolve") antiSolve: String,
                           @Query("waybillCode") waybillCode: String):Observable<Base>

    /**
     * The three Int scores and commentType become text in the query, for example
     * shiXiao=5&zhuanYe=4&attitude=5&commentType=1. The free-text content goes into the URL as
     * well.
     */
    @POST("app/addComment")
    fun addComment(@Query("token")  token: String,
                   @Query("shiXiao") shiXiao: Int,
                   @Query("zhuanYe") zhuanYe: Int,
                   @Query("attitude") attitude: Int,
                   @Query("content") content: String,
                   @Query("commentType") commentType: Int,
                   @Query("waybillCode") waybillCode: String):Observable<Base>


    /**
     * The query key Id is capitalized, and keys are sent exactly as annotated. Renaming the Kotlin
     * parameter is harmless, but editing the annotation string changes the request. The operType
     * argument is passed through unchanged, whatever value the caller picks.
     */
    @POST("app/freightAddressHistory")
    fun freightAddressHistory(@Query("Id")  Id: String,@Query("token") token: String,
                                               @Query("type") type: String, @Query("address") address: String,
                                               @Query("street") street: String,@Query("operType") operType: String):Observable<AddressBean>

    @POST("app/payTypeData")
    fun payTypeData(@Query("Id")  Id: String,@Query("token") token: String,
                              @Query("typeName") typeName: String,@Query("operType") operType: String):Observable<FujiafeiBean>

    /**
     * FormulaId starts with a capital F while formula does not. Both spellings reach the server
     * verbatim, so a change to either annotation string alters the key the backend sees.
     */
    @POST("app/orderFreightFormula")
    fun orderFreightFormula(@Query("companyId")  companyId: String,@Query("FormulaId") FormulaId: String,
                            @Query("formula") formula: String,@Query("operType") operType: String):Observable<FreightFormulaBean>


    /**
     * Paging here uses currPage and currTotal instead of the startPage and pageSize pair used
     * elsewhere, for example currPage=1&currTotal=20.
     */
    @POST("app/queryVehicleInformation")
    fun queryVehicleInformation(@Query("companyId")  companyId: String,@Query("originatingProvince") originatingProvince: String,
                            @Query("originatingCity") originatingCity: String,@Query("destinationProvince") destinationProvince: String,
                                @Query("destinationCity") destinationCity: String,@Query("vehicleNumber") vehicleNumber: String,
                                @Query("currPage") currPage: Int,@Query("currTotal") currTotal: Int):Observable<CarBeans>

    /**
     * homeMessage and lookHomeMessage have identical parameters and the same MessageBean reply,
     * and differ only in path. The key curPage is spelled as shown, not as currPage.
     */
    @POST("app/HomeMessage")
    fun homeMessage(@Query("token")  token: String,@Query("pageSize") pageSize: Int,@Query("curPage") curPage: Int):Observable<MessageBean>
    @POST("app/lookHomeMessage")
    fun lookHomeMessage(@Query("token")  token: String,@Query("pageSize") pageSize: Int,@Query("curPage") curPage: Int):Observable<MessageBean>

    /**
     * This lookup and querySendCompanyByToken below both take only the token and decode into
     * Cbean.
     */
    @POST("app/queryRecieveCompanyByToken")
    fun queryRecieveCompanyByToken(@Query("token")  token: String):Observable<Cbean>

    @POST("app/querySendCompanyByToken")
    fun querySendCompanyByToken(@Query("token")  token: String):Observable<Cbean>

    /**
     * Looks up a waybill by waybillCode and orderCode, with no token, and decodes the reply into
     * YunDanDetail.
     */
    @POST("app/queryOrderFreight")
    fun queryOrderFreight(@Query("waybillCode")  waybillCode: String,@Query("orderCode") orderCode: String):Observable<YunDanDetail>

    /**
     * lookDriverFreightList, queryShipInformation and queryLComponyInformation share the same ten
     * parameters and the YunDanBean reply, and differ only in path. Nothing here remembers the
     * last page, so the caller must pass startPage and pageSize on every call.
     */
    @POST("app/lookDriverFreightList")
    fun lookDriverFreightList(@Query("shipperId")  shipperId: String,@Query("receiverId") receiverId: String,
                              @Query("timeFlag")  timeFlag: String,@Query("status") status: String,
                              @Query("token") token: String,@Query("startPage") startPage: Int,
                              @Query("pageSize") pageSize: Int,@Query("waybillCode") waybillCode: String,
                              @Query("startTime") startTime: String,@Query("endTime")  endTime: String
    ):Observable<YunDanBean>

    /**
     * Parameter order matches lookDriverFreightList: the Int pair sits between token and
     * waybillCode, with startPage before pageSize. Positional callers must keep that order,
     * because swapping the two still compiles.
     */
    @POST("app/queryShipInformation")
    fun queryShipInformation(@Query("shipperId")  shipperId: String,@Query("receiverId") receiverId: String,
                              @Query("timeFlag")  timeFlag: String,@Query("status") status: String,
                              @Query("token") token: String,@Query("startPage") startPage: Int,
                              @Query("pageSize") pageSize: Int,@Query("waybillCode") waybillCode: String,
                              @Query("startTime") startTime: String,@Query("endTime")  endTime: String
    ):Observable<YunDanBean>

    //-----------------------------------个人中心
    @POST("app/queryDriverInfo")
    fun queryDriverInfo(@Query("token")  token: String):Observable<RegisterDriverInfoBean>

    /**
     * The header image arrives as a MultipartBody sent as the entire body, and the reply is only
     * Base.
     */
    @POST("app/uploadHeaderPhoto")
    fun uploadHeaderPhoto(@Body imgPart:MultipartBody):Observable<Base>

    /**
     * Driver details are updated through query parameters only, with payType rendered as decimal
     * text. The reply decodes into RegisterDriverInfoBean, the same type queryDriverInfo returns.
     */
    @POST("app/updateDriverInfo")
    fun updateDriverInfo(@Query("token")  token: String,
                         @Query("driverLicense")  driverLicense: String,
                         @Query("driverLicensePath") driverLicensePath:String,
                         @Query("bankName") bankName:String,
                         @Query("bankCode") bankCode:String,
                         @Query("driverValidityDate") driverValidityDate:String,
                         @Query("payType") payType:Int)
            :Observable<RegisterDriverInfoBean>

    @POST("app/lookUserBankInfo")
    fun lookUserBankInfo(@Query("token")  token: String):Observable<BankInfoBean>

    @POST("app/uploadWayPay")
    fun uploadWayPay(@Body json: MultipartBody):Observable<Base>

    /**
     * Reads by waybillCode only, and decodes into FeiYongBean.
     */
    @POST("app/lookWayPay")
    fun lookWayPay(@Query("waybillCode")waybillCode: String):Observable<FeiYongBean>

 @POST("app/lookRefuseFreight")
    fun lookRefuseFreight(@Query("waybillCode")waybillCode: String):Observable<RefuseDetailBean>


    @POST("app/abnormalReporting")
    fun abnormalReporting(@Body json: MultipartBody):Observable<Base>

    @POST("app/lookWayException")
    fun lookWayException(@Query("waybillCode")waybillCode: String):Observable<YiChangBean>

    @POST("app/uploadDaiShouFear")
    fun uploadDaiShouFear(@Body json: MultipartBody):Observable<Base>

    @POST("app/lookDaiShouFear")
    fun lookDaiShouFear(@Query("waybillCode") waybillCode: String):Observable<DaiShouKuanBean>


    /**
     * lookFrightInfo shares the TimeZhouBean reply with garbOrderTimerShaft and biddingTimerShaft,
     * but only this one is keyed by waybillCode without a token.
     */
    @POST("app/lookFrightInfo")
    fun lookFrightInfo(@Query("waybillCode") waybillCode: String):Observable<TimeZhouBean>

    /**
     * A GET keyed by token whose reply decodes into LastTimeBean.
     */
    @GET("app/queryLastTime")
    fun queryLastTime(@Query("token") token: String):Observable<LastTimeBean>


    //----------------------------------------------------------------------运力池
    @POST("app/lookDriverCenter")
    fun lookDriverCenter(@Query("token")  token: String):Observable<DriverCenterBean>

    /**
     * This GET and queryCommonCompanyOperation both send token, companyId and lcompanyId and
     * decode into CommonPoolBeans. The operation variant adds vehicleId, an Int type and a String
     * flag. The key lcompanyId is all lower case, unlike lCompanyId in queryOrderInformation.
     */
    @GET("app/queryCommonCompany")
    fun queryCommonCompany(@Query("token") token: String,@Query("companyId") companyId: String,@Query("lcompanyId") lcompanyId: String):Observable<CommonPoolBeans>

    @GET("app/queryCommonCompanyOperation")
    fun queryCommonCompanyOperation(@Query("token") token: String,@Query("companyId") companyId: String,@Query("vehicleId") vehicleId: String,
                          @Query("type") type: Int,@Query("flag") flag: String,@Query("lcompanyId") lcompanyId: String):Observable<CommonPoolBeans>

    /**
     * The Kotlin name and the path differ: lookDriverDetail posts to app/driverDetails.
     */
    @POST("app/driverDetails")
    fun lookDriverDetail(@Query("token") token: String,@Query("vehicleId") vehicleId: String):Observable<DriverDetailBean>

    /**
     * Looked up by vehicleNumber alone, with no token.
     */
    @POST("app/queryVehicleByCarNumber")
    fun queryVehicleByCarNumber(@Query("vehicleNumber") vehicleNumber: String):Observable<CarBean>

    /**
     * type is an Int written into the query as decimal text, for example type=2.
     */
    @POST("app/lookCompanyCenter")
    fun lookCompanyCenter(@Query("token")  token: String,@Query("type") type: Int):Observable<CompanyCenterBean>

    /**
     * The Kotlin name and the path differ: queryLogisticsCompany posts to app/queryAllCapacity.
     */
    @POST("app/queryAllCapacity")
    fun queryLogisticsCompany(@Query("token")  token: String,@Query("lcompanyId") lcompanyId: String):Observable<YunlichiCompanyBean>

    @POST("app/lookWuLiuCompanyInfo")
    fun lookWuLiuCompanyInfo(@Query("vehicleId") vehicleId: String):Observable<ShowWuiuCompanyBean>

    /**
     * A GET keyed by token whose reply decodes into TimeParameterBean.
     */
    @GET("app/selectAllParameter")
    fun selectAllParameter(@Query("token") token: String):Observable<TimeParameterBean>
    //----------------------------------------------------------------------货源信息
    @POST("app/issueOrderGrabbing")
    fun issueGrabbing(  @Body json: IssueGrabbingBean):Observable<Base>

    /**
     * issueBidding sends the same IssueGrabbingBean type as issueGrabbing, but to
     * app/issueOrderBidding.
     */
    @POST("app/issueOrderBidding")
    fun issueBidding(  @Body json: IssueGrabbingBean):Observable<Base>

    @POST("app/queryGrabbingList")
    fun queryGrabbingList(  @Body json: GrabbingRequestBean):Observable<GrabbingBean>

    @POST("app/queryBiddingList")
    fun queryBiddingList(  @Body json: BiddingRequestBean):Observable<GrabbingBean>

    /**
     * Returns ShowWuiuCompanyBean, the same type as lookWuLiuCompanyInfo, but is keyed by
     * companyId instead of vehicleId.
     */
    @POST("app/queryCompanyInfo")
    fun queryCompanyInfo(@Query("companyId") companyId: String):Observable<ShowWuiuCompanyBean>

    @POST("app/queryLComponyInformation")
    fun queryLComponyInformation(@Query("shipperId")  shipperId: String,@Query("receiverId") receiverId: String,
                                 @Query("timeFlag")  timeFlag: String,@Query("status") status: String,
                                 @Query("token") token: String,@Query("startPage") startPage: Int,
                                 @Query("pageSize") pageSize: Int,@Query("waybillCode") waybillCode: String,
                                 @Query("startTime") startTime: String,@Query("endTime")  endTime: String
    ):Observable<YunDanBean>



    /**
     * queryGrabbingDetail and queryBiddingDetail share GrabbingDetailBean. The grabbing variant
     * needs orderCode besides grabOrderCode, while the bidding one needs only tenderCode.
     */
    @POST("app/queryGrabbingDetail")
    fun queryGrabbingDetail(@Query("token")  token: String,@Query("grabOrderCode") grabOrderCode: String
    ,@Query("orderCode")orderCode:String):Observable<GrabbingDetailBean>

    @POST("app/queryBiddingDetail")
    fun queryBiddingDetail(@Query("token")  token: String,@Query("tenderCode") tenderCode: String
    ):Observable<GrabbingDetailBean>

    /**
     * sort, startPage and pageSize are Ints sent as text, for example
     * sort=0&startPage=1&pageSize=20.
     */
    @POST("app/queryGrabbingDriverList")
    fun queryGrabbingDriverList(@Query("token")  token: String,@Query("grabOrderCode") grabOrderCode: String,
                                @Query("sort") sort: Int,@Query("startPage") startPage: Int,@Query("pageSize") pageSize: Int):
            Observable<GrabbingDriverBean>

    /**
     * Uses the same sort and paging trio as queryGrabbingDriverList, keyed by tenderCode instead,
     * and decodes into BiddingLogisticsBean.
     */
    @POST("app/queryBiddingLogisticsList")
    fun queryBiddingLogisticsList(@Query("token")  token: String,@Query("tenderCode") tenderCode: String,
                                @Query("sort") sort: Int,@Query("startPage") startPage: Int,@Query("pageSize") pageSize: Int):
            Observable<BiddingLogisticsBean>

    /**
     * Keyed by token and grabOrderCode. biddingTimerShaft below takes tenderCode in that position.
     */
    @POST("app/garbOrderTimerShaft")
    fun garbOrderTimerShaft(@Query("token")  token: String,@Query("grabOrderCode") grabOrderCode: String):Observable<TimeZhouBean>

    @POST("app/biddingTimerShaft")
    fun biddingTimerShaft(@Query("token")  token: String,@Query("tenderCode") tenderCode: String):Observable<TimeZhouBean>

    /**
     * queryPayType and queryFreightCompany read by waybillCode alone, with no token.
     */
    @POST("app/queryPayType")
    fun queryPayType(@Query("waybillCode") waybillCode: String):Observable<PayTypeBean>

    @POST("app/queryFreightCompany")
    fun queryFreightCompany(@Query("waybillCode")  waybillCode: String):Observable<ShouFaCompanyBean>


    /**
     * price is a String, so the caller controls its formatting. A value of 1200.50, for example,
     * goes out as price=1200.50, unchanged apart from percent-encoding.
     */
    @POST("app/grabOrder")
    fun grabOrder(@Query("token")  token: String,@Query("grabOrderCode") grabOrderCode: String,  @Query("price") price: String):Observable<Base>

    /**
     * freightFormula is text placed in the URL, so Retrofit percent-encodes any reserved
     * characters in it before sending.
     */
    @POST("app/companyBidding")
    fun companyBidding(@Query("token")  token: String,@Query("tenderCode") tenderCode: String,  @Query("freightFormula") freightFormula: String):Observable<Base>

    /**
     * Confirming a grabbing price names driverId, dealPrice and an Int status. sureBiddingPrice
     * below takes tenderCode, freightFormula and companyId in those positions.
     */
    @POST("app/sureGrabbingPrice")
    fun sureGrabbingPrice(@Query("token")  token: String,@Query("grabOrderCode") grabOrderCode: String,  @Query("dealPrice") dealPrice: String,@Query("driverId") driverId: String,@Query("status") status: Int):Observable<Base>

    @POST("app/sureBiddingPrice")
    fun sureBiddingPrice(@Query("token")  token: String,@Query("tenderCode") tenderCode: String,  @Query("freightFormula") freightFormula: String,@Query("companyId") companyId: String,@Query("status") status: Int):Observable<Base>

    /**
     * deleteGrabbing and deleteBidding use POST rather than DELETE, keyed by token plus the
     * grabOrderCode or tenderCode.
     */
    @POST("app/deleteGrabbing")
    fun deleteGrabbing(@Query("token")  token: String,@Query("grabOrderCode") grabOrderCode: String):Observable<Base>

    @POST("app/deleteBidding")
    fun deleteBidding(@Query("token")  token: String,@Query("tenderCode") tenderCode: String):Observable<Base>

    /**
     * isDp and status are Strings, so any value the caller passes, an empty one included, is sent
     * as it stands.
     */
    @POST("app/queryBdAddressList")
    fun queryBdAddressList(@Query("vehicleNumber") vehicleNumber: String,@Query("waybillCode") waybillCode: String,
                           @Query("isDp") isDp: String,@Query("status") status: String):Observable<BdListBean>


    /**
     * The Kotlin name and the path differ: queryNewBdLocation posts to
     * app/queryBdLongitudeLatitudeList.
     */
    @POST("app/queryBdLongitudeLatitudeList")
    fun queryNewBdLocation(@Query("vehicleNumber") vehicleNumber: String):Observable<BdNewsBean>

    /**
     * gpsOrbitQuery takes the same vehicleNumber, waybillCode and isDp trio as queryBdAddressList,
     * without status.
     */
    @POST("app/gpsOrbitQuery")
    fun gpsOrbitQuery(@Query("vehicleNumber") vehicleNumber: String,@Query("waybillCode") waybillCode: String,
                      @Query("isDp") isDp: String):Observable<GpsListBean>
    @POST("app/queryGpsAddress")
    fun queryGpsAddress(@Query("vehicleNumber") vehicleNumber: String):Observable<GpsBean2>

    /**
     * Saves one position entirely through the query string. gpsTime is a Long, the coordinates are
     * Doubles, and speed and direction are Floats, each sent in its Kotlin text form by default,
     * for example gpsLatitude=30.25 or vehicleSpd=60.0.
     */
    @POST("app/saveGpsAddress")
    fun saveGpsAddress(@Query("waybillCode") waybillCode: String,@Query("token") token: String,
                       @Query("vehicleNumber") vehicleNumber: String,@Query("gpsTime") gpsTime: Long,
                       @Query("gpsLatitude") gpsLatitude: Double,@Query("gpsLongitude") gpsLongitude: Double,
                       @Query("vehicleAdr") vehicleAdr: String,@Query("vehicleSpd") vehicleSpd: Float,
                       @Query("vehicleDrc") vehicleDrc: Float):Observable<Base>

    /**
     * saveBatchGpsAddress sends a GpsBean as the request body, whereas saveGpsAddress puts every
     * value in the query.
     */
    @POST("app/saveBatchGpsAddress")
    fun saveBatchGpsAddress(@Body json: GpsBean):Observable<Base>

    /**
     * A GET with three Int arguments, cpuType, apkType and apkCode, each sent as decimal text, and
     * no token.
     */
    @GET("app/queryApkUrl")
    fun queryApkUrl(@Query("cpuType") cpuType: Int,@Query("apkType") apkType: Int,@Query("apkCode") apkCode: Int):Observable<ApkUpBean>

    /**
     * The app/cargo/ calls from here on take the token, except pdfExport, which sends a
     * PdfExportBean body and decodes an OnlyStringDataBean.
     */
    @POST("app/cargo/queryCargoStatic")
    fun queryCargoStatic(@Query("token") token: String):Observable<CargoStaticBean>

    @POST("app/cargo/queryTransportStatic")
    fun queryTransportStatic(@Query("token") token: String):Observable<TransportStaticBean>

    /**
     * fieldNameEn is a caller-chosen String sent in the query alongside the token.
     */
    @POST("app/cargo/queryPointList")
    fun queryPointList(@Query("token") token: String,@Query("fieldNameEn") fieldNameEn: String):Observable<PointListBean>

    @POST("app/cargo/staticLcompanyList")
    fun queryStaticLcompanyList(@Query("token") token: String):Observable<StaticLcompanyBean>

    @POST("app/cargo/pdfExport")
    fun pdfExport(@Body json: PdfExportBean):Observable<OnlyStringDataBean>

    /**
     * queryCargoList is overloaded. This four-argument form posts to app/cargo/list and returns
     * StockBean, while the token-only form below posts to app/cargo/queryCargoList and returns
     * CargoBean. Kotlin picks the overload by its arguments, so adding or dropping arguments at a
     * call site silently changes both the endpoint and the reply type.
     */
    @POST("app/cargo/list")
    fun queryCargoList(@Query("token") token: String,@Query("cargoName") cargoName: String,
                         @Query("startPage")  startPage: Int,@Query("pageSize")  pageSize: Int):Observable<StockBean>

@POST("app/cargo/queryCargoList")
fun queryCargoList(@Query("token") token: String):Observable<CargoBean>

    /**
     * A token-only call whose reply decodes into RelationCompanyBean.
     */
    @POST("app/cargo/relationCompanyList")
    fun queryRelationCompanyList(@Query("token") token: String):Observable<RelationCompanyBean>


}
