/*
 * Runs the screen where a user fills in and publishes one waybill, either from scratch or
 * prefilled from an existing order named by the orderNumber extra. initView asks the server for
 * time parameters and order detail, and success() fills the form, geocodes the addresses and loads
 * the car and the freight formula. Child screens return picked addresses, a car and a formula
 * through onActivityResult. One GeoCoder serves both addresses, and its callbacks use the shared
 * addressType field to decide which side a result belongs to. Publishing goes checkAddress, then
 * nextPage, which serializes waybillBean with Gson, then success(publishWaybillCode), which saves
 * history addresses, posts an EventBus event and finishes.
 */
package com.bravavik.outsidelogistics.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.geocode.GeoCodeOption
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.base.MyApplication
import com.bravavik.baselibrary.bean.grabbingandbidding.TimeParameterBean
import com.bravavik.baselibrary.bean.order.FreightFormulaBean
import com.bravavik.baselibrary.bean.order.OrderDetailBean
import com.bravavik.baselibrary.bean.waybillCode.GoodsVo
import com.bravavik.baselibrary.bean.yunlichi.CarBeans
import com.bravavik.baselibrary.dialog.TipDialog
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.baselibrary.utils.CommonUtils
import com.bravavik.baselibrary.utils.DateUtils
import com.bravavik.baselibrary.utils.FilterFactoryUtil
import com.bravavik.baselibrary.utils.LogUtils
import com.bravavik.baselibrary.utils.RepeatClickFilterUtil
import com.bravavik.baselibrary.utils.ScoreUtils
import com.bravavik.baselibrary.utils.StringUtils
import com.bravavik.baselibrary.widget.timepicker.CustomTimePickerBuilder
import com.bravavik.baselibrary.widget.timepicker.CustomTimePickerView
import com.bravavik.outsidelogistics.BaseActivity
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.adapter.GoodsItemUneditableAdapter
import com.bravavik.outsidelogistics.bean.GuiZeMultiBean2
import com.bravavik.outsidelogistics.bean.PublishWaybillBean
import com.bravavik.outsidelogistics.flowlayout.FlowLayout
import com.bravavik.outsidelogistics.flowlayout.TagAdapter
import com.bravavik.outsidelogistics.jisuanqi2.Calculator
import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_fabu_fright_order1.*

import org.greenrobot.eventbus.EventBus

class FaBuFrightOrder1Activity : BaseActivity<Base>(),
    View.OnClickListener, GoodsItemUneditableAdapter.OnGoodItemClickListener,
    OnGetGeoCoderResultListener {

    /**
     * Request code for selectAllParameter. Its reply sets issueOrderFreightTime, updates the tip
     * text and rebuilds the time picker.
     */
    private val queryParameterCode = 10
    /**
     * Request code for queryOrderInfo. Its reply drives the whole prefill branch of success().
     */
    private val requestOrderDetailCode = 105
    /**
     * Request code for the vehicle lookup that is sent only when the order detail already names a
     * vehicle number.
     */
    private val requestCarInfoCode = 1051
    /**
     * Request code for the map address picker on the pickup side. The result comes back as a
     * "#"-joined string that onActivityResult splits.
     */
    private val requestFahuoAddressCode = 100
    private val requestShouhuoAddressCode = 101
    /**
     * Request code passed with freightAddressHistory. success() has no branch for it, so the reply
     * is ignored.
     */
    private val addHistoryAddressCode = 104
    /**
     * Built by initTimePicker, once from initListener and again after the parameter reply, so its
     * range can use issueOrderFreightTime.
     */
    private lateinit var pvTime: CustomTimePickerView
    private lateinit var tagAdapter: TagAdapter<GuiZeMultiBean2>
    /**
     * Assigned in initView and used in initListener (setGoodItemClickListener), so initView must
     * run before initListener or the lateinit access throws.
     */
    private lateinit var goodsAdapter: GoodsItemUneditableAdapter
    private var issueOrderFreightTime = 0  //预提货时间 （单位/小时）---该时间必须晚于当前时间，否则将无法成功发布运单。
    private var isHistoryFa = false    //是否是从历史地址中选取的发货地址
    private var isHistoryShou = false   //是否是从历史地址中选取的收货地址
    /**
     * Set to true after the order detail starts the pickup geocode, and cleared by the first
     * geocode result for the unload side. While it is true, a pickup reverse-geocode result chains
     * the unload geocode.
     */
    private var isOrder = false
    private var loadFactorReal: Double = 0.0//选择车辆的实际装载率，不包含当前装载的货物
    /**
     * Tells the shared picker callback which field to fill: 1 is pickup time (starttime), 2 is
     * arrival time (endtime).
     */
    private var timePosition = 0
    private val publishWaybillCode = 10011//发布运单
    /**
     * Request code for the car pool screen. Its result fills the car card and goodsInfo.car.
     */
    private val addCarCode = 1000
    /**
     * Request code for the fee-rule screen. Its "name3" extra is passed to showFee.
     */
    private val getFeeGuize = 1001
    private val queryRuleCode = 11//查询发布运单时默认的费用公式
    /**
     * The single geocoder shared by both address sides. Requests carry no tag, so the two
     * callbacks go only by addressType at the time the result arrives.
     */
    private var mCoder: GeoCoder? = null

    private var orderNumber = ""//如果有orderNumber说明需复制该订单的信息到列表然后发布
    /**
     * Total weight of the listed goods, summed anew on each changeVehicleLoadFactor call.
     */
    private var weight = 0.toDouble()

    /**
     * Root object that nextPage serializes. It holds the shipper name, address and coordinates and
     * the faHuo list, which nextPage reduces to goodsInfo alone.
     */
    private var waybillBean = PublishWaybillBean()

    /**
     * The single entry placed into waybillBean.faHuo. It collects the times, car, goods, receiver,
     * payer flag, freight formula and totalFreight.
     */
    var goodsInfo = PublishWaybillBean.GoodsInfo()
    /**
     * Receiver name, address, coordinates and province/city/area. nextPage attaches it to
     * goodsInfo.
     */
    private var receiveBean = PublishWaybillBean.Receiver()

    /**
     * Rebuilt from data on every nextPage call so that a repeated publish attempt does not
     * duplicate goods.
     */
    private var goodList = ArrayList<PublishWaybillBean.Good>()

    /**
     * Picked times kept as "yyyy-MM-dd HH:mm:ss" strings. The picker callback parses them with df
     * to keep pickup strictly before arrival.
     */
    private var startTime = ""
    private var endTime = ""
    private var companyName = ""
    /**
     * Set only when the order detail has no vehicle number. It is then passed as companyId to the
     * car pool screen.
     */
    private var lCompanyId = ""

    /**
     * Goods list that goodsAdapter is given through setList. It is the source for load-factor
     * weight and for the goods published by nextPage. Inside onActivityResult the parameter named
     * data hides this field.
     */
    private val data: MutableList<GoodsVo> = ArrayList()

    /**
     * Pickup coordinates from the last successful geocode. The map picker receives them, together
     * with the typed text, so it can reopen at that point.
     */
    private var locationFahuo: LatLng? = null // 发货地址
    private var province = ""
    private var city = ""
    private var address = ""

    /**
     * Unload coordinates from the last successful geocode. The unload map picker receives them in
     * the same way.
     */
    private var locationXiehuo: LatLng? = null
    private var province2 = ""
    private var city2 = ""
    private var address2 = ""

    /**
     * Set just before each geocode request, and in the order flow switched to 1 inside the
     * reverse-geocode callback. Both geocoder callbacks read it to pick the target side.
     */
    private var addressType = 0//0是发货，1是到货
    /**
     * Formats picked dates and parses startTime/endTime back for the ordering checks, so every
     * stored time shares this pattern.
     */
    internal var df =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    /**
     * Shown after the computed total in tv_fujiafei. showFee sets it from the part of the formula
     * after "#+".
     */
    var fujiaStr: String = ""//附加费用的字符串
    // itemType：1输入框，2文字，3运算符，4附加费用
    var data2: MutableList<GuiZeMultiBean2> = ArrayList()
    /**
     * Operand and operator texts in display order. Each edit in an input box rebuilds it, and the
     * joined string goes to Calculator.
     */
    var yunsuanList: MutableList<String> = ArrayList()
    /**
     * Set by every geocode result: true on success, false on a null result or an error code.
     * checkAddress refuses to publish while it is false.
     */
    private var addressPass = true  //地址信息是否通过，不通过不能发布

    override fun getLayoutId(): Int {
        return R.layout.activity_fabu_fright_order1
    }

    override fun getStatusBarColor(): Int {
        return R.color.blue_2f5
    }

    override fun initData() {
        companyName = SharedPreferencesWraper.getCompanyName()
        // Restricts the weight and unit inputs with the shared numeric range filter before any
        // goods are added.
        et_weight1.filters = arrayOf(FilterFactoryUtil.createNumRangeFilter())
        et_unit1.filters = arrayOf(FilterFactoryUtil.createNumRangeFilter())
    }

    override fun initListener() {
        tv_fee_rule.setOnClickListener(this)
        img_addcar.setOnClickListener(this)
        btn_add.setOnClickListener(this)
        btnCommit.setOnClickListener(this)

        // Builds the picker with issueOrderFreightTime still 0. The parameter reply later rebuilds
        // it with the server value.
        initTimePicker()

        starttime.setOnClickListener(this)
        endtime.setOnClickListener(this)
        iv_fa.setOnClickListener(this)
        iv_shou.setOnClickListener(this)
        iv_clearFa.setOnClickListener(this)
        iv_clearXie.setOnClickListener(this)
        // Focusing an address field shows its confirm icon. While the icon is visible, the map
        // picker and checkAddress both refuse to go on, so typed text must be confirmed first.
        edt_address_ti.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                iv_clearFa.visibility = View.VISIBLE
            }
        }
        edt_address_xie.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                iv_clearXie.visibility = View.VISIBLE
            }
        }
        bt_add.setOnClickListener(this)
        goodsAdapter.setGoodItemClickListener(this)
        // Created here and released in onDestroy. Both address sides share this instance.
        mCoder = GeoCoder.newInstance()
        mCoder?.setOnGetGeoCodeResultListener(this)
    }

    override fun initView() {
        // Html.fromHtml puts a red asterisk before the name and quantity labels to mark them as
        // required.
        tvXX.text = Html.fromHtml("<font color='#FD3438'>*</font>名称")
        tvNum.text = Html.fromHtml("<font color='#FD3438'>*</font>数量")
        goodsAdapter = GoodsItemUneditableAdapter(R.layout.item_lv1_goods_no_delete)
        rlv.adapter = goodsAdapter
        rlv.layoutManager = LinearLayoutManager(this)
        // Without the extra, orderNumber stays "" and queryOrderInfo below is still sent with it.
        if (intent.hasExtra("orderNumber")) {
            orderNumber = intent.getStringExtra("orderNumber") ?: ""
        }
        // The two requests are independent, and their replies arrive in success() under
        // queryParameterCode and requestOrderDetailCode.
        CommonApi.getInstance().selectAllParameter(getTokens(), this, queryParameterCode)
        CommonApi.getInstance(applicationContext).queryOrderInfo(getTokens(), orderNumber, this, requestOrderDetailCode)

        // Each item from showFee is drawn by itemType: 1 becomes an editable numeric box, and 2, 3
        // and 4 become read-only text.
        tagAdapter = object : TagAdapter<GuiZeMultiBean2>(data2) {
            override fun getView(parent: FlowLayout, position: Int, guiZeMultiBean2: GuiZeMultiBean2): View? {
                var view: View? = null
                when (guiZeMultiBean2.itemType) {
                    2 -> {
                        view = LayoutInflater.from(this@FaBuFrightOrder1Activity)
                            .inflate(R.layout.flowlayout_item, fbgz, false)
                        val tv = view.findViewById<TextView>(R.id.tv_content)
                        tv.text = guiZeMultiBean2.content
                    }
                    1 -> {
                        view = LayoutInflater.from(this@FaBuFrightOrder1Activity)
                            .inflate(R.layout.flowlayout_item_input, fbgz, false)
                        val edt = view.findViewById<EditText>(R.id.content)
                        edt.filters = arrayOf(FilterFactoryUtil.createNumRangeFilter())
                        // The watcher keeps data2 in step with the box at this position and
                        // recomputes the freight on every change.
                        edt.addTextChangedListener(object : TextWatcher {
                            override fun beforeTextChanged(
                                charSequence: CharSequence?,
                                i: Int,
                                i1: Int,
                                i2: Int
                            ) {
                                // Copies the non-empty text from before the edit into the item.
                                // onTextChanged then overwrites it with the new text.
                                val content = charSequence?.toString()
                                if (content != null && content.isNotEmpty()) {
                                    val msObj = data2[position]
                                    msObj.content = content
                                    data2[position] = msObj
                                }
                            }

                            @SuppressLint("SetTextI18n")
                            override fun onTextChanged(
                                charSequence: CharSequence?,
                                i: Int,
                                i1: Int,
                                i2: Int
                            ) {
                                // Stores the new text even when empty, so checkAddress can later
                                // see which boxes are blank.
                                val content = charSequence?.toString()
                                if (content != null && content.isNotEmpty()) {
                                    val msObj = data2[position]
                                    msObj.content = content
                                    data2[position] = msObj
                                } else {
                                    val msObj = data2[position]
                                    msObj.content = content
                                    data2[position] = msObj
                                    // When the box is cleared, the label shows only the surcharge
                                    // text until a valid result is computed.
                                    tv_fujiafei.text = fujiaStr
                                }
                                // Only input boxes (1) and operators (3) form the expression, and
                                // labels and the surcharge are skipped. For boxes "10" and "3"
                                // around "×", the string is "10×3".
                                yunsuanList.clear()
                                for (bean in data2) {
                                    if (bean.itemType == 1 || bean.itemType == 3) {
                                        yunsuanList.add(bean.content)
                                    }
                                }
                                var str = StringBuilder()
                                for (c in yunsuanList) {
                                    str.append(c)
                                }
                                var result = str.toString()
                                // When every box and operator is empty, this returns before
                                // recalculating, with goodsInfo.totalFreight back at 0.
                                if (TextUtils.isEmpty(result)) {
                                    goodsInfo.totalFreight = 0.0
                                    return
                                }
                                // Calculator.calculate returns a string. "ERROR" marks a failed
                                // evaluation, and anything else is read after its first "=".
                                result = Calculator.calculate(result)
                                if (result == "ERROR") {
                                    tv_fujiafei.text = fujiaStr
                                    goodsInfo.totalFreight = 0.0
                                } else {
                                    // Keeps the text after the first "=". If there is no "=",
                                    // indexOf gives -1 and the whole string is kept.
                                    result = result.substring(result.indexOf("=") + 1, result.length)
                                    // A negative result only shows a toast, and the label and
                                    // totalFreight keep their previous values.
                                    if (result.toDouble() >= 0) {
                                        // The total is shown with two decimals followed by the
                                        // surcharge text, so 30.0 with fujiaStr "+S" displays as
                                        // "30.00+S".
                                        tv_fujiafei.text = String.format("%.2f", result.toDouble()) + fujiaStr
                                        goodsInfo.totalFreight = result.toDouble()
                                    } else {
                                        toast("计算结果为负数，请重新输入数据")
                                    }
                                }
                            }

                            override fun afterTextChanged(editable: Editable?) {}
                        })
                    }
                    3 -> {
                        view = LayoutInflater.from(this@FaBuFrightOrder1Activity)
                            .inflate(R.layout.flowlayout_item, fbgz, false)
                        val tv = view.findViewById<TextView>(R.id.tv_content)
                        tv.text = guiZeMultiBean2.content
                    }
                    4 -> {
                        view = LayoutInflater.from(this@FaBuFrightOrder1Activity)
                            .inflate(R.layout.flowlayout_item, fbgz, false)
                        val tv = view.findViewById<TextView>(R.id.tv_content)
                        tv.text = guiZeMultiBean2.content
                    }
                }
                return view
            }
        }
        fbgz.adapter = tagAdapter
    }

    /**
     * 添加货物
     */
    private fun addRecycleItem() {
        // Validates, appends one GoodsVo from the add panel, then hides and clears the panel. The
        // name must not be blank and the count must not be empty, while an empty weight or unit
        // becomes 0.0.
        val goodsName: String = et_xx1.text.toString()
        val goodsCount: String = et_number1.text.toString()
        if (goodsName.trim().isEmpty()) {
            toast("请输入货物名称")
            et_xx1.requestFocus();
            return
        }
        if (goodsCount.isEmpty()) {
            toast("请输入数量")
            et_number1.requestFocus();
            return
        } else {
            val goods: GoodsVo = GoodsVo();
            goods.name = et_xx1.text.toString().trim()
            goods.num = et_number1.text.toString().toInt()
            goods.weight = if (et_weight1.text.toString().isEmpty()) 0.0 else et_weight1.text.toString().toDouble()
            goods.unit = if (et_unit1.text.toString().isNotEmpty()) et_unit1.text.toString().toDouble() else 0.0
            goods.type = et_type1.text.toString().trim()
            // The new good goes into the shared list, and the adapter gets that list again so it
            // redraws with the new row.
            data.add(goods)
            goodsAdapter.setList(data)
            ll_addother.visibility = View.GONE
            et_xx1.setText("");
            et_number1.setText("");
            et_weight1.setText("");
            et_unit1.setText("")
            et_type1.setText("")
            // Recomputes the displayed load factor, since the added weight changes it.
            changeVehicleLoadFactor()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every branch reads extras from the returned Intent, so a result without one, such as a
        // cancelled pick, changes nothing.
        if (data == null) {
            return
        }
        if (requestCode == requestFahuoAddressCode) {//选择发货地址结果返回
            try {
                // If the address extra is missing, the cast throws, and the empty catch drops the
                // whole result.
                val pickedAddress = data.getStringExtra("address") as String
                isHistoryFa = data.getBooleanExtra("isHistory", false)
                // A full pick looks like "A#B#C#D" (province, city, district, street). With fewer
                // than four parts, only the raw text is shown, and waybillBean is neither updated
                // nor geocoded.
                val split = pickedAddress.split("#")
                //[省级市,地级市,区县(不分区的直辖市没有)，具体地址]
                if (split.size < 4) {
                    edt_address_ti.setText(pickedAddress)
                    return
                }
                province = split[0]
                city = split[1]
                val arrea = split[2]
                address = split[3]
                waybillBean.pickupProvince = province
                waybillBean.pickupCity = city
                waybillBean.pickupArrea = arrea
                waybillBean.shipperAddr = address
                // addressType must be set before geocode so that onGetGeoCodeResult writes the
                // coordinates to the pickup side.
                addressType = 0
                mCoder?.geocode(
                    GeoCodeOption().city(
                        city
                    ).address(address)
                )
                edt_address_ti.setText(address)
            } catch (e: Exception) {
            }
        } else if (requestCode == requestShouhuoAddressCode) {//选择收货地址结果返回
            try {
                // A missing extra becomes "", which splits into one part and takes the short
                // branch below.
                val pickedAddress = data.getStringExtra("address") ?: ""
                isHistoryShou = data.getBooleanExtra("isHistory", false)
                val split = pickedAddress.split("#")
                //[省级市,地级市,区县(不分区的直辖市没有)，具体地址]
                if (split.size < 4) {
                    edt_address_xie.setText(pickedAddress)
                    return
                }
                province2 = split[0]
                city2 = split[1]
                val arrea = split[2]
                address2 = split[3]
                receiveBean.unloadProvince = province2
                receiveBean.unloadCity = city2
                receiveBean.unloadArrea = arrea
                receiveBean.address = address2
                // Marks the geocode below as unload-side. Because province, city and area are
                // already filled, the result does not trigger a reverse lookup.
                addressType = 1
                mCoder?.geocode(
                    GeoCodeOption().city(
                        city2
                    ).address(address2)
                )
                edt_address_xie.setText(address2)
            } catch (e: Exception) {
            }
        } else if (requestCode == addCarCode) {
            try {
                // Fills the car card from the car pool result. All extras are read as strings, and
                // the score and load factor default to "0.0".
                rll_delete_car.visibility = View.VISIBLE
                val carCode = data.getStringExtra("carCode")
                val driver_name = data.getStringExtra("driver_name")
                val vehicleType = data.getStringExtra("vehicleType")
                val vehicleAvgScore = data.getStringExtra("vehicleAvgScore") ?: "0.0"
                val loadFactorText = data.getStringExtra("VehicleLoadFactor") ?: "0.0"
                val vehicleTonnage = data.getStringExtra("vehicleTonnage")
                val vehicleCompanyName = data.getStringExtra("companyName")
                val vehicleId = data.getStringExtra("id")
                val adeline = data.getStringExtra("adeline")
                img_addcar.setImageResource(R.mipmap.truck_yes)
                tv_carCode.text = carCode
                tv_driverName.text = driver_name
                tv_cheliang.text = vehicleType
                // The score color is set only when the score parses as a number, while the raw
                // text is always shown with "分".
                vehicleAvgScore.toDoubleOrNull()?.let {
                    tv_score.setTextColor(ScoreUtils.getScoreColor(MyApplication.getContext(), it))
                }
                tv_score.text = vehicleAvgScore + "分"
                tv_zhuangzai.text = vehicleTonnage
                tv_chengyun_company.text = vehicleCompanyName
                tv_lv.text = "$loadFactorText%"
                tv_add.text = adeline
                // The loadFactorText extra is parsed into the loadFactorReal field through the
                // qualified this. If the extra is not numeric, the exception skips the rest of
                // this block, including the car id and name.
                loadFactorText.toDouble().apply {
                    this@FaBuFrightOrder1Activity.loadFactorReal = this
                }
                changeVehicleLoadFactor()
                // A fresh Car replaces any car taken from the order detail, keeping the returned
                // id and plate.
                goodsInfo.car = PublishWaybillBean.Car()
                goodsInfo.car.id = vehicleId
                goodsInfo.car.name = carCode
            } catch (e: Exception) {
            }
        } else if (requestCode == getFeeGuize) {//获取费用公式
            try {
                // The fee-rule screen returns the formula under "name3". showFee rebuilds the
                // freight items from it.
                val formula = data.getStringExtra("name3") ?: ""
                showFee(formula)
            } catch (e: Exception) {
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun changeVehicleLoadFactor() {
        // Needs at least one good and a chosen car (tonnage and load text set), otherwise the
        // label is left alone. Example: loadFactorReal 40.0, goods 2.0 + 3.0, tonnage "20" gives
        // 40 + 5/20*100 = 65.0, shown as "65.0%".
        if (data.size == 0 || TextUtils.isEmpty(tv_lv.text) || TextUtils.isEmpty(tv_zhuangzai.text)) {
            return
        }
        weight = 0.0
        for (b in data) {
            weight += b.weight
        }
        //        装载率 = 自身装载率 + 新货物吨位/车辆吨位 * 100%
        tv_lv.text =
            String.format("%.1f", loadFactorReal + weight / tv_zhuangzai.text.toString().toDouble() * 100) + "%"
    }

    override fun onClick(v: View?) {
        // Taps arriving too quickly after the previous one are dropped before any branch runs.
        if (RepeatClickFilterUtil.isFastClick()) return
        val intent: Intent
        when (v?.id) {
            R.id.img_addcar -> {//编辑车辆信息
                intent = Intent(this, YunLiChiActivity::class.java)
                intent.putExtra("type", 1)//1表示从发布运单页面过来的
                intent.putExtra("companyId", lCompanyId)
                startActivityForResult(intent, addCarCode)
            }
            R.id.starttime -> {//选择提货时间
                timePosition = 1
                pvTime.show()
            }

            R.id.endtime -> {//选择送达时间
                timePosition = 2
                pvTime.show()
            }
            R.id.bt_add -> {//添加货物列表
                // The toast warns that the open panel is unfinished. The panel is then set visible
                // either way.
                if (ll_addother.visibility == View.VISIBLE) {
                    toast("输入完成之后才能再次添加")
                }
                ll_addother.visibility = View.VISIBLE
            }
            R.id.btn_add -> {//确认添加
                addRecycleItem()
            }

            // Confirms the typed pickup text. Clearing province, city and area makes a successful
            // geocode trigger a reverse lookup that fills them back. The typed text is passed as
            // both city and address.
            R.id.iv_clearFa -> {//确认发货地址
                isHistoryFa = false
                addressType = 0
                waybillBean.shipperAddr = edt_address_ti.text.toString()
                waybillBean.pickupArrea = ""
                waybillBean.pickupCity = ""
                waybillBean.pickupProvince = ""
                mCoder?.geocode(
                    GeoCodeOption().city(
                        edt_address_ti.text.toString()
                    ).address(edt_address_ti.text.toString())
                )
                // Hiding the icon is what lets the map picker open and lets checkAddress pass its
                // address-confirm check.
                iv_clearFa.visibility = View.GONE
                edt_address_ti.clearFocus()
            }
            // The same confirmation flow as the pickup side, writing into receiveBean and
            // geocoding as addressType 1.
            R.id.iv_clearXie -> {//确认收货地址
                isHistoryShou = false
                addressType = 1
                receiveBean.unloadArrea = ""
                receiveBean.unloadCity = ""
                receiveBean.unloadProvince = ""
                receiveBean.address = edt_address_xie.text.toString()
                mCoder?.geocode(
                    GeoCodeOption().city(
                        edt_address_xie.text.toString()
                    ).address(edt_address_xie.text.toString())
                )
                iv_clearXie.visibility = View.GONE
                edt_address_xie.clearFocus()
            }
            R.id.iv_fa -> {
                // The picker is not opened while typed text is unconfirmed. It receives the stored
                // parts, and after a successful geocode also the coordinates and the current text.
                if (iv_clearFa.visibility == View.VISIBLE) {
                    toast("请先确认发货地址")
                    return
                }
                intent =
                    Intent(this, ChooseAddressInMapActivity::class.java)
                intent.putExtra("type", "0")
                intent.putExtra("province", province)
                intent.putExtra("city", city)
                intent.putExtra("addressDetail", address)
                if (locationFahuo != null) {
                    intent.putExtra("location", locationFahuo)
                    intent.putExtra("editAddress", edt_address_ti.text.toString())
                }
                startActivityForResult(intent, requestFahuoAddressCode)
            }
            R.id.iv_shou -> {
                // The same guard and extras for the unload side, using province2, city2, address2
                // and locationXiehuo.
                if (iv_clearXie.visibility == View.VISIBLE) {
                    toast("请先确认卸货地址")
                    return
                }
                intent =
                    Intent(this, ChooseAddressInMapActivity::class.java)
                intent.putExtra("type", "1")
                intent.putExtra("province", province2)
                intent.putExtra("city", city2)
                intent.putExtra("addressDetail", address2)
                if (locationXiehuo != null) {
                    intent.putExtra("location", locationXiehuo)
                    intent.putExtra("editAddress", edt_address_xie.text.toString())
                }
                startActivityForResult(intent, requestShouhuoAddressCode)
            }
            R.id.tv_fee_rule -> {//选择费用规则
                intent =
                    Intent(this, FabuFrightOrder4Activity::class.java)
                // type 1 is passed to the fee-rule screen, and the chosen formula returns under
                // getFeeGuize.
                intent.putExtra("type", 1)
                startActivityForResult(intent, getFeeGuize)
            }
            R.id.btnCommit -> {//检查参数
                checkAddress()
            }
        }
    }

    /**
     * Runs the publish checks in order. The first failure shows a toast and stops. All checks
     * passing leads either straight to nextPage or to a confirmation dialog.
     */
    private fun checkAddress() {
        if (TextUtils.isEmpty(waybillBean.shipperAddr)) {
            toast("请输入提货地址")
            return
        }
        // In this class receiveBean.name is assigned only from the order detail, so a form without
        // an order stops here.
        if (TextUtils.isEmpty(receiveBean.name)) {
            toast("请选择收货方")
            return
        }
        if (TextUtils.isEmpty(receiveBean.address)) {
            toast("请输入卸货地址")
            return
        }
        // Addresses are compared twice: as stored in the beans and as the trimmed text in the
        // fields, which can differ after unconfirmed edits.
        if (TextUtils.equals(waybillBean.shipperAddr, receiveBean.address)) {
            toast("提卸货地址不能相同")
            return
        }
        val addrFa = edt_address_ti.text.toString().trim()
        val addrXie = edt_address_xie.text.toString().trim()
        if (TextUtils.equals(addrFa, addrXie)) {
            toast("提卸货地址不能相同")
            return
        }
        // A visible confirm icon means typed text has not been geocoded yet.
        if (iv_clearFa.visibility == View.VISIBLE || iv_clearXie.visibility == View.VISIBLE) {
            toast("请确认地址信息")
            return
        }
        if (!addressPass) {
            toast("无法获取到位置信息")
            return
        }
        // Needs at least one good and no open add panel. The next check also rejects a row that is
        // still being edited in the adapter.
        if (data.size == 0 || ll_addother.visibility == View.VISIBLE) {
            toast("请确认货物信息")
            return
        }
        if (goodsAdapter.isEditing()) {
            toast("请确认货物信息")
            return
        }
        // The arrival time is required, while a missing pickup time only leads to the confirmation
        // dialog below.
        if (TextUtils.isEmpty(goodsInfo.endTime)) {
            toast("请确认预到货时间")
            return
        }
        val car = goodsInfo.car
        if (car == null || TextUtils.isEmpty(car.id)) {
            toast("请选择车辆")
            return
        }
        // hasEmptyInput means at least one freight input box is empty. Partly filled boxes block
        // publishing. Boxes that are all empty only trigger the confirmation dialog.
        var hasEmptyInput = false
        var filledInputs = StringBuilder()
        for (item in data2) {
            if (item.itemType == 1) {
                val content = item.content
                if (TextUtils.isEmpty(content)) {
                    hasEmptyInput = true
                } else {
                    filledInputs.append(item.content)
                }
            }
        }
        // Example: boxes "10" and "" give hasEmptyInput true with filledInputs "10", so publishing
        // is blocked. Two empty boxes give an empty filledInputs and fall through to the dialog.
        if (hasEmptyInput && !TextUtils.isEmpty(filledInputs)) {
            toast("请输入运费计算数值")
            return
        }
        // With a pickup time set and every box filled, publishing starts without asking.
        if (!TextUtils.isEmpty(goodsInfo.startTime) && !hasEmptyInput) {//全填
            nextPage()
        } else {
            var missingParts = StringBuilder();
            if (TextUtils.isEmpty(goodsInfo.startTime)) {
                // Each missing part ends with "、". The substring below removes the last one before
                // the question is built.
                missingParts.append("预提货时间、")
            }
            if (hasEmptyInput) {
                missingParts.append("运费信息、")
            }
            // This drops the trailing "、". missingParts is never empty here, because this branch runs only
            // when the pickup time is missing or hasEmptyInput is set.
            val missingText = missingParts.toString().substring(0, missingParts.toString().length - 1)
            val msg = "${missingText}还未填写完整，是否确定发布？"
            // Publishing goes ahead only from onSure, and cancelling leaves the form as it is.
            val dialog = TipDialog(this, msg, "提示")
            dialog.setSureListener(object : TipDialog.TipSureListener {
                override fun onSure() {
                    nextPage()
                }

                override fun onCancel() {
                }
            })
            dialog.show()
        }
    }
    // 时间选择器
    private fun initTimePicker() {
        // Example: with issueOrderFreightTime 2 and a current time of 09:00, the earliest
        // selectable time is 11:10. The latest is twenty years ahead.
        val rangeStart = DateUtils.getDateTimeCalendar()
        val rangeEnd = DateUtils.getDateTimeCalendar()
        rangeStart.add(Calendar.MINUTE, 10)
        rangeStart.add(Calendar.HOUR, issueOrderFreightTime)
        rangeEnd.add(Calendar.YEAR, 20)
        pvTime = CustomTimePickerBuilder(this,
            OnTimeSelectListener { date, _ ->//选中事件回调
                if (date == null) return@OnTimeSelectListener
                // The picked date is formatted once with df, so the stored strings keep the
                // seconds even though the picker hides that column.
                val s = df.format(date)
                when (timePosition) {
                    1 -> {//提货时间
                        // The pickup time must be strictly earlier than an arrival time already
                        // set, and an equal time is rejected.
                        if (!TextUtils.isEmpty(endTime)) {
                            val endMillis = df.parse(endTime).time
                            val pickedMillis = date.time
                            if (endMillis <= pickedMillis) {//判断时间
                                toast("预提货时间需在预到货时间之前")
                                return@OnTimeSelectListener
                            }
                        }
                        // On success the time is stored in three places: startTime for later
                        // checks, the label without seconds, and goodsInfo for publishing.
                        startTime = s
                        starttime.text = getTimeWithoutSeconds(s)
                        goodsInfo.startTime = s
                    }
                    2 -> {//到货时间
                        if (!TextUtils.isEmpty(startTime)) {
                            val startMillis = df.parse(startTime).time
                            val pickedMillis = date.time
                            // The arrival time must be strictly later than a pickup time already
                            // set.
                            if (startMillis >= pickedMillis) {//判断时间
                                toast("预到货时间需在预提货时间之后")
                                return@OnTimeSelectListener
                            }
                        }
                        endTime = s
                        endtime.text = getTimeWithoutSeconds(s)
                        goodsInfo.endTime = s
                    }
                }
            })
            .setSubmitColor(resources.getColor(R.color.blue_2f5))//确定按钮文字颜色
            .setCancelColor(resources.getColor(R.color.text_gray))
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .setRangDate(rangeStart, rangeEnd)
            .setContentTextSize(16)
            .setLineSpacingMultiplier(2.5f)
            .setLabel("年", "月", "日", "时", "分", "秒")
            .build()
    }

    /**
     * Cuts the text at the last ':', so "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd HH:mm". Null
     * gives "", and text without ':' is returned unchanged.
     */
    fun getTimeWithoutSeconds(time: String?): String {
        if (time == null) {
            return ""
        }
        return if (time.contains(":")) {
            time.substring(0, time.lastIndexOf(":"))
        } else {
            time
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {

    }

    /**
     * After a row is edited, the keyboard is hidden, the list is redrawn and the load factor is
     * recomputed from the edited weights.
     */
    override fun onItemEditClick(item: GoodsVo, position: Int) {
        CommonUtils.hideKeyboard(this)
        goodsAdapter.setList(data)
        changeVehicleLoadFactor()
    }

    override fun onGetGeoCodeResult(geoCodeResult: GeoCodeResult?) {
        // The unload address has had its geocode, from the order or from the user.
        if (addressType == 1) isOrder = false
        // On failure, addressPass blocks publishing, and the field and map icon of the current
        // side are re-enabled even if the order detail had locked them.
        if (geoCodeResult == null || geoCodeResult.location == null) {
            addressPass = false
            if (addressType == 0) {
                toast("百度地图识别不成功，无法获取到发货地址的定位，请重新输入或直接在地图上标注")
                setEnable(edt_address_ti)
                setEnable(iv_fa)
            } else if (addressType == 1) {
                toast("百度地图识别不成功，无法获取到收货地址的定位，请重新输入或直接在地图上标注")
                setEnable(edt_address_xie)
                setEnable(iv_shou)
            }
            return
        }
        // Coordinates are stored as strings on the current side. If any of province, city or area
        // is still empty (typed text or order address), a reverse lookup within 500 m fills them.
        if (geoCodeResult.location != null && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
            addressPass = true
            if (addressType == 0) {
                locationFahuo = geoCodeResult.location
                waybillBean.shipperLongitude = geoCodeResult.location.longitude.toString()
                waybillBean.shipperLatitude = geoCodeResult.location.latitude.toString()
                if (TextUtils.isEmpty(waybillBean.pickupProvince) || TextUtils.isEmpty(waybillBean.pickupCity) || TextUtils.isEmpty(
                        waybillBean.pickupArrea
                    )
                ) {
                    mCoder?.reverseGeoCode(
                        ReverseGeoCodeOption().location(geoCodeResult.location).radius(500)
                    )
                }
            } else if (addressType == 1) {
                locationXiehuo = geoCodeResult.location
                receiveBean.reciverLongitude = geoCodeResult.location.longitude.toString()
                receiveBean.reciverLatitude = geoCodeResult.location.latitude.toString()
                if (TextUtils.isEmpty(receiveBean.unloadProvince) || TextUtils.isEmpty(receiveBean.unloadCity) || TextUtils.isEmpty(
                        receiveBean.unloadArrea
                    )
                ) {
                    mCoder?.reverseGeoCode(
                        ReverseGeoCodeOption().location(geoCodeResult.location).radius(500)
                    )
                }
            }
        } else {
            // A non-null location with an error code is handled like a null result: publishing is
            // blocked and the inputs are unlocked.
            addressPass = false
            //检索失败
            if (addressType == 0) {
                toast("百度地图识别不成功，无法获取到发货地址的定位,请重新输入或直接在地图上标注")
                setEnable(edt_address_ti)
                setEnable(iv_fa)
            } else if (addressType == 1) {
                toast("百度地图识别不成功，无法获取到收货地址的定位，请重新输入或直接在地图上标注")
                setEnable(edt_address_xie)
                setEnable(iv_shou)
            }
        }
    }

    override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
        // A failed reverse lookup is ignored, so the province, city and area fields stay empty.
        if (result == null || result.error !== SearchResult.ERRORNO.NO_ERROR) {
            //详细地址解析失败
        } else {
            val province = result.addressDetail.province
            // When the result has no city, the district is used in its place for the city field.
            var city = result.addressDetail.city
            if (city == null) {
                city = result.addressDetail.district
            }
            val district = result.addressDetail.district
            if (addressType == 0) {//发
                waybillBean.pickupProvince = province
                waybillBean.pickupCity = city
                waybillBean.pickupArrea = district
                // The receiver is geocoded only here in the order flow. If the pickup geocode or
                // its reverse lookup fails, the receiver keeps no coordinates until the user
                // confirms it. The receiver's first geocode result clears isOrder, so later
                // pickup lookups leave the receiver as it is.
                if (isOrder) {
                    addressType = 1
                    mCoder?.geocode(
                        GeoCodeOption().city(if (TextUtils.isEmpty(city2)) address2 else city2)
                            .address(address2)
                    )
                }
            } else if (addressType == 1) {
                receiveBean.unloadProvince = province
                receiveBean.unloadCity = city
                receiveBean.unloadArrea = district
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun success(code: Int, base: Base?) {
        // Order prefill: each field with a value is filled and locked by setEditInfo, and each
        // empty one stays editable. Geocoding, goods, times, car and freight follow.
        if (code == requestOrderDetailCode) {
            val detail = base as OrderDetailBean
            if (detail.data == null) {
                return
            }
            tv_name_ti.setEditInfo(detail.data.shipperName)
            tv_name_ti.text = detail.data.shipperName
            edt_address_ti.setEditInfo(detail.data.shinfomatinAddr)
            iv_fa.setEditInfo(detail.data.shinfomatinAddr)
            edt_address_ti.setText(detail.data.shinfomatinAddr)
            waybillBean.shipperName = detail.data.shipperName
            waybillBean.shipperAddr = detail.data.shinfomatinAddr
            tv_name_xie.setEditInfo(detail.data.receiverName)
            tv_name_xie.text = detail.data.receiverName
            edt_address_xie.setEditInfo(detail.data.receiverAddr)
            iv_shou.setEditInfo(detail.data.receiverAddr)
            edt_address_xie.setText(detail.data.receiverAddr)

            receiveBean.name = detail.data.receiverName
            receiveBean.address = detail.data.receiverAddr

            address = detail.data.shinfomatinAddr
            address2 = detail.data.receiverAddr
            // Geocodes the pickup side first. city is usually still empty here, in which case the
            // address text also serves as the city.
            addressType = 0
            mCoder?.geocode(
                GeoCodeOption().city(
                    if (TextUtils.isEmpty(city)) address else city
                ).address(address)
            )
            // The flag is read later in onGetReverseGeoCodeResult to chain the unload geocode
            // after the pickup side has been resolved.
            isOrder = true  // 根据订单自动发布时，地址分两段请求地理解析，此处判断是否是从订单发布
            if (detail.data.goodlist != null && detail.data.goodlist.isNotEmpty()) {
                data.clear()
                // map is used only to walk the list. Each isEdit flag is true where the order left
                // that value empty or zero, so only those cells can be edited.
                detail.data.goodlist.map {
                    val goods = GoodsVo()
                    goods.name = it.goodsName
                    goods.num = it.goodsCount
                    goods.weight = it.goodsWeight
                    goods.unit = it.unit
                    goods.type = it.goodsType
                    goods.canEdit = true
                    goods.canAddGoods = false
                    goods.isEditName = it.goodsName == ""
                    goods.isEditNum = it.goodsCount == 0
                    goods.isEditWeight = it.goodsWeight == 0.0
                    goods.isEditUnit = it.unit == 0.0
                    goods.isEditType = it.goodsType == ""
                    data.add(goods)
                }
                // Goods from the order replace the manual add panel and hide its button. Without
                // goods, both are shown.
                iv_clear.visibility = View.INVISIBLE
                ll_addother.visibility = View.GONE
                bt_add.visibility = View.GONE
                goodsAdapter.setList(data)
            } else {
                iv_clear.visibility = View.INVISIBLE
                ll_addother.visibility = View.VISIBLE
                bt_add.visibility = View.VISIBLE
            }
            // A time of 0L means the order has none, so the field stays editable and goodsInfo
            // keeps no time.
            if (detail.data.allocationTime != 0L) {
                goodsInfo.startTime = DateUtils.getDefaultDate(detail.data.allocationTime)
                startTime = goodsInfo.startTime
                val timeWithoutSeconds = getTimeWithoutSeconds(goodsInfo.startTime)
                starttime.text = timeWithoutSeconds
                starttime.setEditInfo(timeWithoutSeconds)
            } else {
                starttime.setEditInfo("")
            }
            if (detail.data.appTime != 0L) {
                goodsInfo.endTime = DateUtils.getDefaultDate(detail.data.appTime)
                endTime = goodsInfo.endTime
                val timeWithoutSeconds = getTimeWithoutSeconds(goodsInfo.endTime)
                endtime.text = timeWithoutSeconds
                endtime.setEditInfo(timeWithoutSeconds)
            } else {
                endtime.setEditInfo("")
            }
            // A Car is built even when the vehicle number is empty. Its id comes from driverId,
            // and checkAddress rejects an empty id.
            val car = PublishWaybillBean.Car()
            car.name = detail.data.vehicleNumber
            car.id = detail.data.driverId
            goodsInfo.car = car
            // Without a vehicle the car picker is shown and receives the order's company id. With
            // one, the vehicle is looked up so the card can be filled in.
            if (TextUtils.isEmpty(detail.data.vehicleNumber)) {//　车辆
                rll_delete_car.visibility = View.GONE
                img_addcar.visibility = View.VISIBLE
                lCompanyId = detail.data.getlCompanyId()
            } else {
                CommonApi.getInstance().queryVehicleInformation(
                    detail.data.getlCompanyId(),
                    "",
                    "",
                    "",
                    "",
                    detail.data.vehicleNumber,
                    1,
                    this,
                    requestCarInfoCode
                )
                img_addcar.visibility = View.GONE
                rll_delete_car.visibility = View.VISIBLE
                tv_carCode.text = detail.data.vehicleNumber
                tv_driverName.text = detail.data.driverName
                tv_chengyun_company.text = detail.data.getlCompanyName()
            }
            // A non-zero freight from the order is used as the total and locks the fee rule.
            // Otherwise the default formula is queried and shown through showFee.
            if (detail.data.freight != 0.0) {
                goodsInfo.totalFreight = detail.data.freight
                tv_fee_rule.setEditInfo(detail.data.freight.toString())
                tv_fujiafei.text = BigDecimal(detail.data.freight.toString()).toString()
            } else {
                queryRule()
            }
        } else if (code == requestCarInfoCode) {
            val carInfo = base as CarBeans
            // Only the first vehicle returned is used. Its load factor becomes loadFactorReal
            // before the displayed percentage is recomputed with the listed goods.
            if (carInfo.data != null && carInfo.data.size > 0) {
                tv_carCode.text = carInfo.data[0].vehicleNumber
                val score = carInfo.data[0].score
                tv_score.setTextColor(ScoreUtils.getScoreColor(MyApplication.getContext(), score))
                tv_score.text = StringUtils.getStringFromDouble(score, 1) +"分"
                tv_driverName.text = carInfo.data[0].userName
                tv_cheliang.text = carInfo.data[0].vehicleType
                tv_zhuangzai.text = carInfo.data[0].vehicleTonnage
                tv_lv.text = StringUtils.getStringFromDouble(carInfo.data[0].vehicleLoadfactor, 1) + "%"
                tv_chengyun_company.text = carInfo.data[0].companyName ?: "暂无"
                tv_add.text = carInfo.data[0].adeline
                loadFactorReal = carInfo.data[0].vehicleLoadfactor
                changeVehicleLoadFactor()
                goodsInfo.car = PublishWaybillBean.Car()
                // The vehicle's userId becomes the car id used by the publish request and by the
                // car check.
                goodsInfo.car.id = carInfo.data[0].userId ?: ""
                goodsInfo.car.name = carInfo.data[0].vehicleNumber
            }
        } else if (code == publishWaybillCode) {
            // Publish reply: the message is shown, addresses not picked from history are saved, an
            // event is posted and the screen closes.
            base ?: return
            if (!TextUtils.isEmpty(base.msg)) {
                toast(base.msg)
            } else if (!TextUtils.isEmpty(base.desc)) {
                toast(base.desc)
            }
            if (!isHistoryFa) {
                // Joins the parts with "#" in the same province#city#area#street layout the picker
                // returns. The third argument is the street text up to its first "#".
                val s = waybillBean.pickupProvince + "#" + waybillBean.pickupCity + "#" + waybillBean.pickupArrea + "#" + waybillBean.shipperAddr
                addHistoryAddress("0", s, waybillBean.shipperAddr.split("#")[0])
            }
            if (!isHistoryShou) {
                val s = receiveBean.unloadProvince + "#" + receiveBean.unloadCity + "#" + receiveBean.unloadArrea + "#" + receiveBean.address
                addHistoryAddress("1", s, receiveBean.address.split("#")[0])
            }
            // The plain string event lets subscribed screens react to a published waybill before
            // this one finishes.
            EventBus.getDefault().post("Order_Fabu_Success")
            finish()
        } else if (code == queryRuleCode) {
            // Only the first formula in the reply is shown, and an empty list leaves the freight
            // items unchanged.
            base as FreightFormulaBean
            if (base.data.isEmpty() || base.data.size <= 0) {
                return
            }
            showFee(base.data[0].formula)
        } else if (code == queryParameterCode) {
            // The hours value feeds the tip text and the earliest selectable time, so the picker
            // is rebuilt right after it is set.
            issueOrderFreightTime = (base as TimeParameterBean).data.issueOrderFreightTime
            if (issueOrderFreightTime == 0) {
                tvTips.text = "预提货时间须晚于当前时间，否则将无法成功发布运单"
            } else {
                tvTips.text = "预提货时间须晚于当前时间${issueOrderFreightTime}小时以上，否则将无法成功发布运单"
            }
            initTimePicker()
        }
    }

    private fun nextPage() {
        goodList.clear()
        // Converts each GoodsVo into a Good, with the count as a string.
        for (bean in data) {
            goodList.add(
                PublishWaybillBean.Good(bean.name, bean.num.toString(), bean.unit, bean.weight, bean.type)
            )
        }
        goodsInfo.goods = goodList
        goodsInfo.receiver = receiveBean
        // payer is 1 when the receiver-pays checkbox is ticked, otherwise 0.
        goodsInfo.payer = if (cb_receive_cost.isChecked) 1 else 0
        // faHuo is cleared first so that repeated attempts still send exactly one entry.
        waybillBean.faHuo.clear()
        waybillBean.addFaHuo(goodsInfo)
        val json = Gson().toJson(waybillBean)
        LogUtils.i("==================>", json)
        // Sends the JSON with orderNumber, which is "" for a new waybill. The reply arrives under
        // publishWaybillCode in success() or in error().
        CommonApi.getInstance().
            withSingle2(json, getTokens(), "1", orderNumber, this, publishWaybillCode, true)
    }

    override fun error(code: Int, t: Base) {
        super.error(code, t)
        // The server message is shown when present, otherwise the description.
        if (!TextUtils.isEmpty(t.msg)) {
            toast(t.msg)
        } else if (!TextUtils.isEmpty(t.desc)) {
            toast(t.desc)
        }
    }

    private fun addHistoryAddress(type: String, s: String, street: String) {
        // Logs the entry, then saves it through freightAddressHistory. type "0" is pickup and "1"
        // is unload, as passed from success().
        LogUtils.i("==================>", "type = $type\naddress = $s\nstreet = $street")
        CommonApi.getInstance().freightAddressHistory("", getTokens(), type, s, street, "2",
            this, addHistoryAddressCode)
    }

    /**
     * 查询默认的费用公式
     */
    private fun queryRule(){
        // Uses the stored company id. The reply comes back under queryRuleCode.
        val companyId = SharedPreferencesWraper.getCompanyId().toString()
        CommonApi.getInstance(applicationContext).orderFreightFormula(companyId, "", "", "1", this, queryRuleCode)
    }

    /**
     * A non-empty value locks the field by disabling it, and an empty value unlocks it through the
     * EditText overload of setEnable.
     */
    private fun EditText.setEditInfo(info: String) {
        if (TextUtils.isEmpty(info)) {
            setEnable(this)
        } else {
            this@setEditInfo.isEnabled = false
        }
    }

    /**
     * For other views a non-empty value also turns off clicking and focus, and an empty value
     * restores all three.
     */
    private fun View.setEditInfo(info: String) {
        if (TextUtils.isEmpty(info)) {
            setEnable(this)
        } else {
            this@setEditInfo.isEnabled = false
            this@setEditInfo.isClickable = false
            this@setEditInfo.isFocusable = false
        }
    }

    private fun setEnable(v: View) {
        v.isEnabled = true
        v.isClickable = true
        v.isFocusable = true
    }

    /**
     * For EditText only isEnabled is restored.
     */
    private fun setEnable(v: EditText) {
        v.isEnabled = true
    }

    /**
     * Example: "____|×|L#+S" is kept as is, and freightFormula becomes "____×L#+S". The part
     * before "#+" splits on "|" into an input box, the operator "×" and the label "L". "S" becomes
     * the surcharge "+S".
     */
    private fun showFee(formula: String) {
        var s = formula
        // A trailing "#" gets a "+", so a formula with an empty surcharge still splits into two
        // parts on "#+".
        if (s.endsWith("#")) {
            s += "+"
        }
        // A formula that does not start with "____" gets it prepended, where it joins the first
        // token. That token is then not exactly "____" and becomes a label.
        s = if (s.startsWith("____")) {
            s
        } else {
            "____$s"
        }
        goodsInfo.freightFormula = s.replace("|", "")
        val parts: List<String> = s.split("#+")
        val formulaPart = parts[0]
        val split = formulaPart.split("|")
        data2.clear()
        yunsuanList.clear()
        for (token in split) {
            val item = GuiZeMultiBean2()
            when (token) {
                "____" -> {
                    // Each input box starts as "0" in yunsuanList. The list is rebuilt from the
                    // real box contents on the first edit.
                    yunsuanList.add("0")
                    item.itemType = 1
                    item.content = ""
                }
                "-", "×", "+","/",")","(" -> {
                    item.itemType = 3
                    yunsuanList.add(token)
                    item.content = token
                }
                else ->{
                    item.itemType = 2
                    item.content = token
                }
            }
            data2.add(item)
        }
        // The surcharge item is added only when "#+" occurs exactly once. With no surcharge, the
        // total label and the surcharge text are cleared.
        if (parts.size == 2) {
            val item = GuiZeMultiBean2()
            item.itemType = 4
            // An empty surcharge part adds an empty type-4 item and sets fujiaStr to "".
            if (!TextUtils.isEmpty(parts[1])) {
                item.content = "+" + parts[1]
                fujiaStr = "+" + parts[1]
            } else {
                item.content = parts[1]
                fujiaStr = parts[1]
            }
            data2.add(item)
            tv_fujiafei.text = fujiaStr
        }else{
            fujiaStr = ""
            tv_fujiafei.text = ""
        }
        // Redraws the flow layout from data2, which creates new input views and watchers for the
        // new items.
        tagAdapter.notifyDataChanged()
    }

    override fun onDestroy() {
        // Releases the shared geocoder before the activity is torn down.
        mCoder?.destroy()
        super.onDestroy()
    }
}
