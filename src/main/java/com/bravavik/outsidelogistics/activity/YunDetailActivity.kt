/*
 * Shows one waybill's detail screen. initData reads the waybill code, order code and status from
 * the launching Intent, along with the saved company id, then asks CommonApi.queryOrderFreight for
 * the detail, tagged with getCode. The reply comes back through success or error, matched by that
 * code. success caches fields such as the waybill code, plate, status and parsed coordinates, and
 * fills the labels, rows and lists. Click handlers read those cached fields to open the time-axis,
 * map, fee, receipt and rejection screens; a confirmed rejection returns through onActivityResult,
 * which marks the status as rejected and reloads the detail.
 */
package com.bravavik.outsidelogistics.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.bean.waybillCode.YunDanDetail
import com.bravavik.baselibrary.constant.Ids
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.baselibrary.utils.RepeatClickFilterUtil
import com.bravavik.baselibrary.utils.ScoreUtils
import com.bravavik.baselibrary.utils.StringUtils
import com.bravavik.baselibrary.widget.MyNavigationBar
import com.bravavik.outsidelogistics.FixInputManager
import com.bravavik.outsidelogistics.LookPhotoActivity
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.adapter.GoodsItemUneditableAdapter
import com.bravavik.outsidelogistics.adapter.YundanFujiafeiAdapter
import com.bravavik.outsidelogistics.permission.PersonHelper
import com.bravavik.outsidelogistics.push.JEventUtils
import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper
import org.greenrobot.eventbus.EventBus

class YunDetailActivity<T: Base> : LookPhotoActivity<T>(), View.OnClickListener {
    /**
     * Waybill code sent to each child screen. It starts as the Intent's "carCode" extra and is
     * replaced by waybill_code once the detail loads.
     */
    private var yundannumber="";
    private var orderCode="";
    /**
     * Vehicle plate from the detail, passed to the map, fee and receipt screens; it stays empty
     * until success runs.
     */
    private var carCode="";
    private var headImage=""
    /**
     * Status as a string. It comes from the Intent at first, then from the detail's numeric
     * status, and is set to the rejected value after a confirmed rejection. The map, reject-action
     * and reject-detail logic compare it with the Ids constants.
     */
    private var status="";
    /**
     * Filled only when the loaded status is received; "1" enables the rejection-detail label.
     */
    private var antiStatus="";
    /**
     * Coordinates for the map screen. They come from the '#' suffix of an address or, failing
     * that, from the detail's own latitude and longitude fields.
     */
    private var shipperLat="";
    private var shipperLon="";
    private var receiveLat="";
    private var receiveLon="";
    /**
     * Request code that tags the detail query, so success and error act only on that response.
     */
    private val getCode = 23456;
    /**
     * Company id from SharedPreferencesWraper. It is compared with shipperId and receiverId to
     * decide who gets the reject action.
     */
    private  var ownCompanyId:Int = 0
    private lateinit var adapter: GoodsItemUneditableAdapter;
    private lateinit var fujiafeiAdapter: YundanFujiafeiAdapter
    /**
     * Last loaded detail; it is null until success runs, so the map click reads it with safe
     * calls.
     */
    private var yunDanDetail: YunDanDetail?=null;
    /**
     * Request code for JuShouActivity, matched again in onActivityResult.
     */
    private val jushouCode=2141;

    /**
     * Drops the seconds: keeps the text before the last ':'. For example "2024-05-01 14:05:00"
     * becomes "2024-05-01 14:05", text with no ':' is returned unchanged, and null becomes "".
     */
    private fun getTimeWithoutSeconds(time: String?): String {
        var timeNoseconds=time
        if (timeNoseconds==null){
            timeNoseconds=""
        }
        if (timeNoseconds.contains(":")){
            // Only the part after the final ':' is dropped, so "14:05" becomes "14".
            timeNoseconds= timeNoseconds.substring(0,timeNoseconds.lastIndexOf(":"))
        }
        return timeNoseconds
    }

    override fun error(code: Int, t: T) {
        super.error(code, t)
        if(code == getCode){
            // msg is preferred, and desc is used only when msg is null. An empty msg therefore
            // gives no toast even if desc has text.
            var errorMsg = if (t.msg == null) t.desc else t.msg
            if (!TextUtils.isEmpty(errorMsg)) toast(errorMsg)
        }
    }

    override fun getLayoutId(): Int {
        return 2131558464;
    }

    /**
     * Ignores replies with other codes. For the detail reply, it casts t to YunDanDetail and fills
     * the screen in one pass, caching the fields the click handlers read later.
     */
    @SuppressLint("SetTextI18n")
    override  fun success(code: Int, t: T) {
        if(code == getCode){
            var detail = t as YunDanDetail
            yunDanDetail=detail
            yundannumber=detail.data.waybill_code;
            carCode=detail.data.vehicleNumber;
            headImage=detail.data.headImage
            // Label and value are hidden and shown together, and both branches set visibility, so
            // a reload can bring them back.
            if (TextUtils.isEmpty(detail.data.orderCodeDisplay)){
                findViewById<TextView>(R.id.tv_order_code_label).visibility=View.GONE
                findViewById<TextView>(R.id.tv_order_code).visibility=View.GONE
            } else{
                findViewById<TextView>(R.id.tv_order_code_label).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tv_order_code).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tv_order_code).text=detail.data.orderCodeDisplay

            }
            findViewById<TextView>(R.id.tv_waybill_code).text="运单号："+detail.data.waybillCodeDisplay
            // Overwrites the Intent status with the loaded one as text; the Ids comparisons below
            // and the click handlers use this value.
            status=detail.data.status.toString();
            setText(detail.data.pickupCity, findViewById<TextView>(R.id.tv_shipper_city));
            if (TextUtils.isEmpty(detail.data.companyName)){
                setText("物流公司：暂无", findViewById<TextView>(R.id.tv_company));
            }else{
                setText(detail.data.companyName, findViewById<TextView>(R.id.tv_company));
            }
            setText(detail.data.unloadCity, findViewById<TextView>(R.id.tv_receiver_city));
            var time = getTimeWithoutSeconds(detail.data.shipermentTime)
            var recTime = getTimeWithoutSeconds(detail.data.recTime)
            // The numeric status picks the state label and colour. Status 1 shows no times, while
            // 2, 4 and 5 show only the pickup time. Any other value counts as received and shows
            // both times in the colour also used for status 1.
            when(detail.data.status){
                1->{
                    setText("未提货", findViewById<TextView>(R.id.tv_order_state));

                    ScoreUtils.setStateColor(this, findViewById<TextView>(R.id.tv_order_state), findViewById(R.id.iv_order_state),2131099804);//未到

                }
                2, 4, 5 -> {
                    setText(time, findViewById<TextView>(R.id.tv_time_ti));
                    when(detail.data.status){
                      2->{
                          setText("运输中", findViewById<TextView>(R.id.tv_order_state));

                          ScoreUtils.setStateColor(this, findViewById<TextView>(R.id.tv_order_state), findViewById(R.id.iv_order_state),2131099790)//运输中

                      }
                      4->{
                          setText("异常", findViewById<TextView>(R.id.tv_order_state));

                          ScoreUtils.setStateColor(this, findViewById<TextView>(R.id.tv_order_state), findViewById(R.id.iv_order_state),2131099795)//异常

                      }
                      5->{
                          setText("拒收", findViewById<TextView>(R.id.tv_order_state));

                          ScoreUtils.setStateColor(this, findViewById<TextView>(R.id.tv_order_state), findViewById(R.id.iv_order_state),2131099792)//拒收

                      }
                  }
                }
                else->{
                    findViewById<TextView>(R.id.tv_time_ti).setTextColor(resources.getColor(2131099804))
                    findViewById<TextView>(R.id.tv_time_xie).setTextColor(resources.getColor(2131099804))
                    setText(time, findViewById<TextView>(R.id.tv_time_ti));
                    setText(recTime, findViewById<TextView>(R.id.tv_time_xie));
                    setText("已收货", findViewById<TextView>(R.id.tv_order_state));
                    ScoreUtils.setStateColor(this, findViewById<TextView>(R.id.tv_order_state), findViewById(R.id.iv_order_state),2131099788)//已收货

                }
            }

            setText(detail.data.vehicleNumber, findViewById<TextView>(R.id.tv_plate));
            setText(detail.data.userName, findViewById<TextView>(R.id.tv_driver));
            setText(detail.data.reasonDes, findViewById<TextView>(R.id.tv_other_z));

            setText(detail.data.shippingName, findViewById<TextView>(R.id.tv_shipper_company));//发货公司
            setText(detail.data.receiverName, findViewById<TextView>(R.id.tv_receiver_company));//收货公司

            // Addresses may arrive as "text#lat,lon". For example "A#30.1,120.2" shows "A" with
            // lat "30.1" and lon "120.2". Without a comma after '#', only the text before it is
            // shown, with the detail's own coordinates.
            var addressText = detail.data.shipperAddr
            var addressParts = addressText.split("#");
            if (addressParts.size>=2 && addressParts[1].contains(",")){
                // Only the first two comma parts are used. "A#30.1,120.2,x" gives lat "30.1" and
                // lon "120.2", and "A#30.1," gives an empty lon.
                var latLon = addressParts[1].split(",")
                shipperLat=latLon[0];
                shipperLon=latLon[1];
                addressText = addressParts[0]
            }else{
                addressText = addressParts[0]
                shipperLat=detail.data.shipperLatitude
                shipperLon=detail.data.shipperLongitude
            }
            setText(addressText, findViewById<TextView>(R.id.tv_shipper_address));
            addressText = detail.data.receiverAddr
            // The receiver address follows the same '#' and comma rule as the shipper address.
            addressParts = addressText.split("#");
            if (addressParts.size>=2 && addressParts[1].contains(",")){
                var latLon = addressParts[1].split(",")
                receiveLat=latLon[0];
                receiveLon=latLon[1];
                addressText = addressParts[0]
            }else{
                addressText = addressParts[0]
                receiveLat=detail.data.reciverLatitude
                receiveLon=detail.data.reciverLongitude
            }
            setText(addressText, findViewById<TextView>(R.id.tv_receiver_address));
            // Budget and other fee get the 元 suffix after StringUtils.getNumberString; the total
            // is shown without it.
            setText(StringUtils.getNumberString(detail.data.freight) + "元", findViewById<TextView>(R.id.tv_fee_budget));
            findViewById<TextView>(R.id.tv_fee_total).text = StringUtils.getNumberString(detail.data.totalFreight)
            setText(StringUtils.getNumberString(detail.data.intransCostMoney) + "元", findViewById<TextView>(R.id.tv_other_f));
            var payTemp = ""
            // payer 0 shows the shipper as paying, and any other value shows the receiver.
            if(detail.data.payer == 0){
                payTemp = "（发货方支付运费）"
            }else{
                payTemp = "（收货方支付运费）"
            }
            setText(payTemp, findViewById<TextView>(R.id.fee_pay));
            setText(detail.data.consignor, findViewById<TextView>(R.id.tv_shipper_name));
            setText(detail.data.signName, findViewById<TextView>(R.id.tv_receiver_name));
            // Exact compare with 0.0, so the other-fee row hides only for an amount of exactly
            // zero.
            if (detail.data.intransCostMoney==0.0){
                findViewById<LinearLayout>(R.id.ll_other_fee).visibility=View.GONE
            }else{
                findViewById<LinearLayout>(R.id.ll_other_fee).visibility=View.VISIBLE
            }
            if (TextUtils.isEmpty(detail.data.reasonDes)){
                findViewById<LinearLayout>(R.id.ll_reason).visibility=View.GONE
            }else{
                findViewById<LinearLayout>(R.id.ll_reason).visibility=View.VISIBLE
            }
            // flag 0 shows the ll_shouhuo row and flag1 0 shows ll_huidan; any other value hides
            // the row.
            if (detail.data.flag==0){
                findViewById<LinearLayout>(R.id.ll_shouhuo).visibility=View.VISIBLE
            }else{
                findViewById<LinearLayout>(R.id.ll_shouhuo).visibility=View.GONE
            }
            if (detail.data.flag1==0){
                findViewById<LinearLayout>(R.id.ll_huidan).visibility=View.VISIBLE
            }else{
                findViewById<LinearLayout>(R.id.ll_huidan).visibility=View.GONE
            }
            // layout_extra hides only when all four rows above are hidden, for example zero other
            // fee, empty reason, flag 1 and flag1 1. Nothing in this method sets it back to
            // VISIBLE.
            if (detail.data.intransCostMoney==0.0&&TextUtils.isEmpty(detail.data.reasonDes)&&detail.data.flag!=0&&detail.data.flag1!=0){
                findViewById<View>(R.id.layout_extra).visibility=View.GONE
            }
            // Each try keeps a failing lookup or conversion from stopping the rest of the fill,
            // and on failure the view keeps its old text. A null temp1 is shown as the text
            // "null", because toString works on nullable values.
            try {
             findViewById<TextView>(R.id.tv_temp).setText(detail?.data?.temp1.toString())
            }catch (e:Exception){

            }
            try {
                findViewById<TextView>(R.id.tv_money).setText(StringUtils.getNumberString(detail.data.money)+"元")
            }catch (e:Exception){

            }
            // Actions depend on the status string. While waiting for pickup, a user whose company
            // is not the shipper loses the right icon and the reject label; otherwise this step
            // leaves them unchanged.
            if (status==Ids.WAYBILL_STATUS_DAITIHUO) {
                if(ownCompanyId!=detail.data.shipperId){
                    findViewById<MyNavigationBar>(R.id.navigation_bar).showRightIconText(false)
                    findViewById<TextView>(R.id.tv_jushou).visibility=View.GONE;
                }
            }else if (status==Ids.WAYBILL_STATUS_YUNSHUZHONG||status==Ids.WAYBILL_STATUS_YICHANG) {
                // In transit or exception, only the receiving company gets the right-side 拒收
                // action, which onClick handles through the nav bar image.
                if(ownCompanyId==detail.data.receiverId){
                    findViewById<MyNavigationBar>(R.id.navigation_bar).setRightIconText(2131231173,"拒收")
                }else{
                    findViewById<MyNavigationBar>(R.id.navigation_bar).showRightIconText(false)
                }
                findViewById<TextView>(R.id.tv_jushou).visibility=View.GONE;
            }else if (status==Ids.WAYBILL_STATUS_JUSHOU) {
                findViewById<MyNavigationBar>(R.id.navigation_bar).showRightIconText(false)
                findViewById<TextView>(R.id.tv_jushou).visibility=View.VISIBLE;
                findViewById<TextView>(R.id.tv_jushou).text="拒收中"
            }else if (status==Ids.WAYBILL_STATUS_YISHOUHUO) {
                findViewById<MyNavigationBar>(R.id.navigation_bar).showRightIconText(false)
                findViewById<TextView>(R.id.tv_jushou).visibility=View.GONE;
                // antiStatus is set only here, so it keeps its last value if a reload returns
                // another status.
                antiStatus=detail.data.antiStatus
                if (TextUtils.equals("1",antiStatus)){
                    findViewById<TextView>(R.id.tv_jushou).visibility=View.VISIBLE;
                    findViewById<TextView>(R.id.tv_jushou).text="拒收详情"
                }
            }
            // Lists are replaced only when non-empty, so an empty or null list on a reload leaves
            // the earlier items shown.
            if (detail.data!=null&&detail.data.goodList!=null&&detail.data.goodList.size>0){
                adapter.setList(detail.data.goodList)
            }
            // 设置新的属性数据
            if (detail.data!=null&&detail.data.coreCost!=null&&detail.data.coreCost.size>0){
                fujiafeiAdapter.setList(detail.data.coreCost)
            }

        }
    }

    override fun initData() {
        // The waybill code is read from the "carCode" extra, and missing extras become empty
        // strings.
        yundannumber=intent.getStringExtra("carCode") ?: "";
        orderCode=intent.getStringExtra("orderCode") ?: "";
        status=intent.getStringExtra("status") ?: "";
        ownCompanyId = SharedPreferencesWraper.getCompanyId()
        // The reply arrives at success or error with getCode.
        CommonApi.getInstance().queryOrderFreight(yundannumber,orderCode,this,getCode);
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.tv_time_axis).setOnClickListener {
            // isFastClick drops repeated taps, so one tap opens one screen; each handler below
            // follows the same pattern.
            if (RepeatClickFilterUtil.isFastClick()){
                return@setOnClickListener
            }
            // Records a count event with this fixed id before navigating, as each handler does
            // with its own id.
            JEventUtils.onCountEvent(this,"COMPANY-YDXQ02")
            val intent = Intent(this, TimeAxisActivity::class.java)
            intent.putExtra("yundannumber",yundannumber)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.tv_look_map).setOnClickListener {
            if (RepeatClickFilterUtil.isFastClick()){
                return@setOnClickListener
            }
            JEventUtils.onCountEvent(this,"COMPANY-YDXQ03")
            // Before pickup the map is refused. If the detail hasn't loaded yet, status is still
            // the Intent value.
            if (status==Ids.WAYBILL_STATUS_DAITIHUO){
                toast("订单未提货,无法查看位置与轨迹")
            }else{
                val intent = Intent(this, LookMap3Activity::class.java)
                intent.putExtra("yundannumber",yundannumber)
                intent.putExtra("carCode",carCode)
                intent.putExtra("status",status)
                intent.putExtra("shipperLat",shipperLat)
                intent.putExtra("shipperLon",shipperLon)
                intent.putExtra("receiverLat",receiveLat)
                intent.putExtra("receiverLon",receiveLon)
                intent.putExtra("shipperName",yunDanDetail?.data?.shippingName)
                intent.putExtra("receiverName",yunDanDetail?.data?.receiverName)
                // Pickup time is passed raw, seconds included, or as "" when the detail is missing
                // or its time is empty.
                intent.putExtra("time",if (yunDanDetail != null && !TextUtils.isEmpty(yunDanDetail!!.data.shipermentTime)) yunDanDetail!!.data.shipermentTime else "")
                startActivity(intent)
            }
        }
        findViewById<LinearLayout>(R.id.ll_reason).setOnClickListener {
            if (RepeatClickFilterUtil.isFastClick()){
                return@setOnClickListener
            }
            JEventUtils.onCountEvent(this,"COMPANY-YDXQ04")
            val intent = Intent(this, LookDetailActivity::class.java)
            intent.putExtra("yundannumber",yundannumber)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.ll_other_fee).setOnClickListener {
            if (RepeatClickFilterUtil.isFastClick()){
                return@setOnClickListener
            }
            JEventUtils.onCountEvent(this,"COMPANY-YDXQ05")
            val intent = Intent(this, FeiYongDetailActivity::class.java)
            intent.putExtra("yundannumber",yundannumber)
            intent.putExtra("carCode",carCode)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.ll_shouhuo).setOnClickListener {
            if (RepeatClickFilterUtil.isFastClick()){
                return@setOnClickListener
            }
            JEventUtils.onCountEvent(this,"COMPANY-YDXQ06")
            val intent = Intent(this, LookShouHuoActivity::class.java)
            intent.putExtra("yundannumber",yundannumber)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.ll_huidan).setOnClickListener {
            if (RepeatClickFilterUtil.isFastClick()){
                return@setOnClickListener
            }
            JEventUtils.onCountEvent(this,"COMPANY-YDXQ07")
            val intent = Intent(this, LookHuiDanActivity::class.java)
            intent.putExtra("yundannumber",yundannumber)
            intent.putExtra("carCode",carCode)
            startActivity(intent)
        }
    }


    override fun initView() {
        findViewById<MyNavigationBar>(R.id.navigation_bar).setBackIcon(2131230806);
        // The nav bar image and the reject label share this activity as click listener and are
        // both handled in onClick.
        findViewById<MyNavigationBar>(R.id.navigation_bar).tv_image.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_jushou).setOnClickListener(this)
        // The adapters are lateinit and used by success, so they must be set before the detail
        // reply arrives.
        adapter = GoodsItemUneditableAdapter(2131558535);
        findViewById<RecyclerView>(R.id.rv_goods).adapter = adapter;
        findViewById<RecyclerView>(R.id.rv_goods).layoutManager = LinearLayoutManager(this);
        // Nested scrolling is turned off on both lists.
        findViewById<RecyclerView>(R.id.rv_goods).setNestedScrollingEnabled(false)
        fujiafeiAdapter = YundanFujiafeiAdapter()
        findViewById<RecyclerView>(R.id.rv_fujiafei).adapter = fujiafeiAdapter
        findViewById<RecyclerView>(R.id.rv_fujiafei).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_fujiafei).setNestedScrollingEnabled(false)

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result carrying type 1 counts as a confirmed rejection; a missing result or any
        // other type leaves the screen unchanged.
        if(requestCode == jushouCode){
            if(data!=null && data.getIntExtra("type",0)==1){
                // Status is set locally first, so the reject-detail label works before the reload
                // returns.
                status= Ids.WAYBILL_STATUS_JUSHOU;
                // onResume is called directly, then the string "TabChange1YunDanFragment" is
                // posted on the default EventBus for any subscriber.
                onResume()
                EventBus.getDefault().post("TabChange1YunDanFragment")
                // The reload passes an empty order code, unlike initData, and its reply goes
                // through success again.
                CommonApi.getInstance(this.applicationContext).queryOrderFreight(yundannumber,"",this,getCode);
            }

        }
    }

    override fun onClick(v: View?) {
        // Dispatch is by view id. The nav bar image branch compares against tv_image.id, which is
        // read at click time.
        when(v?.id) {
            R.id.tv_jushou->{
                if (RepeatClickFilterUtil.isFastClick()){
                    return
                }
                // The label opens the rejection detail only while the waybill is rejected, or when
                // it is received with antiStatus "1"; other taps do nothing.
                if(TextUtils.equals(status,Ids.WAYBILL_STATUS_JUSHOU)||TextUtils.equals("1",antiStatus)){
                    JEventUtils.onCountEvent(this,"COMPANY-YDXQ09");
                    var intent = Intent(this, LookJuShouDetailActivity::class.java)
                    intent.putExtra("yundannumber",yundannumber)
                    startActivity(intent);
                }
            }

            findViewById<MyNavigationBar>(R.id.navigation_bar).tv_image.id->{
                if (RepeatClickFilterUtil.isFastClick()){
                    return
                }
                JEventUtils.onCountEvent(this,"COMPANY-YDXQ08")
                // The reject screen opens only when PersonHelper.checkPermission returns true. It
                // is started for a result with jushouCode so that onActivityResult picks up the
                // outcome.
                if(PersonHelper.checkPermission("没有拒收权限")){
                    var intent = Intent(this, JuShouActivity::class.java)
                    intent.putExtra("yundannumber",yundannumber)
                    startActivityForResult(intent,jushouCode);
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy and is passed the application rather than the activity.
        FixInputManager.fixFocusedViewLeak(this.application)
    }

}
