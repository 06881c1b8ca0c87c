/*
 * Collects and publishes a grabbing order: shipper and receiver companies, pickup and unloading
 * addresses, a goods list, pickup and arrival times, and a freight value computed from a rule
 * formula. Network replies all come back through success() or error(), and the branch is chosen by
 * request code. The map picker and fee-rule screens return through onActivityResult. One shared
 * GeoCoder resolves both addresses, and the addressType field alone decides which address a
 * callback updates. checkAddress validates the form in a fixed order and then hands off to
 * nextPage, which builds the IssueGrabbingBean and sends it.
 */
package com.bravavik.outsidelogistics.grabbing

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
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.bean.grabbingandbidding.IssueGrabbingBean
import com.bravavik.baselibrary.bean.grabbingandbidding.TimeParameterBean
import com.bravavik.baselibrary.bean.order.FaHuoBeans
import com.bravavik.baselibrary.bean.order.FreightFormulaBean
import com.bravavik.baselibrary.bean.order.OrderDetailBean
import com.bravavik.baselibrary.bean.order.ShouHuoBeans
import com.bravavik.baselibrary.bean.waybillCode.GoodsVo
import com.bravavik.baselibrary.dialog.TipDialog
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.baselibrary.utils.CommonUtils
import com.bravavik.baselibrary.utils.DateUtils
import com.bravavik.baselibrary.utils.FilterFactoryUtil
import com.bravavik.baselibrary.utils.LogUtils
import com.bravavik.baselibrary.utils.RepeatClickFilterUtil
import com.bravavik.baselibrary.widget.timepicker.CustomTimePickerBuilder
import com.bravavik.baselibrary.widget.timepicker.CustomTimePickerView
import com.bravavik.outsidelogistics.BaseActivity
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.activity.ChooseAddressInMapActivity
import com.bravavik.outsidelogistics.activity.FabuFrightOrder4Activity
import com.bravavik.outsidelogistics.adapter.GoodsItemUneditableAdapter
import com.bravavik.outsidelogistics.bean.GuiZeMultiBean2
import com.bravavik.outsidelogistics.flowlayout.FlowLayout
import com.bravavik.outsidelogistics.flowlayout.TagAdapter
import com.bravavik.outsidelogistics.jisuanqi2.Calculator
import com.bravavik.outsidelogistics.permission.PersonHelper
import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper

import kotlinx.android.synthetic.main.activity_fa_bu_grabbing.*

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.greenrobot.eventbus.EventBus

/**
 * 发布抢单
 */
class FaBuGrabbingActivity : BaseActivity<Base>(), View.OnClickListener,
    GoodsItemUneditableAdapter.OnGoodItemClickListener, OnGetGeoCoderResultListener {

    // 1开始时间选择 2结束时间选择
    private var timeType = 0
    // 0发货地址 1收货地址
    private var addressType = 0
    // 发货地址逆解析完成后再识别收货地址
    private var pendingReceiverGeocode = false
    /**
     * Created in initListener and destroyed in onDestroy. Every use goes through ?., so a lookup
     * requested before initListener has run is silently skipped.
     */
    private var geoCoder: GeoCoder? = null

    /**
     * Assigned at the end of initView's adapter setup. showFee calls notifyDataChanged on it, so
     * showFee must only run after initView.
     */
    private lateinit var tagAdapter: TagAdapter<GuiZeMultiBean2>
    // 1 选择发货方 2 选择收货方
    private var selectType = 0
    /**
     * Set from the map picker's "isHistory" extra and reset to false when an address is typed and
     * confirmed. While true, a successful publish does not send that side's address to
     * addHistoryAddress.
     */
    private var shipperFromHistory = false   // 历史填写地址不再上传
    private var receiverFromHistory = false
    // 发货/收货地址定位
    private var shipperLocation: LatLng? = null
    /**
     * Passed to the map picker together with the current field text, but only once a forward
     * lookup for that side has succeeded.
     */
    private var receiverLocation: LatLng? = null
    // 订单类型 1为完善订单信息，0为新增
    private var orderType = 0

    // 可选的发货/收货公司
    private var fahuoBeans: FaHuoBeans? = null
    /**
     * Filled by the receiver-list response. applyCompanySelection reads its data with !!, which
     * relies on showCompanyPicker only opening the picker when this list is non-empty.
     */
    private var shouhuoBeans: ShouHuoBeans? = null

    /**
     * Rebuilt on each showCompanyPicker call. applyCompanySelection dismisses it only after a
     * selection is accepted.
     */
    private lateinit var pvOptions: OptionsPickerView<String>
    private lateinit var goodsAdapter: GoodsItemUneditableAdapter

    /**
     * Each network request code below picks one branch in success(); 100, 101 and 1001 instead
     * pick a branch in onActivityResult. Two codes with the same value in the same channel would
     * send a response to the wrong branch and its cast.
     */
    private val PARAMETER_RESULT_CODE = 10
    private val ORDER_DETAIL_REQUEST_CODE = 105
    private val REQUEST_RESULT_CODE_SHIPPER = 100
    private val REQUEST_RESULT_CODE_RECEIVER = 101
    /**
     * Used only for addHistoryAddress; success() has no branch for it, so that response is
     * ignored.
     */
    private val REQUEST_RESULT_CODE_ADDRESS_HISTORY = 104
    private val REQUEST_RESULT_CODE_ISSUE = 10011
    private val REQUEST_RESULT_CODE_FEE_RULE = 1001
    private val REQUEST_RESULT_CODE_SHIPPER_LIST = 34
    private val REQUEST_RESULT_CODE_RECEIVER_LIST = 35
    private val REQUEST_RESULT_CODE_FORMULA = 11

    /**
     * Taken from the "orderNumber" extra, left empty otherwise, and always sent as
     * faBuData.orderCode.
     */
    private var orderNumber = ""
    /**
     * faBuData is the payload; shipper and receiver are filled bit by bit through company
     * selection, address picking and both geocode callbacks. nextPage attaches them to faBuData,
     * and faBuData is wrapped here together with the token.
     */
    private var issueGrabbingBean = IssueGrabbingBean()
    private var faBuData = IssueGrabbingBean.FaBuData()
    private var shipper = IssueGrabbingBean.Shipper()
    private var receiver = IssueGrabbingBean.Receiver()
    /**
     * goods backs the adapter and may carry edit flags. goodsList is rebuilt in nextPage with only
     * name, num, unit, weight and type copied.
     */
    private var goodsList = ArrayList<GoodsVo>()
    /**
     * Full "yyyy-MM-dd HH:mm:ss" strings that the time picker parses with df to keep pickup before
     * arrival. An empty string means not chosen yet.
     */
    private var startTimeStr = ""
    private var endTimeStr = ""
    /**
     * The picker's current options. The options1 index in applyCompanySelection points into this
     * list, so it must not change while the picker is open.
     */
    private var companyNames = mutableListOf<String>()
    /**
     * Read from SharedPreferences in initData. For B-type users, checkAddress requires the shipper
     * or the receiver to equal this name.
     */
    private var ownCompanyName = ""
    private var goods = mutableListOf<GoodsVo>()

    /**
     * Set from map-picker results; the detail values are also set from the order detail. They are
     * passed back to the picker, and the city is used as the geocode city, falling back to the
     * detail when the city is empty.
     */
    private var shipperProvince = ""
    private var shipperCity = ""
    private var shipperAddressDetail = ""
    private var receiverProvince = ""
    private var receiverCity = ""
    private var receiverAddressDetail = ""
    /**
     * Formats picked dates and parses startTimeStr and endTimeStr back. Both sides of a comparison
     * therefore have to use this pattern.
     */
    internal val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    /**
     * The text after "#+" in the fee rule, with "+" added in front when it is non-empty. It is
     * appended to every fee shown in tv_fee.
     */
    private var extraFee = ""
    /**
     * One entry per formula token. itemType 1 is an editable number slot, 2 is fixed text, 3 is an
     * operator, and 4 is the extra fee. The tag adapter holds this same list, so changes must be
     * followed by notifyDataChanged.
     */
    private var feeItems = mutableListOf<GuiZeMultiBean2>()
    /**
     * The contents of type 1 and type 3 items in list order. They are joined into the string
     * passed to Calculator.
     */
    private var expressionTokens = mutableListOf<String>()
    /**
     * Built in initListener and rebuilt when the parameter response changes advanceHours, so its
     * earliest selectable time follows the server value.
     */
    private lateinit var timePickerView: CustomTimePickerView

    /**
     * Holds the outcome of the latest forward lookup of each address, indexed by addressType.
     * While either is false, checkAddress blocks publishing.
     */
    private val locationValid = booleanArrayOf(true, true)

    override fun getLayoutId() = R.layout.activity_fa_bu_grabbing
    override fun getStatusBarColor() = R.color.blue_2

    override fun initView() {
        // 商品名称和数量 必填
        tv_name.text = Html.fromHtml("<font color='#FD3438'>*</font>名称")
        tv_amount.text = Html.fromHtml("<font color='#FD3438'>*</font>数量")
        tv_warn.text = "预提货时间须晚于当前时间，否则将无法成功发布抢单"
        // 货物信息adapter
        goodsAdapter = GoodsItemUneditableAdapter(R.layout.item_goods)
        rv_list.adapter = goodsAdapter
        rv_list.layoutManager = LinearLayoutManager(this)
        // The type extra decides the mode: 1 completes an existing order, anything else creates a
        // new one.
        if (intent.hasExtra("orderNumber")) {
            orderNumber = intent.getStringExtra("orderNumber") ?: ""
        }
        if (intent.hasExtra("type")) {
            orderType = intent.getIntExtra("type", 0)
        }
        // The reply updates advanceHours and the warning text, then rebuilds the time picker.
        CommonApi.getInstance().selectAllParameter(tokens, this, PARAMETER_RESULT_CODE)
        if (orderType == 1) {// 补完订单信息
            nav_view.setTitle("完善订单信息")
            // For completion orders the fee rule is not queried here. The detail response queries
            // it only when the order has no freight.
            CommonApi.getInstance(applicationContext).queryOrderInfo(tokens, orderNumber, this, ORDER_DETAIL_REQUEST_CODE)
        }
        // This local value shadows the field and is copied into it after it is set on flow_layout.
        // getView inflates a different layout for each itemType.
        val tagAdapter = object : TagAdapter<GuiZeMultiBean2>(feeItems) {
            override fun getView(parent: FlowLayout, position: Int, t: GuiZeMultiBean2): View? {
                var view: View? = null
                when (t.itemType) {
                    1-> {
                        // A number slot, using the same range filter as the weight and unit
                        // fields.
                        view = LayoutInflater.from(this@FaBuGrabbingActivity).inflate(R.layout.item_flowlayout_number, flow_layout, false)
                        val etContent: EditText = view.findViewById(R.id.content)
                        etContent.filters = arrayOf(FilterFactoryUtil.createNumRangeFilter())
                        // The watcher captures position. It stays correct only while feeItems
                        // keeps its order, which holds because showFee rebuilds every view through
                        // notifyDataChanged after changing the list.
                        etContent.addTextChangedListener(object : TextWatcher {
                            override fun afterTextChanged(s: Editable?) {
                            }

                            // Stores the text as it was before the edit; onTextChanged below then
                            // replaces it with the new text.
                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                                val content = s?.toString()
                                if(content != null && content.isNotEmpty()) {
                                    val feeItem = feeItems[position]
                                    feeItem.content = content
                                    feeItems[position] = feeItem
                                }
                            }

                            @SuppressLint("SetTextI18n")
                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                                val content = s?.toString()
                                if (content != null && content.isNotEmpty()) {
                                    val feeItem = feeItems[position]
                                    feeItem.content = content
                                    feeItems[position] = feeItem
                                } else {
                                    val feeItem = feeItems[position]
                                    feeItem.content = content
                                    feeItems[position] = feeItem
                                    tv_fee.text = extraFee
                                }
                                expressionTokens.clear()
                                feeItems.forEach {
                                    if (it.itemType == 1 || it.itemType == 3) {
                                        expressionTokens.add(it.content)
                                    }
                                }
                                val sb = java.lang.StringBuilder()
                                expressionTokens.forEach {
                                    sb.append(it)
                                }
                                val expression = sb.toString()
                                // With no tokens at all, nothing is evaluated and faBuData.fee
                                // keeps its previous value.
                                if (TextUtils.isEmpty(expression)) return
                                val calculatorResult = Calculator.calculate(expression)
                                if ("ERROR" != calculatorResult) {
                                    val index = calculatorResult.indexOf("=")
                                    val result = calculatorResult.substring(index + 1, calculatorResult.length)
                                    val feeValue = result.toDouble()
                                    // A negative result only shows a toast; neither tv_fee nor
                                    // faBuData.fee changes.
                                    if (feeValue >= 0) {
                                        tv_fee.text = String.format("%.2f", feeValue) + extraFee
                                        faBuData.fee = feeValue
                                    } else {
                                        toast("计算结果为负数，请重新输入数据")
                                    }
                                } else {
                                    // An "ERROR" output shows only extraFee and sets the fee to
                                    // 0.0.
                                    tv_fee.text = extraFee
                                    faBuData.fee = 0.0
                                }
                            }
                        })
                    }
                    // Fixed text, operators and the extra fee are shown as read-only labels.
                    2, 3, 4 -> {
                        view = LayoutInflater.from(this@FaBuGrabbingActivity).inflate(R.layout.item_flowlayout_text, flow_layout, false)
                        val tvContent : TextView = view.findViewById(R.id.tv_content)
                        tvContent.text = t.content
                    }
                }
                return view
            }
        }
        flow_layout.adapter = tagAdapter
        this.tagAdapter = tagAdapter
        /**获取发布时的规则*/
        if (orderType == 0) {
            // New orders load the company's fee rule right away.
            queryRule()
        }
    }

    /**
     * 设置发布时间限制
     */
    private fun initTimePicker() {
        // Both bounds start from DateUtils.getDateTimeCalendar(). The lower bound adds 10 minutes
        // plus advanceHours hours, so a base of 09:00 with advanceHours 2 gives 11:10. The upper
        // bound adds 20 years.
        val startDate = DateUtils.getDateTimeCalendar()
        val endDate = DateUtils.getDateTimeCalendar()
        //添加10分钟后达到发布时间限制
        startDate.add(Calendar.MINUTE, 10)
        startDate.add(Calendar.HOUR, advanceHours)
        endDate.add(Calendar.YEAR, 20)
        // timeType, set by the click that opened the picker, chooses the field. A pickup must be
        // strictly before an existing arrival, and an arrival strictly after an existing pickup. A
        // rejected pick only shows a toast and leaves all values as they were.
        timePickerView = CustomTimePickerBuilder(this) { date, v ->
            if (date == null) {
                return@CustomTimePickerBuilder
            }
            val time = this.df.format(date)
            when (timeType) {
                1-> {
                    if (TextUtils.isEmpty(endTimeStr) || this.df.parse(endTimeStr).time > date.time) {
                        startTimeStr = time
                        starttime.text = getTimeWithoutSeconds(time)
                        faBuData.startTime = time
                    } else {
                        toast("预提货时间需在预到货时间之前")
                    }
                }
                2-> {
                    if (TextUtils.isEmpty(startTimeStr) || this.df.parse(startTimeStr).time < date.time) {
                        endTimeStr = time
                        endtime.text = getTimeWithoutSeconds(time)
                        faBuData.endTime = time
                    } else {
                        toast("预到货时间需在预提货时间之后")
                    }
                }
            }
        }.setSubmitColor(resources.getColor(R.color.blue_2))
            .setCancelColor(resources.getColor(R.color.ec5757f))
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .setRangDate(startDate, endDate)
            .setContentTextSize(16)
            .setLineSpacingMultiplier(2.5f)
            .setLabel("年", "月", "日", "时", "分", "秒")
            .build()
    }

    // 把秒数去掉
    fun getTimeWithoutSeconds(time: String?): String {
        // Cuts at the last ":", so "12:30:45" becomes "12:30". Text without ":" is returned
        // unchanged, and null becomes "".
        var timeResult = time ?: ""
        if (timeResult.contains(":")) {
            timeResult = timeResult.substring(0, timeResult.lastIndexOf(":"))
        }
        return timeResult
    }

    override fun initData() {
        // The shipper list comes from a different endpoint depending on PersonHelper.isBType, but
        // both replies use REQUEST_RESULT_CODE_SHIPPER_LIST.
        if(PersonHelper.isBType()) {
            CommonApi.getInstance(applicationContext).queryFreightInformation(tokens, this, REQUEST_RESULT_CODE_SHIPPER_LIST)
        } else {
            CommonApi.getInstance(applicationContext).queryFreightLInformation(tokens, this, REQUEST_RESULT_CODE_SHIPPER_LIST)
        }
        CommonApi.getInstance(applicationContext).queryFreightReceInformation(tokens, this, REQUEST_RESULT_CODE_RECEIVER_LIST)
        ownCompanyName = SharedPreferencesWraper.getCompanyName()
        et_weight.setFilters(arrayOf(FilterFactoryUtil.createNumRangeFilter()))
        et_unit.setFilters(arrayOf(FilterFactoryUtil.createNumRangeFilter()))
    }

    override fun initListener() {
        tv_fee_rule.setOnClickListener(this)
        iv_sure_goods.setOnClickListener(this)
        tv_warterAndSure.setOnClickListener(this)
        // The time picker is built before its two buttons are wired, so timePickerView is set
        // before any click can show it.
        initTimePicker()
        starttime.setOnClickListener(this)
        endtime.setOnClickListener(this)
        iv_fa.setOnClickListener(this)
        iv_shou.setOnClickListener(this)
        iv_clearStartAddress.setOnClickListener(this)
        iv_clearEndAddress.setOnClickListener(this)
        // Focusing an address field shows its confirm button. While that button is visible, the
        // map button and publishing are both blocked.
        edt_address_ti.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                iv_clearStartAddress.visibility = View.VISIBLE
            }
        }
        edt_address_xie.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                iv_clearEndAddress.visibility = View.VISIBLE
            }
        }
        bt_add_goods.setOnClickListener(this)
        tv_name_ti.setOnClickListener(this)
        tv_name_xie.setOnClickListener(this)
        goodsAdapter.setGoodItemClickListener(this)
        // 百度地址识别
        geoCoder = GeoCoder.newInstance()
        geoCoder?.setOnGetGeoCodeResultListener(this)
    }

    override fun onClick(v: View?) {
        // Drops clicks that come too quickly after the previous one, for every button here.
        if (RepeatClickFilterUtil.isFastClick()) return
        when (v?.id) {
            R.id.endtime-> {
                timeType = 2
                timePickerView.show()
            }
            R.id.starttime-> {
                timeType = 1
                timePickerView.show()
            }
            R.id.bt_add_goods-> { // 展开货物信息输入
                // An already open goods editor only produces a toast and stays open.
                if (ll_edit_goods.visibility == View.VISIBLE) {
                    toast("输入完成之后才能再次添加")
                }
                ll_edit_goods.visibility = View.VISIBLE
            }
            R.id.tv_name_ti-> {
                CommonUtils.hideKeyboard(this)
                // selectType tells applyCompanySelection which side the chosen company fills.
                selectType = shipperSelectType
                showCompanyPicker()
            }
            R.id.tv_name_xie-> {
                CommonUtils.hideKeyboard(this)
                selectType = receiverSelectType
                showCompanyPicker()
            }
            R.id.iv_fa-> {
                // An unconfirmed typed address must be confirmed or cleared before the map picker
                // can open.
                if (iv_clearStartAddress.visibility == View.VISIBLE) {
                    toast("请先确认发货地址")
                    return
                }
                val intent = Intent(this, ChooseAddressInMapActivity::class.java)
                intent.putExtra("type", "0")
                intent.putExtra("province", shipperProvince)
                intent.putExtra("city", shipperCity)
                intent.putExtra("addressDetail", shipperAddressDetail)
                if (shipperLocation != null) {
                    intent.putExtra("location", shipperLocation)
                    intent.putExtra("editAddress", edt_address_ti.text.toString())
                }
                startActivityForResult(intent, REQUEST_RESULT_CODE_SHIPPER)
            }
            R.id.iv_shou-> {
                if (iv_clearEndAddress.visibility == View.VISIBLE) {
                    toast("请先确认卸货地址")
                    return
                }
                val intent = Intent(this, ChooseAddressInMapActivity::class.java)
                intent.putExtra("type", "1")
                intent.putExtra("province", receiverProvince)
                intent.putExtra("city", receiverCity)
                intent.putExtra("addressDetail", receiverAddressDetail)
                if (receiverLocation != null) {
                    intent.putExtra("location", receiverLocation)
                    intent.putExtra("editAddress", edt_address_xie.text.toString())
                }
                startActivityForResult(intent, REQUEST_RESULT_CODE_RECEIVER)
            }
            // 定义运费规则
            R.id.tv_fee_rule-> {
                // The returned "name3" extra is the rule string that showFee splits.
                val intent = Intent(this, FabuFrightOrder4Activity::class.java)
                intent.putExtra("type", 1)
                startActivityForResult(intent, REQUEST_RESULT_CODE_FEE_RULE)
            }
            R.id.tv_warterAndSure-> { // 发布
                checkAddress()
            }

            R.id.iv_sure_goods-> { // 在确认完成货物信息的基础上才能添加数据
                // Name and amount are required and the amount must not be 0. Blank weight and unit
                // default to 0.0.
                if (TextUtils.isEmpty(et_goodName.text.toString().trim())) {
                    toast("请输入货物名称")
                    et_goodName.requestFocus()
                    return
                }
                if (TextUtils.isEmpty(et_amount.text.toString())) {
                    toast("请输入数量")
                    et_amount.requestFocus()
                    return
                }
                if(et_amount.text.toString().toInt() == 0) {
                    toast("数量不能为0")
                    et_amount.requestFocus()
                    return
                }
                val goodsVo = GoodsVo()
                goodsVo.name = et_goodName.text.toString().trim()
                goodsVo.num = et_amount.text.toString().toInt()
                goodsVo.weight = if (TextUtils.isEmpty(et_weight.text.toString())) 0.0
                else et_weight.text.toString().toDouble()
                goodsVo.unit = if (TextUtils.isEmpty(et_unit.text.toString())) 0.0
                else et_unit.text.toString().toDouble()
                goodsVo.type = et_goodType.text.toString().trim()
                // The whole goods list is handed to the adapter again, then the editor is hidden
                // and cleared for the next item.
                goods.add(goodsVo)
                this.goodsAdapter.setList(goods)
                ll_edit_goods.visibility = View.GONE
                // 清空填写过
                et_goodName.setText("")
                et_amount.setText("")
                et_weight.setText("")
                et_unit.setText("")
                et_goodType.setText("")
            }
            // 确认手动输入的发货地址并进行地图识别
            R.id.iv_clearStartAddress-> {
                // Typed text counts as a new address even if it came from history. Empty text just
                // closes the editor and leaves shipper untouched.
                shipperFromHistory = false
                if (TextUtils.isEmpty(edt_address_ti.text.toString().trim())) {
                    iv_clearStartAddress.visibility = View.GONE
                    CommonUtils.hideKeyboard(this)
                    edt_address_ti.clearFocus()
                    return
                }
                // addressType must be set before geocode because the callback reads it to choose
                // the side.
                addressType = 0
                shipper.address = edt_address_ti.text.toString()
                // Province, city and area are cleared so that a successful forward lookup always
                // follows with a reverse lookup to refill them. The typed text is used as both the
                // city and the address.
                shipper.area = ""
                shipper.city = ""
                shipper.province = ""
                geoCoder?.geocode(GeoCodeOption()
                    .city(edt_address_ti.text.toString())
                    .address(edt_address_ti.text.toString()))
                iv_clearStartAddress.visibility = View.GONE
                CommonUtils.hideKeyboard(this)
                edt_address_ti.clearFocus()
            }
            // 确认手动输入的卸货地址并进行地图识别
            R.id.iv_clearEndAddress-> {
                receiverFromHistory = false
                if (TextUtils.isEmpty(edt_address_xie.text.toString().trim())) {
                    iv_clearEndAddress.visibility = View.GONE
                    CommonUtils.hideKeyboard(this)
                    edt_address_xie.clearFocus()
                    return
                }
                addressType = 1
                // Clears any chained lookup left from prefilling, so a later shipper reverse
                // result does not start a second receiver lookup.
                pendingReceiverGeocode = false
                receiver.area = ""
                receiver.city = ""
                receiver.province = ""
                receiver.address = edt_address_xie.text.toString()
                geoCoder?.geocode(GeoCodeOption()
                    .city(edt_address_xie.text.toString())
                    .address(edt_address_xie.text.toString()))
                iv_clearEndAddress.visibility = View.GONE
                CommonUtils.hideKeyboard(this)
                edt_address_xie.clearFocus()
            }
        }
    }

    private fun showCompanyPicker() {
        // The finish button calls returnData, which triggers this callback. The callback passes
        // the selected index to applyCompanySelection.
        pvOptions = OptionsPickerBuilder(this) { options1, options2, options3, v ->
            applyCompanySelection(this, options1, options2, options3, v)
        }
            .setLayoutRes(R.layout.pickerview_custom_options) { v ->
                val tvSubmit = v.findViewById<TextView>(R.id.tv_finish)
                val ivCancel = v.findViewById<TextView>(R.id.tv_cancel)
                tvSubmit.setOnClickListener {
                    pvOptions.returnData()
                }
                ivCancel.setOnClickListener { pvOptions.dismiss() }
            }
            .setContentTextSize(16)
            .setLineSpacingMultiplier(2.5f)
            .build<String>()
        // The list is refilled for the side in selectType. The picker is shown only when that
        // side's list has names; a missing or empty list shows a toast instead.
        companyNames.clear()
        when (selectType) {
            shipperSelectType-> {
                if (fahuoBeans != null && fahuoBeans!!.data != null && fahuoBeans!!.data.size > 0) {
                    fahuoBeans?.data?.forEach {
                        companyNames.add((it.companyName))
                    }
                    if (companyNames.size > 0) {
                        pvOptions.setPicker(companyNames)
                        pvOptions.show()
                    }
                } else {
                    toast("暂无发货公司可选")
                }
            }
            receiverSelectType-> {
                if (shouhuoBeans != null && shouhuoBeans!!.data != null && shouhuoBeans!!.data.size > 0) {
                    shouhuoBeans?.data?.forEach {
                        companyNames.add((it.companyName))
                    }
                    if (companyNames.size > 0) {
                        pvOptions.setPicker(companyNames)
                        pvOptions.show()
                    }
                } else {
                    toast("暂无收货公司可选")
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun success(requestCode: Int, result: Base?) {
        if (requestCode == REQUEST_RESULT_CODE_SHIPPER_LIST) {
            fahuoBeans = result as FaHuoBeans
        } else if (requestCode == REQUEST_RESULT_CODE_RECEIVER_LIST) {
            shouhuoBeans = result as ShouHuoBeans
        } else if (requestCode == ORDER_DETAIL_REQUEST_CODE) {
            // Prefills a completion order. Each non-empty value locks its field through
            // setEditInfo, and each empty value leaves its field editable.
            val orderDetailBean = result as OrderDetailBean
            if (orderDetailBean.data == null) return
            setEditInfo(tv_name_ti, orderDetailBean.data.shipperName)
            tv_name_ti.text = orderDetailBean.data.shipperName
            setEditInfo(edt_address_ti, orderDetailBean.data.shinfomatinAddr)
            // The map button is locked together with the field, so a given address cannot be
            // replaced through the picker.
            setEditInfo(iv_fa, orderDetailBean.data.shinfomatinAddr)
            edt_address_ti.setText(orderDetailBean.data.shinfomatinAddr)
            shipper.name = orderDetailBean.data.shipperName
            shipper.id = orderDetailBean.data.shipperId
            shipper.address = orderDetailBean.data.shinfomatinAddr
            setEditInfo(tv_name_xie, orderDetailBean.data.receiverName)
            tv_name_xie.text = orderDetailBean.data.receiverName
            setEditInfo(edt_address_xie, orderDetailBean.data.receiverAddr)
            setEditInfo(iv_shou, orderDetailBean.data.receiverAddr)
            edt_address_xie.setText(orderDetailBean.data.receiverAddr)
            receiver.name = orderDetailBean.data.receiverName
            receiver.id = orderDetailBean.data.receiverId
            receiver.address = orderDetailBean.data.receiverAddr
            shipperAddressDetail = orderDetailBean.data.shinfomatinAddr
            receiverAddressDetail = orderDetailBean.data.receiverAddr
            // 百度地图发货地址识别
            addressType = 0
            geoCoder?.geocode(GeoCodeOption()
                .city(if (TextUtils.isEmpty(shipperCity)) shipperAddressDetail else shipperCity)
                .address(shipperAddressDetail))
            pendingReceiverGeocode = true
            // Each goods field that is zero or empty is flagged as editable, and the controls for
            // adding more goods are hidden. With no goods, the editor opens for entry.
            if (orderDetailBean.data.goodlist != null && orderDetailBean.data.goodlist.size > 0) {
                goods.clear()
                orderDetailBean.data.goodlist.forEach {
                    val goodsVo = GoodsVo()
                    goodsVo.name = it.goodsName
                    goodsVo.num = it.goodsCount
                    goodsVo.weight = it.goodsWeight
                    goodsVo.unit = it.unit
                    goodsVo.type = it.goodsType
                    goodsVo.canEdit = true
                    goodsVo.canAddGoods = false
                    goodsVo.isEditName = (it.goodsName == "")
                    goodsVo.isEditNum = (it.goodsCount == 0)
                    goodsVo.isEditWeight = (it.goodsWeight == 0.0)
                    goodsVo.isEditUnit = (it.unit == 0.0)
                    goodsVo.isEditType = (it.goodsType == "")
                    goods.add(goodsVo)
                }
                iv_add_goods.visibility = View.INVISIBLE
                ll_edit_goods.visibility = View.GONE
                bt_add_goods.visibility = View.GONE
                goodsAdapter.setList(goods)
            } else {
                iv_add_goods.visibility = View.INVISIBLE
                ll_edit_goods.visibility = View.VISIBLE
                bt_add_goods.visibility = View.VISIBLE
            }
            // A value of 0 means no time. A non-zero time fills both faBuData and the comparison
            // string, then locks the field.
            if (orderDetailBean.data.allocationTime != 0L) {
                faBuData.startTime = DateUtils.getDefaultDate(orderDetailBean.data.allocationTime)
                startTimeStr = DateUtils.getDefaultDate(orderDetailBean.data.allocationTime)
                val startTime = getTimeWithoutSeconds(faBuData.startTime)
                starttime.text = startTime
                setEditInfo(starttime, startTime)
            } else {
                setEditInfo(starttime, "")
            }
            if (orderDetailBean.data.appTime != 0L) {
                faBuData.endTime = DateUtils.getDefaultDate(orderDetailBean.data.appTime)
                endTimeStr = DateUtils.getDefaultDate(orderDetailBean.data.appTime)
                val endTime = getTimeWithoutSeconds(faBuData.endTime)
                endtime.text = endTime
                setEditInfo(endtime, endTime)
            } else {
                setEditInfo(endtime, "")
            }
            // A freight of 0.0 counts as unset and loads the fee rule for the user to fill. Any
            // other value becomes the fee and locks the rule button.
            val isPayFee = orderDetailBean.data.freight != 0.0
            if (isPayFee) {
                faBuData.fee = orderDetailBean.data.freight
                setEditInfo(tv_fee_rule, orderDetailBean.data.freight.toString())
                tv_fee.text = BigDecimal(orderDetailBean.data.freight.toString()).toString()
            } else {
                queryRule()
            }
        } else if (requestCode == REQUEST_RESULT_CODE_ISSUE) {
            // Shows the server message, or desc as a fallback. It then stores each address not
            // taken from history, posts the "Grabbing_Fabu_Success" String event and closes the
            // screen.
            if (result == null) return
            if (!TextUtils.isEmpty(result.msg)) {
                toast(result.msg)
            } else if(!TextUtils.isEmpty(result.desc)){
                toast(result.desc)
            }
            if (!shipperFromHistory) // 历史填写地址不再上传
                // The history string is province#city#area#address, and the street is the address
                // text before its first "#"; "A#B" gives "A".
                addHistoryAddress("0", shipper.province + "#" + shipper.city + "#" + shipper.area + "#" + shipper.address, shipper.address.split("#")[0])
            if (!receiverFromHistory)
                addHistoryAddress("1", receiver.province + "#" + receiver.city + "#" + receiver.area + "#" + receiver.address, receiver.address.split("#")[0])
            EventBus.getDefault().post("Grabbing_Fabu_Success")
            finish()
        } else if (requestCode == REQUEST_RESULT_CODE_FORMULA) {
            val freightFormulaBean = result as FreightFormulaBean
            // Only the first returned formula is used.
            if (freightFormulaBean.data.isNotEmpty()) {
                if (freightFormulaBean.data.size > 0) {
                    val rule = freightFormulaBean.data[0].formula
                    showFee(rule)
                }
            }
        } else if (requestCode == PARAMETER_RESULT_CODE) {
            val timeParameterBean = result as TimeParameterBean
            // The server value replaces the default of 2 hours. The picker is rebuilt so its lower
            // bound uses the new value.
            advanceHours = timeParameterBean.data.issueOrderGrabbingTime
            tv_warn.text = if (advanceHours == 0) {
                "预提货时间须晚于当前时间，否则将无法成功发布抢单"
            } else {
                "预提货时间须晚于当前时间${advanceHours}小时以上，否则将无法成功发布抢单"
            }
            initTimePicker()
        }
    }

    /**
     * After base handling, shows msg, or desc when msg is empty.
     */
    override fun error(requestCode: Int, result: Base) {
        super.error(requestCode, result)
        if (!TextUtils.isEmpty(result.getMsg())) {
            toast(result.getMsg())
        } else if (!TextUtils.isEmpty(result.desc)) {
            toast(result.desc)
        }
    }

    // 发布前检查填写的信息
    private fun checkAddress() {
        // Checks run in this order and the first failure shows its toast and stops. Names, both
        // address texts, the B-type own-company rule, different addresses, confirmed edits,
        // resolved addresses, lookup results, goods and pickup time are all required.
        if (TextUtils.isEmpty(shipper.name)) {
            toast("请选择发货方")
            return
        }
        if (TextUtils.isEmpty(edt_address_ti.text.toString().trim())) {
            toast("请输入提货地址")
            return
        }
        if (TextUtils.isEmpty(receiver.name)) {
            toast("请选择收货方")
            return
        }
        if(PersonHelper.isBType() && ownCompanyName != shipper.name && ownCompanyName != receiver.name) {
            toast("收发货方有一方需为自己公司")
            return
        }
        if (TextUtils.isEmpty(edt_address_xie.text.toString().trim())) {
            toast("请输入卸货地址")
            return
        }
        if (TextUtils.equals(edt_address_ti.text.toString().trim(), edt_address_xie.text.toString().trim())) {
            toast("提卸货地址不能相同")
            return
        }
        if (iv_clearStartAddress.visibility == View.VISIBLE || iv_clearEndAddress.visibility == View.VISIBLE) {
            toast("请确认地址信息")
            return
        }
        if (TextUtils.isEmpty(shipper.address)) {
            toast("提货地址检索失败，请重新确认")
            return
        }
        if (TextUtils.isEmpty(receiver.address)) {
            toast("卸货地址检索失败，请重新确认")
            return
        }
        // Either lookup failing blocks publishing until that address is entered or picked again
        // and resolves.
        if(!locationValid[0] || !locationValid[1]) {
            toast("无法获取到位置信息")
            return
        }
        // Goods must be non-empty with no item being added or edited.
        if (goods.size == 0 || ll_edit_goods.visibility == View.VISIBLE || goodsAdapter.isEditing()) {
            toast("请确认货物信息")
            return
        }
        if(TextUtils.isEmpty(faBuData.startTime)) {
            toast("请确认预提货时间")
            return
        }
        // 判断运费数值是否只填写了一部分
        val feeExpressionSB = StringBuilder()
        // Some slots filled and others empty blocks publishing; slots "3" and "" stop here. All
        // slots empty, or no slots at all, passes, and the empty case is listed in the dialog
        // below.
        var isContainsEmptyNumber = false
        feeItems.forEach {
            if (it.itemType == 1) {
                if(TextUtils.isEmpty(it.content)) {
                    isContainsEmptyNumber = true
                } else {
                    feeExpressionSB.append(it.content)
                }
            }
        }
        if (isContainsEmptyNumber && !TextUtils.isEmpty(feeExpressionSB)) {
            toast("请输入运费计算数值")
            return
        }
        // 有未填写的信息时询问是否确认发布
        if(TextUtils.isEmpty(faBuData.endTime) || isContainsEmptyNumber || TextUtils.isEmpty(et_remark.text.toString())) {
            val tipDialogSB = java.lang.StringBuilder()
            if (TextUtils.isEmpty(faBuData.endTime)) {
                tipDialogSB.append("预到货时间、")
            }
            if (isContainsEmptyNumber) {
                tipDialogSB.append("运费信息、")
            }
            if (TextUtils.isEmpty(et_remark.text.toString())) {
                tipDialogSB.append("备注信息、")
            }
            // Each missing item ends with "、", and the final one is dropped. If only the remark is
            // missing, the message is "备注信息" followed by the question.
            val tipMessage = tipDialogSB.toString().substring(0, tipDialogSB.toString().length -1) + "还未填写完整，是否确定发布？"
            val tipDialog = TipDialog(this, tipMessage, "提示")
            tipDialog.setSureListener(object : TipDialog.TipSureListener{
                override fun onCancel() {
                }

                override fun onSure() {
                    nextPage()
                }
            })
            tipDialog.show()
            return
        }
        nextPage()
    }

    private fun nextPage() {
        // Fresh GoodsVo copies are built so that only the five item fields are sent.
        goodsList.clear()
        goods.forEach {
            val goodsVo = GoodsVo()
            goodsVo.name = it.name
            goodsVo.num = it.num
            goodsVo.unit = it.unit
            goodsVo.weight = it.weight
            goodsVo.type = it.type
            goodsList.add(goodsVo)
        }
        faBuData.orderCode = orderNumber
        faBuData.shipper = shipper
        faBuData.receiver = receiver
        // payer is 1 when the checkbox is checked and 0 otherwise.
        faBuData.payer = if (cb_payer.isChecked) 1 else 0
        faBuData.goods = goodsList
        faBuData.remarks = et_remark.text.toString()
        issueGrabbingBean.faBuData = faBuData
        // The token is set on the wrapper rather than on faBuData, so the logged faBuData JSON
        // leaves it out.
        issueGrabbingBean.token = tokens
        // 日志中不输出token
        LogUtils.i("==================>", Gson().toJson(faBuData))
        CommonApi.getInstance().issueGrabbing(issueGrabbingBean, this, REQUEST_RESULT_CODE_ISSUE, true)
    }

    private fun queryRule() {
        // Uses the stored company id. The reply arrives at REQUEST_RESULT_CODE_FORMULA and goes to
        // showFee.
        val id = SharedPreferencesWraper.getCompanyId().toString()
        CommonApi.getInstance(applicationContext).orderFreightFormula(id, "", "", "1", this, REQUEST_RESULT_CODE_FORMULA)
    }

    // 设置输入框编辑状态
    private fun setEditInfo(tv: View, info: String) {
        if (TextUtils.isEmpty(info)) {
            setEnable(tv)
        } else {
            tv.isEnabled = false
            tv.isClickable = false
            tv.isFocusable = false
        }
    }

    /**
     * For EditText only isEnabled is toggled.
     */
    private fun setEditInfo(tv: EditText, info: String) {
        if (TextUtils.isEmpty(info)) {
            setEnable(tv)
        } else {
            tv.isEnabled = false
        }
    }

    /**
     * Also used by the geocode callbacks to unlock the map buttons after a failed lookup.
     */
    private fun setEnable(tv: View) {
        tv.isEnabled = true
        tv.isClickable = true
        tv.isFocusable = true
    }

    private fun setEnable(tv: EditText) {
        tv.isEnabled = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result without data, such as a cancel, is ignored.
        if(data == null) return
        if (requestCode == REQUEST_RESULT_CODE_SHIPPER) {
            try {
                // The picker returns province#city#area#detail. With fewer than four parts, the
                // text only goes into the field; shipper is unchanged and no lookup runs. Any
                // exception leaves the fields as they were.
                val address = data.getStringExtra("address")!!
                shipperFromHistory = data.getBooleanExtra("isHistory", false)
                val addressArray = address.split("#")
                if (addressArray.size < 4) {
                    edt_address_ti.setText(address)
                    return
                }
                shipperProvince = addressArray[0]
                shipperCity = addressArray[1]
                val area = addressArray[2]
                shipperAddressDetail = addressArray[3]
                shipper.province = shipperProvince
                shipper.city = shipperCity
                shipper.area = area
                shipper.address = shipperAddressDetail
                // 百度地图发货地址识别
                addressType = 0
                geoCoder?.geocode(GeoCodeOption().city(shipperCity).address(shipperAddressDetail))
                edt_address_ti.setText(shipperAddressDetail)
            } catch (e: Exception) {
            }
        } else if (requestCode == REQUEST_RESULT_CODE_RECEIVER) {
            try {
                val address = data.getStringExtra("address") ?: ""
                receiverFromHistory = data.getBooleanExtra("isHistory", false)
                val addressArray = address.split("#")
                if (addressArray.size < 4) {
                    edt_address_xie.setText(address)
                    return
                }
                receiverProvince = addressArray[0]
                receiverCity = addressArray[1]
                val area = addressArray[2]
                receiverAddressDetail = addressArray[3]
                receiver.province = receiverProvince
                receiver.city = receiverCity
                receiver.area = area
                receiver.address = receiverAddressDetail
                // 百度地图收货地址识别
                addressType = 1
                // Clears any chained lookup from prefilling so the receiver is not looked up a
                // second time.
                pendingReceiverGeocode = false
                geoCoder?.geocode(GeoCodeOption().city(receiverCity).address(receiverAddressDetail))
                edt_address_xie.setText(receiverAddressDetail)
            } catch (e: Exception) {
            }
        } else if (requestCode == REQUEST_RESULT_CODE_FEE_RULE) {
            try {
                // A missing rule becomes "", which showFee turns into a single empty number slot.
                val rule = data.getStringExtra("name3")
                showFee(rule ?: "")
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 发布成功，将地址添加到历史记录
     */
    private fun addHistoryAddress(type: String, address: String, street: String) {
        // Type "0" is the shipper and "1" the receiver.
        LogUtils.i("==================>", "type = $type\naddress = $address\nstreet = $street")
        CommonApi.getInstance().freightAddressHistory("", tokens, type, address, street, "2", this, REQUEST_RESULT_CODE_ADDRESS_HISTORY)
    }

    /**
     * 规则拆分
     */
    private fun showFee(rule: String) {
        // A rule "____|×|____#+5" keeps its start and becomes freightFormula "____×____#+5".
        // Splitting on "#+" gives the items slot, "×", slot and extra "+5", and tv_fee shows "+5".
        // A trailing "#" gets "+" appended, giving an empty extra part. A rule not starting with
        // "____" gets it prefixed.
        var formula = rule
        if (formula.endsWith("#")) {
            formula += "+"
        }
        if (!formula.startsWith("____")) {
            formula = "____$formula"
        }
        faBuData.freightFormula = formula.replace("|", "")
        val formulaArray = formula.split("#+")
        val expressions = formulaArray[0].split("|")
        feeItems.clear()
        expressionTokens.clear()
        expressions.forEach {
            val feeItem = GuiZeMultiBean2()
            when(it) {
                "____"-> {
                    feeItem.itemType = 1
                    feeItem.content = ""
                    // 初始填充运费的第一个数字为0
                    expressionTokens.add("0")
                }
                "+", "-", "×", "/", "(", ")"-> {
                    feeItem.itemType = 3
                    feeItem.content = it
                    expressionTokens.add(it)
                }
                else-> {
                    feeItem.itemType = 2
                    feeItem.content = it
                }
            }
            feeItems.add(feeItem)
        }
        // Exactly two parts means an extra part exists, and it is added as a type 4 item even when
        // empty. Otherwise the fee text is cleared.
        if (formulaArray.size == 2) {
            val extraFeeItem = GuiZeMultiBean2()
            extraFeeItem.itemType = 4
            if (!TextUtils.isEmpty(formulaArray[1])) {
                extraFeeItem.content = "+" + formulaArray[1]
                extraFee = "+" + formulaArray[1]
            } else {
                extraFeeItem.content = formulaArray[1]
                extraFee = formulaArray[1]
            }
            feeItems.add(extraFeeItem)
            tv_fee.text = extraFee
        } else {
            tv_fee.text = ""
        }
        // Rebuilds every flow view, so each watcher's captured position matches the new list.
        tagAdapter.notifyDataChanged()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, v: View?, position: Int) {

    }

    override fun onItemEditClick(goodsVo: GoodsVo, position: Int) {
        // Hides the keyboard and gives the adapter the goods list again after an item edit.
        CommonUtils.hideKeyboard(this)
        goodsAdapter.setList(goods)
    }

    /**
     * A result is matched to an address only through addressType as it stands when the callback
     * arrives. A null location or any error sets that address's locationValid to false. It also
     * unlocks that address's text field and map button so the address can be entered again.
     */
    override fun onGetGeoCodeResult(result: GeoCodeResult?) {
        if (result?.location != null) {
            if (result.location == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                locationValid[addressType] = false
                when (addressType) {
                    0-> {
                        toast("百度地图识别不成功，无法获取到发货地址的定位,请重新输入或直接在地图上标注")
                        setEnable(edt_address_ti)
                        setEnable(iv_fa)
                    }
                    1-> {
                        toast("百度地图识别不成功，无法获取到收货地址的定位，请重新输入或直接在地图上标注")
                        setEnable(edt_address_xie)
                        setEnable(iv_shou)
                    }
                }
                return
            }
            // On success, the coordinates are stored as strings. A reverse lookup with radius 500
            // fills province, city and area only when one of them is still empty.
            locationValid[addressType] = true
            when (addressType) {
                0-> {
                    shipperLocation = result.location
                    shipper.shipperLongitude = result.location.longitude.toString() + ""
                    shipper.shipperLatitude = result.location.latitude.toString() + ""
                    if (!TextUtils.isEmpty(shipper.province)
                        && !TextUtils.isEmpty(shipper.city)
                        && !TextUtils.isEmpty(shipper.area)) {
                        return
                    }
                    geoCoder?.reverseGeoCode(ReverseGeoCodeOption().location(result.location).radius(500))
                }
                1-> {
                    receiverLocation = result.location
                    receiver.reciverLongitude = result.location.longitude.toString() + ""
                    receiver.reciverLatitude = result.location.latitude.toString() + ""
                    if (!TextUtils.isEmpty(receiver.province)
                        && !TextUtils.isEmpty(receiver.city)
                        && !TextUtils.isEmpty(receiver.area)) {
                        return
                    }
                    geoCoder?.reverseGeoCode(ReverseGeoCodeOption().location(result.location).radius(500))
                }
            }
        } else {
            locationValid[addressType] = false
            when (addressType) {
                0-> {
                    toast("百度地图识别不成功，无法获取到发货地址的定位，请重新输入或直接在地图上标注")
                    setEnable(edt_address_ti)
                    setEnable(iv_fa)
                }
                1-> {
                    toast("百度地图识别不成功，无法获取到收货地址的定位，请重新输入或直接在地图上标注")
                    setEnable(edt_address_xie)
                    setEnable(iv_shou)
                }
            }
        }
    }

    /**
     * A failed or null reverse result is ignored and leaves the fields empty. A null city falls
     * back to the district, which is also used as the area.
     */
    override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            return
        }
        val province = result.addressDetail.province
        var city = result.addressDetail.city
        if (city == null) {
            city = result.addressDetail.district
        }
        val area = result.addressDetail.district

        when (addressType) {
            0-> {
                shipper.province = province
                shipper.city = city
                shipper.area = area
                // This flag stays true until a receiver address is confirmed or picked. Until
                // then, every shipper reverse result switches addressType to 1 and looks up the
                // stored receiver detail again.
                if (pendingReceiverGeocode) {
                    addressType = 1
                    geoCoder?.geocode(GeoCodeOption()
                        .city(if (TextUtils.isEmpty(receiverCity)) receiverAddressDetail else receiverCity)
                        .address(receiverAddressDetail))
                }
            }
            1-> {
                receiver.province = province
                receiver.city = city
                receiver.area = area
            }
        }
    }

    override fun onDestroy() {
        // The GeoCoder is released before the base class's destroy runs.
        geoCoder?.destroy()
        super.onDestroy()
    }

    /**
     * These values are compared with selectType in showCompanyPicker and applyCompanySelection.
     */
    private var shipperSelectType = 1
    private var receiverSelectType = 2
    // 预提货时间需晚于当前时间的小时数
    private var advanceHours = 2

    /**
     * Takes the activity explicitly and is called with this. The chosen name must differ from the
     * other side's displayed name; a clash shows a toast and leaves the picker open. The id comes
     * from the first list entry with that name, and the receiver id is receiverId for B-type users
     * and shipperId otherwise. Once both sides are shown, the own-company toast appears for any
     * user type but does not block; only checkAddress enforces it, and only for B-type users.
     */
    fun applyCompanySelection(
        activity: FaBuGrabbingActivity,
        options1: Int,
        options2: Int?,
        options3: Int?,
        v: View?,
    ) {
        if (activity.companyNames.size == 0) {
            activity.toast("请选择公司")
            return
        }
        val companyName: String = activity.companyNames[options1]
        when (activity.selectType) {
            activity.shipperSelectType -> {
                if (activity.tv_name_xie.text == companyName) {
                    activity.toast("收发货方不能为同一家公司")
                    return
                } else {
                    activity.tv_name_ti.text = companyName
                    activity.shipper.name = companyName
                    for (it in activity.fahuoBeans!!.data) {
                        if (it.companyName == companyName) {
                            activity.shipper.id = (it.shipperId).toString()
                            break
                        }
                    }
                    if (!TextUtils.isEmpty(activity.tv_name_xie.text.toString())
                        && activity.ownCompanyName != activity.shipper.name
                        && activity.ownCompanyName != activity.receiver.name) {
                        activity.toast("收发货方有一方需为自己公司")
                    }
                }
            }
            activity.receiverSelectType -> {
                if (activity.tv_name_ti.text == companyName) {
                    activity.toast("收发货方不能为同一家公司")
                    return
                } else {
                    activity.tv_name_xie.text = companyName
                    activity.receiver.name = companyName
                    for (it in activity.shouhuoBeans!!.data) {
                        if (it.companyName == companyName) {
                            activity.receiver.id = (if (PersonHelper.isBType())
                                it.receiverId else it.shipperId).toString()
                            break
                        }
                    }
                    if (!TextUtils.isEmpty(activity.tv_name_ti.text.toString())
                        && activity.ownCompanyName != activity.shipper.name
                        && activity.ownCompanyName != activity.receiver.name) {
                        activity.toast("收发货方有一方需为自己公司")
                    }
                }
            }
        }
        activity.pvOptions.dismiss()
    }

}
