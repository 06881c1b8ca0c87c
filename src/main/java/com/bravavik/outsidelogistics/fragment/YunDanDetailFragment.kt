/*
 * Shows one order's details: a single request is sent when the data loads, and its response fills
 * the views and sets the fields that later click handlers send to other screens. initData calls
 * CommonApi.queryOrderFreight with this fragment as the callback. The reply comes back through
 * success or error under freightRequestCode. success saves carCode, headImage and the parsed
 * coordinates, and the open* handlers read them, so a click before the reply sends empty strings.
 * success uses adapters created in initView, so initView must run first. openCommentPage starts a
 * screen for its result, and onActivityResult may send the request again, which runs success
 * again.
 */
package com.bravavik.outsidelogistics.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.bean.waybillCode.YunDanDetail
import com.bravavik.baselibrary.constant.Ids
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.baselibrary.utils.RepeatClickFilterUtil
import com.bravavik.baselibrary.utils.ScoreUtils
import com.bravavik.baselibrary.utils.StringUtils
import com.bravavik.baselibrary.widget.RatingBarView
import com.bravavik.outsidelogistics.BaseFragment
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.activity.CommentActivity
import com.bravavik.outsidelogistics.activity.FeiYongDetailActivity
import com.bravavik.outsidelogistics.activity.LookDetailActivity
import com.bravavik.outsidelogistics.activity.LookHuiDanActivity
import com.bravavik.outsidelogistics.activity.LookJuShouDetailActivity
import com.bravavik.outsidelogistics.activity.LookMap3Activity
import com.bravavik.outsidelogistics.activity.LookShouHuoActivity
import com.bravavik.outsidelogistics.activity.TimeAxisActivity
import com.bravavik.outsidelogistics.activity.YunDetailActivity2
import com.bravavik.outsidelogistics.adapter.GoodsItemUneditableAdapter
import com.bravavik.outsidelogistics.adapter.YundanFujiafeiAdapter
import com.bravavik.outsidelogistics.permission.PersonHelper
import com.bravavik.outsidelogistics.push.JEventUtils

/**
 * Detail page for one waybill. The constructor arguments, kept in the fragment's arguments so a
 * recreated fragment has them too, give the number used by every request and intent, and the status
 * checked before the map opens.
 */
class YunDanDetailFragment() : BaseFragment<Base>() {
    /**
     * The values go into the arguments Bundle so that the no-argument constructor can rebuild the
     * fragment with them. If the fragment is created without this constructor and no arguments are
     * set, the getters for yunDanNumber and status throw through requireArguments.
     */
    constructor(orderNumber: String, initialStatus: String) : this() {
        arguments = Bundle().apply { putString("orderNumber", orderNumber); putString("status", initialStatus) }
    }
    /**
     * Holds the last successful response, and stays null until the first one. openMap reads it
     * with null-safe calls so it works before the reply arrives.
     */
    private var detail: YunDanDetail? = null
    /**
     * False until the first response. After that it is true only when isPing is not "1".
     * isCanEvaluate exposes it.
     */
    private var canEvaluate = false
    /**
     * Passed to startActivityForResult in openCommentPage and matched again in onActivityResult.
     */
    private val commentRequestCode = 2436
    /**
     * Tags the queryOrderFreight call from initData and onActivityResult. success and error use it
     * to find that call's reply.
     */
    private val freightRequestCode = 23456
    /**
     * The getter reads the Bundle on every access. A missing key gives "".
     */
    private val yunDanNumber get() = requireArguments().getString("orderNumber", "")
    /**
     * This and the coordinate fields below start empty and are set only in success. Intents built
     * before the first reply carry these empty values.
     */
    private var carCode = ""
    private var headImage = ""
    private var shipperLatitude = ""
    private var shipperLongitude = ""
    private var receiverLatitude = ""
    private var receiverLongitude = ""
    private val status get() = requireArguments().getString("status", "")

    // Cuts the seconds off at the last colon
    private fun stripAfterColon(s: String?): String {
        // Null becomes "", and text without a colon is returned whole. For example,
        // "2024-05-01 12:30:00" gives "2024-05-01 12:30".
        var result = s ?: ""
        // Only the last colon counts, so "12:30" gives "12" and "a:b:c" gives "a:b".
        if (result.contains(":")) {
            result = result.substring(0, result.lastIndexOf(":"))
        }
        return result
    }

    private lateinit var goodsAdapter: GoodsItemUneditableAdapter


    private lateinit var fujiafeiAdapter: YundanFujiafeiAdapter


    /**
     * Returns canEvaluate, which reflects only the latest handled response.
     */
    fun isCanEvaluate(): Boolean {
        return canEvaluate
    }

    override fun getViewId2(): Int {
        return 2131558465
    }

    /**
     * super.error runs first for every code. For the freight request, desc is shown if it is
     * non-empty, otherwise msg. If both are empty, nothing extra is shown. Other codes get no
     * extra handling.
     */
    override fun error(code: Int, t: Base) {
        super.error(code, t)
        when (code) {
            freightRequestCode -> {
                if (!TextUtils.isEmpty(t.desc)) toast(t.desc)
                else {
                    if (TextUtils.isEmpty(t.msg)) return
                    toast(t.msg)
                }
            }
        }
    }


    /**
     * Sends the only request made at load time, with "" as the second argument. The reply arrives
     * in success or error under freightRequestCode.
     */
    override fun initData() {
        super.initData()
        CommonApi.getInstance(requireActivity().applicationContext)
            .queryOrderFreight(yunDanNumber, "", this, freightRequestCode)
    }

    /**
     * Wires seven click targets. Each handler checks RepeatClickFilterUtil first, so a quick
     * second tap does nothing.
     */
    override fun initListener() {

        requireView().findViewById<TextView>(R.id.tv_jushou_detail).setOnClickListener {
            openJuShouDetail(it)
        }

        requireView().findViewById<TextView>(R.id.tv_time_axis).setOnClickListener {
            openTimeAxis(it)
        }

        requireView().findViewById<TextView>(R.id.tv_look_map).setOnClickListener {
            openMap(it)
        }

        requireView().findViewById<LinearLayout>(R.id.ll_look_detail).setOnClickListener {
            openLookDetail(it)
        }

        requireView().findViewById<LinearLayout>(R.id.ll_look_shouhuo).setOnClickListener {
            openShouHuo(it)
        }

        requireView().findViewById<LinearLayout>(R.id.ll_fee_detail).setOnClickListener {
            openFeiYong(it)
        }

        requireView().findViewById<LinearLayout>(R.id.ll_look_huidan).setOnClickListener {
            openHuiDan(it)
        }
    }

    private fun openHuiDan(view: View) {
        if (RepeatClickFilterUtil.isFastClick()) {
            return
        }
        val huiDanIntent = Intent(activity, LookHuiDanActivity::class.java)
        // carCode comes from the last success. It is "" if the reply has not arrived yet.
        huiDanIntent.putExtra("yundannumber", yunDanNumber)
        huiDanIntent.putExtra("carCode", carCode)
        startActivity(huiDanIntent)
    }

    private fun openFeiYong(view: View) {
        if (RepeatClickFilterUtil.isFastClick()) {
            return
        }
        // Sends the same extras as openHuiDan: the number and the carCode saved in success.
        val feiYongIntent = Intent(activity, FeiYongDetailActivity::class.java)
        feiYongIntent.putExtra("yundannumber", yunDanNumber)
        feiYongIntent.putExtra("carCode", carCode)

        startActivity(feiYongIntent)
    }

    private fun openShouHuo(view: View) {
        if (RepeatClickFilterUtil.isFastClick()) {
            return
        }
        // Only the number is passed. The target screen gets nothing from the loaded response.
        val shouHuoIntent = Intent(activity, LookShouHuoActivity::class.java)
        shouHuoIntent.putExtra("yundannumber", yunDanNumber)
        startActivity(shouHuoIntent)
    }

    private fun openLookDetail(view: View) {
        if (RepeatClickFilterUtil.isFastClick()) {
            return
        }
        val lookDetailIntent = Intent(activity, LookDetailActivity::class.java)
        lookDetailIntent.putExtra("yundannumber", yunDanNumber)
        startActivity(lookDetailIntent)
    }

    /**
     * The checks run in order: fast-click filter, then status. status is the value given at
     * construction and is never updated from the response. A later change in the order's state
     * does not affect this check.
     */
    private fun openMap(view: View) {
        if (RepeatClickFilterUtil.isFastClick()) {
            return
        }
        // When the status matches, a toast is shown and the map does not open.
        if (status == Ids.WAYBILL_STATUS_DAITIHUO) {
            toast("订单未提货,无法查看位置与轨迹")
            return
        }
        val mapIntent = Intent(activity, LookMap3Activity::class.java)
        mapIntent.putExtra("yundannumber", yunDanNumber)
        mapIntent.putExtra("carCode", carCode)
        mapIntent.putExtra("status", status)
        // These strings come from the address parsing in success. They may be "" if no reply has
        // arrived, or if the response gave none.
        mapIntent.putExtra("shipperLat", shipperLatitude)
        mapIntent.putExtra("shipperLon", shipperLongitude)
        mapIntent.putExtra("receiverLat", receiverLatitude)
        mapIntent.putExtra("receiverLon", receiverLongitude)
        // If detail is null these are null, and the extras are stored as null strings.
        mapIntent.putExtra("shipperName", detail?.data?.shippingName)
        mapIntent.putExtra("receiverName", detail?.data?.receiverName)
        // The raw shipermentTime is sent without stripAfterColon. "2024-05-01 12:30:00" is sent
        // whole, while the view shows "2024-05-01 12:30". A null detail or empty time gives "".
        val time = if (detail != null) {
            if (!TextUtils.isEmpty(detail!!.data.shipermentTime)) detail!!.data.shipermentTime else ""
        } else {
            ""
        }
        mapIntent.putExtra("time", time)


        startActivity(mapIntent)

    }


    /**
     * Null or empty text leaves the view's current text as it is. The layout's default text stays,
     * and on a repeat request an earlier value is kept when the new one is empty.
     */
    fun setTextIfNotEmpty(text: String?, textView: TextView) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text)
        }
    }


    private fun openTimeAxis(view: View?) {
        if (RepeatClickFilterUtil.isFastClick()) {
            return
        }
        val axisIntent = Intent(getAttachedActivity(), TimeAxisActivity::class.java)
        axisIntent.putExtra("yundannumber", yunDanNumber)
        startActivity(axisIntent)
    }


    private fun openJuShouDetail(view: View?) {
        if (RepeatClickFilterUtil.isFastClick()) {
            return
        }
        // The count event is logged before the screen opens, and is logged on each tap that passes
        // the fast-click filter.
        JEventUtils.onCountEvent(context, "COMPANY-YDXQ09")
        val jushouDetailIntent = Intent(getAttachedActivity(), LookJuShouDetailActivity::class.java)
        jushouDetailIntent.putExtra("yundannumber", yunDanNumber)
        startActivity(jushouDetailIntent)
    }

    /**
     * Sets a fixed state text and colour no matter what the response holds. It also creates both
     * adapters. goodsAdapter and fujiafeiAdapter are lateinit, so success throws if it runs before
     * this method. Nested scrolling is turned off on both lists.
     */
    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_order_state).setText("已收货")
        ScoreUtils.setStateColor(context, requireView().findViewById(R.id.tv_order_state), requireView().findViewById(R.id.iv_order_state), 2131099788)
        requireView().findViewById<TextView>(R.id.tv_jushou_detail).setText("拒收详情")
        goodsAdapter = GoodsItemUneditableAdapter(2131558535)
        requireView().findViewById<RecyclerView>(R.id.rv_goods).adapter = goodsAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_goods).layoutManager = LinearLayoutManager(getAttachedActivity())
        requireView().findViewById<RecyclerView>(R.id.rv_goods).isNestedScrollingEnabled = false
        fujiafeiAdapter = YundanFujiafeiAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_fujiafei).adapter = fujiafeiAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_fujiafei).layoutManager = LinearLayoutManager(getAttachedActivity())
        requireView().findViewById<RecyclerView>(R.id.rv_fujiafei).isNestedScrollingEnabled = false
    }


    @SuppressLint("SetTextI18n")
    override fun success(code: Int, t: Base) {
        when (code) {
            freightRequestCode -> {
                detail = t as YunDanDetail

                val data = detail!!.data
                requireView().findViewById<TextView>(R.id.tv_waybill_code).setText("运单号：" + data.waybillCodeDisplay)
                val list = data.evaluationList
                // Only the exact string "1" counts as already evaluated. null, "0" or any other
                // value goes to the else branch.
                val isPing = TextUtils.equals("1", data.isPing)
                if (isPing) {
                    canEvaluate = false
                    requireView().findViewById<ConstraintLayout>(R.id.cl_evaluation).visibility = View.VISIBLE
                    (activity as YunDetailActivity2<*>).showRight(false)
                    // The image is loaded only when there is a URL. When a load fails, Glide shows
                    // the fixed error image.
                    if (!TextUtils.isEmpty(data.headImage)) {
                        Glide.with(this).load(data.headImage).error(2131230927)
                            .into(requireView().findViewById<ImageView>(R.id.iv_head))
                    }
                    setTextIfNotEmpty(data.vehicleNumber, requireView().findViewById(R.id.tv_plate_head))
                    // Only the first evaluation in the list is shown. The three rating bars show
                    // its values and are made non-clickable so they cannot be edited. An empty or
                    // null list leaves the bars as they were.
                    if (list != null && list.size > 0) {
                        val bean = list[0]
                        requireView().findViewById<RatingBarView>(R.id.rb_timeliness).setStar(bean.timeliness, false)
                        requireView().findViewById<RatingBarView>(R.id.rb_timeliness).mClickable = false
                        requireView().findViewById<RatingBarView>(R.id.rb_server_atti).setStar(bean.serverAtti, false)
                        requireView().findViewById<RatingBarView>(R.id.rb_server_atti).mClickable = false
                        requireView().findViewById<RatingBarView>(R.id.rb_car_condition).setStar(bean.carCondition, false)
                        requireView().findViewById<RatingBarView>(R.id.rb_car_condition).mClickable = false
                        // commentType 2 switches the title and shows the complaint icon. Any other
                        // value uses the other title and hides the icon, so a repeat request
                        // resets both.
                        if (bean.commentType == 2) {
                            requireView().findViewById<TextView>(R.id.tv_content_title).setText("投诉内容")
                            requireView().findViewById<ImageView>(R.id.iv_complaint).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<TextView>(R.id.tv_content_title).setText("评价内容")
                            requireView().findViewById<ImageView>(R.id.iv_complaint).visibility = View.GONE
                        }
                        // The content block is shown only when remark has text. Otherwise it is
                        // hidden, so no empty box appears.
                        if (!TextUtils.isEmpty(bean.remark)) {
                            requireView().findViewById<ConstraintLayout>(R.id.cl_content).visibility = View.VISIBLE
                            setTextIfNotEmpty(bean.remark, requireView().findViewById(R.id.tv_content))
                        } else {
                            requireView().findViewById<ConstraintLayout>(R.id.cl_content).visibility = View.GONE
                        }
                    }
                } else {
                    // Not evaluated yet, so evaluation is allowed. The host's right action is
                    // shown and the evaluation section is hidden.
                    canEvaluate = true
                    (activity as YunDetailActivity2<*>).showRight(true)
                    requireView().findViewById<ConstraintLayout>(R.id.cl_evaluation).visibility = View.GONE
                }
                // Saved for the intents built in openHuiDan, openFeiYong, openMap and
                // openCommentPage.
                carCode = data.vehicleNumber
                headImage = data.headImage
                // The label and the value are hidden or shown together, so a label never appears
                // without its value.
                if (TextUtils.isEmpty(data.orderCodeDisplay)) {
                    requireView().findViewById<TextView>(R.id.tv_order_code_label).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_order_code).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.tv_order_code_label).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_order_code).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_order_code).text = data.orderCodeDisplay
                }
                setTextIfNotEmpty(data.pickupCity, requireView().findViewById(R.id.tv_shipper_city))
                // An empty company name is replaced by fixed fallback text, so the view is always
                // set.
                if (TextUtils.isEmpty(data.companyName)) {
                    setTextIfNotEmpty("物流公司：暂无", requireView().findViewById(R.id.tv_company))
                } else {
                    setTextIfNotEmpty(data.companyName, requireView().findViewById(R.id.tv_company))
                }
                setTextIfNotEmpty(data.unloadCity, requireView().findViewById(R.id.tv_receiver_city))
                // Both times lose their seconds before display. For example "2024-05-01 08:15:00"
                // shows as "2024-05-01 08:15".
                val shipperTime = stripAfterColon(data.shipermentTime)
                val receiverTime = stripAfterColon(data.recTime)
                requireView().findViewById<TextView>(R.id.tv_time_ti).setTextColor(resources.getColor(2131099804))
                requireView().findViewById<TextView>(R.id.tv_time_xie).setTextColor(resources.getColor(2131099804))
                setTextIfNotEmpty(shipperTime, requireView().findViewById(R.id.tv_time_ti))
                setTextIfNotEmpty(receiverTime, requireView().findViewById(R.id.tv_time_xie))
                setTextIfNotEmpty(data.vehicleNumber, requireView().findViewById(R.id.tv_plate))
                setTextIfNotEmpty(data.userName, requireView().findViewById(R.id.tv_driver))
                setTextIfNotEmpty(data.reasonDes, requireView().findViewById<TextView>(R.id.tv_other_z))
                setTextIfNotEmpty(data.shippingName, requireView().findViewById(R.id.tv_shipper_company))
                setTextIfNotEmpty(data.receiverName, requireView().findViewById(R.id.tv_receiver_company))

                // Address may carry "lat,lon" after a '#'
                var shipperAddress = data.shipperAddr
                // split always returns at least one element. "addr#30.5,120.1" gives address
                // "addr", latitude "30.5" and longitude "120.1". Without '#', or without a comma
                // after it, the coordinates come from the separate latitude and longitude fields.
                val shipperParts = shipperAddress.split("#")
                if (shipperParts.size >= 2 && shipperParts[1].contains(",")) {
                    // Only the first two comma parts are used, and only the parts before and after
                    // the first '#'. "addr#30.5,120.1,9" gives latitude "30.5" and longitude
                    // "120.1".
                    val shipperCoords = shipperParts[1].split(",")
                    shipperLatitude = shipperCoords[0]
                    shipperLongitude = shipperCoords[1]
                    shipperAddress = shipperParts[0]
                } else {
                    shipperAddress = shipperParts[0]
                    shipperLatitude = data.shipperLatitude
                    shipperLongitude = data.shipperLongitude
                }
                setTextIfNotEmpty(shipperAddress, requireView().findViewById(R.id.tv_shipper_address))
                var receiverAddress = data.receiverAddr
                // Follows the same rule as the shipper address, but the fallback reads
                // reciverLatitude and reciverLongitude.
                val receiverParts = receiverAddress.split("#")
                if (receiverParts.size >= 2 && receiverParts[1].contains(",")) {
                    val receiverCoords = receiverParts[1].split(",")
                    receiverLatitude = receiverCoords[0]
                    receiverLongitude = receiverCoords[1]
                    receiverAddress = receiverParts[0]
                } else {
                    receiverAddress = receiverParts[0]
                    receiverLatitude = data.reciverLatitude
                    receiverLongitude = data.reciverLongitude
                }
                setTextIfNotEmpty(receiverAddress, requireView().findViewById(R.id.tv_receiver_address))
                // The "元" suffix makes the text non-empty, so these views are always overwritten.
                // tv_fee_total gets no suffix, and is skipped if getNumberString returns an empty
                // string.
                setTextIfNotEmpty(StringUtils.getNumberString(data.freight) + "元", requireView().findViewById(R.id.tv_fee_budget))
                setTextIfNotEmpty(StringUtils.getNumberString(data.totalFreight), requireView().findViewById(R.id.tv_fee_total))
                setTextIfNotEmpty(StringUtils.getNumberString(data.intransCostMoney) + "元", requireView().findViewById(R.id.tv_other_f))
                // payer 0 picks the first text. Any other value, including values other than 1,
                // picks the second.
                val payer = if (data.payer == 0) "（发货方支付运费）" else "（收货方支付运费）"
                setTextIfNotEmpty(payer, requireView().findViewById(R.id.fee_pay))
                setTextIfNotEmpty(data.consignor, requireView().findViewById(R.id.tv_shipper_name))
                setTextIfNotEmpty(data.signName, requireView().findViewById(R.id.tv_receiver_name))
                // The row shows only when intransCostMoney is exactly 0.0 or not. Any non-zero
                // amount, even a tiny one, keeps it visible.
                if (data.intransCostMoney == 0.0) requireView().findViewById<LinearLayout>(R.id.ll_fee_detail).visibility =
                    View.GONE else requireView().findViewById<LinearLayout>(R.id.ll_fee_detail).visibility = View.VISIBLE
                if (TextUtils.isEmpty(data.reasonDes)) requireView().findViewById<LinearLayout>(R.id.ll_look_detail).visibility =
                    View.GONE else requireView().findViewById<LinearLayout>(R.id.ll_look_detail).visibility = View.VISIBLE
                // flag 0 shows the row that opens openShouHuo, and flag1 0 shows the row that
                // opens openHuiDan. Any other value hides them.
                if (data.flag == 0) requireView().findViewById<LinearLayout>(R.id.ll_look_shouhuo).visibility =
                    View.VISIBLE else requireView().findViewById<LinearLayout>(R.id.ll_look_shouhuo).visibility = View.GONE
                if (data.flag1 == 0) requireView().findViewById<LinearLayout>(R.id.ll_look_huidan).visibility =
                    View.VISIBLE else requireView().findViewById<LinearLayout>(R.id.ll_look_huidan).visibility = View.GONE
                // The whole block is hidden only when all four rows above are hidden. This code
                // only ever hides it, so once it is hidden a later response does not show it
                // again.
                if (data.intransCostMoney == 0.0 && TextUtils.isEmpty(data.reasonDes)
                    && data.flag != 0 && data.flag1 != 0
                ) requireView().findViewById<View>(R.id.ll_other_info).visibility = View.GONE
                // An exception while setting temp1 or money is caught and ignored, so the rest of
                // the method still runs.
                try {
                    requireView().findViewById<TextView>(R.id.tv_temp1).setText(data.temp1.toString())
                } catch (e: Exception) {
                }
                try {
                    requireView().findViewById<TextView>(R.id.tv_money).setText(StringUtils.getNumberString(data.money) + "元")
                } catch (e: Exception) {
                }

                // Lists are replaced only when they are non-empty. A null or empty list leaves the
                // adapter's earlier items in place.
                if (data.goodList != null && data.goodList.size > 0) {
                    goodsAdapter.setList(data.goodList)
                }

                if (data.coreCost != null && data.coreCost.size > 0) {
                    fujiafeiAdapter.setList(data.coreCost)
                }
            }
        }
    }

    /**
     * A result without an Intent is ignored. Otherwise the commentRequestCode result with evaluate
     * -1 sends the request again. Its success then switches to the evaluation section and sets
     * canEvaluate to false.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(data==null){
            return
        }
        when (requestCode) {
            commentRequestCode -> {
                val evaluate = data.getIntExtra("evaluate", 0)
                if (evaluate == -1) {
                    CommonApi.getInstance(requireActivity().applicationContext)
                        .queryOrderFreight(yunDanNumber, "", this, freightRequestCode)
                }
            }
        }
    }

    /**
     * Does nothing on a fast repeat click, or when PersonHelper.checkPermission fails with the
     * given message. The fragment's own startActivityForResult is used, so the result comes back
     * to this fragment's onActivityResult under commentRequestCode.
     */
    fun openCommentPage() {
        if (RepeatClickFilterUtil.isFastClick()) {
            return
        }
        if (PersonHelper.checkPermission("没有评价权限")) {
            val commentIntent = Intent(activity, CommentActivity::class.java)
            commentIntent.putExtra("yundannumber", yunDanNumber)
            commentIntent.putExtra("headImage", headImage)
            commentIntent.putExtra("carCode", carCode)
            this@YunDanDetailFragment.startActivityForResult(commentIntent, commentRequestCode)
        }
    }


}
