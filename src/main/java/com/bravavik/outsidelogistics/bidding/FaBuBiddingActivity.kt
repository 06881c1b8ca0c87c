/*
 * Runs the screen that publishes a bidding. The user picks shipper and receiver companies from
 * lists fetched from the server, enters pickup and unloading addresses by typing or on a map
 * screen, adds goods and picks a validity period and a freight formula; the result is posted as an
 * IssueGrabbingBean. Server calls go through CommonApi with a request code, and their replies come
 * back to success or error keyed by that code. The two Baidu GeoCoders share geocodeTarget, which
 * routes each geocode or reverse-geocode result to one party, and locationValid, which is checked
 * before publishing. Publishing runs checkAddress's checks in order, then nextPage sends the
 * request; on success the addresses are saved to history, an EventBus event is posted and the
 * screen closes.
 */
package com.bravavik.outsidelogistics.bidding

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Html
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.geocode.GeoCodeOption
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.ruffian.library.widget.REditText
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.bean.grabbingandbidding.IssueGrabbingBean
import com.bravavik.baselibrary.bean.grabbingandbidding.TimeParameterBean
import com.bravavik.baselibrary.bean.order.FaHuoBeans
import com.bravavik.baselibrary.bean.order.FreightFormulaBean
import com.bravavik.baselibrary.bean.order.ShouHuoBeans
import com.bravavik.baselibrary.bean.waybillCode.GoodsVo
import com.bravavik.baselibrary.dialog.TipDialog
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.baselibrary.utils.CommonUtils
import com.bravavik.baselibrary.utils.DateUtils
import com.bravavik.baselibrary.utils.FilterFactoryUtil
import com.bravavik.baselibrary.utils.LogUtils
import com.bravavik.baselibrary.utils.RepeatClickFilterUtil
import com.bravavik.baselibrary.utils.StringUtils
import com.bravavik.baselibrary.widget.timepicker.CustomTimePickerBuilder
import com.bravavik.baselibrary.widget.timepicker.CustomTimePickerView
import com.bravavik.outsidelogistics.BaseActivity
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.activity.ChooseAddressInMapActivity
import com.bravavik.outsidelogistics.activity.FabuFrightOrder4Activity
import com.bravavik.outsidelogistics.adapter.GoodsItemUneditableAdapter
import com.bravavik.outsidelogistics.permission.PersonHelper
import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import picker.bidding.BiddingOptionListener

/**
 * Acts as its own click, goods-item and geocoder listener. Its geocoder callbacks are reached
 * through partyListener, not registered directly.
 */
class FaBuBiddingActivity : BaseActivity<Base>(), View.OnClickListener,
    GoodsItemUneditableAdapter.OnGoodItemClickListener, OnGetGeoCoderResultListener {
    /**
     * Request codes are passed to CommonApi or startActivityForResult and come back to success or
     * onActivityResult. There they pick a branch, so codes routed in the same when must stay
     * distinct.
     */
    private val REQ_TIME_PARAM = 10
    private val REQ_SHIPPER_ADDRESS = 100
    private val REQ_RECEIVER_ADDRESS = 101
    private val REQ_ADDRESS_HISTORY = 104
    private val REQ_ISSUE_BIDDING = 10011
    private val REQ_FREIGHT_FORMULA = 1001
    private val REQ_SHIPPER_LIST = 34
    private val REQ_RECEIVER_LIST = 35
    private val REQ_FORMULA_RULE = 11
    /**
     * issueBean wraps faBuData, which the time picker (startTime, endTime), showFee
     * (freightFormula) and nextPage (parties, goods, remarks) fill piece by piece.
     */
    private var issueBean = IssueGrabbingBean()
    private var faBuData = IssueGrabbingBean.FaBuData()
    private var shipper = IssueGrabbingBean.Shipper()
    private var receiver = IssueGrabbingBean.Receiver()
    private var goodsList = arrayListOf<GoodsVo>()
    /**
     * Both are in df format and stay empty until picked. Each one is checked against the other
     * when it is picked.
     */
    private var validStartTime = ""
    private var validEndTime = ""

    /**
     * The same pattern formats picked times and parses them back for the gap check, so the two
     * must stay in step; getTimeWithoutSeconds trims the seconds for display.
     */
    internal val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    /**
     * address is the "province#city#area#address" string. street is whatever comes before the
     * first '#' in the party's address.
     */
    private fun addHistoryAddress(type: String?, address: String?, street: String?) {
        // The type, the joined "province#city#area#address" string and the street prefix are
        // logged before the call.
        LogUtils.i(
            "==================>",
            "type = " + type + "\naddress = " + address + "\n" + "street = " + street
        )
        // The reply comes back under REQ_ADDRESS_HISTORY, which success does not branch on, so it
        // has no effect on the screen.
        CommonApi.getInstance().freightAddressHistory(
            "",
            tokens,
            type,
            address,
            street,
            "2",
            this,
            REQ_ADDRESS_HISTORY
        )
    }

    /**
     * Built anew by each showCompanyPicker call. onCompanyPicked dismisses it, and that can only
     * happen after a picker has been shown.
     */
    private lateinit var pvOptions: OptionsPickerView<String>
    /**
     * The defaults 6 and 24 match the tip text set in initView. The REQ_TIME_PARAM reply replaces
     * both and rebuilds the time picker.
     */
    private var minStartHours = 6
    private var maxValidHours = 24
    /**
     * Refilled each time the picker opens, so the picker's options1 index maps straight into it.
     */
    private val companyNames = ArrayList<String>()
    /**
     * Read in initData. checkAddress requires the shipper name or the receiver name to equal it.
     */
    private var currentCompanyName = ""
    private val SHIPPER_PICK_STATE = 1
    private val RECEIVER_PICK_STATE = 2
    /**
     * 0 means no picker has been opened yet. It is set before showCompanyPicker, which uses it to
     * choose the list, and onCompanyPicked uses it to choose the side to write.
     */
    private var pickState = 0

    /**
     * True when the map screen reports the address as coming from history. The address is then not
     * saved to history again after publishing. A manual confirm resets the flag to false.
     */
    private var shipperFromHistory = false
    private var receiverFromHistory = false

    private lateinit var goodsAdapter: GoodsItemUneditableAdapter
    /**
     * Created in initListener and destroyed in onDestroy. Each one reports through its own
     * partyListener, so its results land on its own party.
     */
    private var geoCoder: GeoCoder? = null
    private var receiverGeoCoder: GeoCoder? = null

    /**
     * 发货地址反向地理编码完成后，是否接着对收货地址进行地理编码
     */
    private var autoGeocodeReceiver = false

    /**
     * 根据地址获取到的经纬度是否有效，按geocodeTarget分发货、收货两项
     */
    private val locationValid = booleanArrayOf(true, true)

    /**
     * 地理编码目标
     * 0表示要与发货地址地理编码
     * 1表示收货地址
     */
    private var geocodeTarget = 0
    /**
     * Set only by a successful geocode. The map buttons pass these locations on only when
     * isInitialized is true.
     */
    private lateinit var shipperLatLng: LatLng
    private lateinit var receiverLatLng: LatLng
    /**
     * Filled by the shipper-list and receiver-list replies. showCompanyPicker checks isInitialized
     * because a picker can be opened before the reply arrives.
     */
    private lateinit var fahuoBeans: FaHuoBeans
    private lateinit var shouhuoBeans: ShouHuoBeans
    override fun getLayoutId() = R.layout.activity_fa_bu_bidding

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Html.fromHtml renders a red asterisk before the label.
        findViewById<TextView>(R.id.tv_goods_name_label).text = Html.fromHtml("<font color='#FD3438'>*</font>名称")
        findViewById<TextView>(R.id.tv_valid_period_title).text = "招标有效期"
        findViewById<TextView>(R.id.tv_valid_start_time).hint = "有效起期"
        findViewById<TextView>(R.id.tv_valid_end_time).hint = "有效止期"
        // This text matches the default hours of 6 and 24. The REQ_TIME_PARAM reply rewrites it
        // with the server's values.
        findViewById<TextView>(R.id.tv_valid_period_tip).text =
            "有效期开始时间须晚于当前时间6小时以上，有效期须保持24小时以上，否则将无法成功发布招标。"
        goodsAdapter =
            GoodsItemUneditableAdapter(R.layout.base_item_order_goods_list)
        goodsAdapter.setEditNameOnly(true)
        findViewById<RecyclerView>(R.id.rv_goods).adapter = goodsAdapter
        findViewById<RecyclerView>(R.id.rv_goods).layoutManager = LinearLayoutManager(this)
        // goodsVoList starts empty. The same list instance is set again after each change to
        // refresh the rows.
        goodsAdapter.setList(goodsVoList)
        // The reply updates minStartHours and maxValidHours and rebuilds the time picker.
        CommonApi.getInstance().selectAllParameter(tokens, this, REQ_TIME_PARAM)
        queryRule()
    }

    /**
     * Asks for the freight formula of the company id stored in preferences. success shows the
     * first formula returned through showFee.
     */
    private fun queryRule() {
        val companyId = SharedPreferencesWraper.getCompanyId().toString()
        CommonApi.getInstance(applicationContext)
            .orderFreightFormula(companyId, "", "", "1", this, REQ_FORMULA_RULE)
    }

    private val goodsVoList = arrayListOf<GoodsVo>()
    override fun initData() {
        // PersonHelper.isBType chooses which endpoint supplies the shipper list. Both replies
        // arrive under REQ_SHIPPER_LIST, so success stores them alike.
        if (PersonHelper.isBType()) {
            CommonApi.getInstance(applicationContext)
                .queryFreightInformation(tokens, this, REQ_SHIPPER_LIST)
        } else {
            CommonApi.getInstance(applicationContext)
                .queryFreightLInformation(tokens, this, REQ_SHIPPER_LIST)
        }
        CommonApi.getInstance(applicationContext)
            .queryFreightReceInformation(tokens, this, REQ_RECEIVER_LIST)
        currentCompanyName = SharedPreferencesWraper.getCompanyName()
        // Only weight and unit get the range filter. The goods confirm parses the count with
        // toInt.
        findViewById<REditText>(R.id.et_goods_weight).filters = arrayOf<InputFilter>(FilterFactoryUtil.createNumRangeFilter())
        findViewById<REditText>(R.id.et_goods_unit).filters = arrayOf<InputFilter>(FilterFactoryUtil.createNumRangeFilter())
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_publish).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_add_goods).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_freight_formula).setOnClickListener(this)
        // The picker is built here with the default hours and built again once the time parameters
        // arrive.
        initTimePicker()
        findViewById<TextView>(R.id.tv_valid_start_time).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_valid_end_time).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_shipper_map).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_receiver_map).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_shipper_confirm).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_receiver_confirm).setOnClickListener(this)
        // Focusing an address field shows its confirm icon. A visible icon means "unconfirmed":
        // checkAddress and the map button both refuse to go on while it shows, and only the
        // confirm click hides it again.
        findViewById<EditText>(R.id.et_shipper_address).onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus -> onShipperFocusChange(v, hasFocus) }

        findViewById<EditText>(R.id.et_receiver_address).onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                onReceiverFocusChange(
                    v,
                    hasFocus,
                )
            }
        findViewById<TextView>(R.id.tv_goods_confirm).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_shipper_company).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_receiver_company).setOnClickListener(this)
        goodsAdapter.setGoodItemClickListener(this)
        // Each party gets its own GeoCoder so that the result of each lookup is written to the
        // right party.
        geoCoder = GeoCoder.newInstance()
        geoCoder?.setOnGetGeoCodeResultListener(partyListener(0))
        receiverGeoCoder = GeoCoder.newInstance()
        receiverGeoCoder?.setOnGetGeoCodeResultListener(partyListener(1))
    }

    /**
     * Hands a party's results on as that party's, even when the other party was confirmed while
     * its lookup was still under way.
     */
    private fun partyListener(target: Int) = object : OnGetGeoCoderResultListener {
        // geocodeTarget is set just before delegating. The value set when the request was made may
        // already have been overwritten by the other party's request.
        override fun onGetGeoCodeResult(result: GeoCodeResult?) {
            geocodeTarget = target
            this@FaBuBiddingActivity.onGetGeoCodeResult(result)
        }

        override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
            geocodeTarget = target
            this@FaBuBiddingActivity.onGetReverseGeoCodeResult(result)
        }
    }

    /**
     * Only shows the confirm icon. Losing focus never hides it.
     */
    private fun onShipperFocusChange(
        v: View?,
        hasFocus: Boolean
    ) {
        if (hasFocus) {
            findViewById<ImageView>(R.id.iv_shipper_confirm).visibility = View.VISIBLE
        }
    }

    private fun onReceiverFocusChange(
        v: View?,
        hasFocus: Boolean
    ) {
        if (hasFocus) {
            findViewById<ImageView>(R.id.iv_receiver_confirm).visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        // Clicks that come too soon after a previous one are dropped.
        if (RepeatClickFilterUtil.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.tv_valid_start_time -> {
                // pickTarget tells the shared picker callback which of the two times is being
                // chosen.
                pickTarget = 1
                pvTime.show()
            }

            R.id.tv_valid_end_time -> {
                pickTarget = 2
                pvTime.show()
            }

            R.id.iv_add_goods -> {
                // When the input panel is already open the toast is shown, but the panel simply
                // stays visible.
                if (findViewById<LinearLayout>(R.id.ll_goods_input).visibility == View.VISIBLE) {
                    toast("输入完成之后才能再次添加")
                }
                findViewById<LinearLayout>(R.id.ll_goods_input).visibility = View.VISIBLE
            }

            R.id.tv_publish -> {
                checkAddress()
            }

            R.id.iv_shipper_confirm -> {
                // A typed address is not from history, so it will be saved to history after a
                // successful publish.
                shipperFromHistory = false
                // With an empty field the icon is just dismissed, and shipper keeps its old
                // values.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_shipper_address).text.toString().trim())) {
                    findViewById<ImageView>(R.id.iv_shipper_confirm).visibility = View.GONE
                    findViewById<EditText>(R.id.et_shipper_address).clearFocus()
                } else {
                    geocodeTarget = 0
                    shipper.address = findViewById<EditText>(R.id.et_shipper_address).text.toString()
                    // Province, city and area are cleared so that onGetGeoCodeResult, which skips
                    // the reverse lookup only when all three are non-empty, fills them again from
                    // the location.
                    shipper.area = ""
                    shipper.city = ""
                    shipper.province = ""
                    // The whole typed text is sent as both the city and the address.
                    geoCoder?.geocode(
                        GeoCodeOption()
                            .city(findViewById<EditText>(R.id.et_shipper_address).text.toString())
                            .address(findViewById<EditText>(R.id.et_shipper_address).text.toString())
                    )
                    // The icon is hidden before the geocode answers. A failed lookup shows up
                    // later as false in locationValid instead.
                    findViewById<ImageView>(R.id.iv_shipper_confirm).visibility = View.GONE
                    findViewById<EditText>(R.id.et_shipper_address).clearFocus()
                }
            }

            R.id.iv_shipper_map -> {
                // The map screen can open only after the typed address has been confirmed.
                if (findViewById<ImageView>(R.id.iv_shipper_confirm).visibility == View.VISIBLE) {
                    toast("请先确认发货地址")
                    return
                }
                // The province, city and detail from the last map result are always sent; the
                // location and the typed text are sent only once a geocode has succeeded. The
                // answer comes back under REQ_SHIPPER_ADDRESS.
                startActivityForResult(
                    Intent(this, ChooseAddressInMapActivity::class.java).apply {
                        putExtra("type", "0")
                        putExtra("province", shipperProvince)
                        putExtra("city", shipperCity)
                        putExtra("addressDetail", shipperAddressDetail)
                        if (::shipperLatLng.isInitialized) {
                            putExtra("location", shipperLatLng)
                            putExtra(
                                "editAddress",
                                findViewById<EditText>(R.id.et_shipper_address).text.toString()
                            )
                        }
                    },
                    REQ_SHIPPER_ADDRESS
                )
            }

            R.id.tv_shipper_company -> {
                CommonUtils.hideKeyboard(this)
                // pickState must be set before showCompanyPicker, which reads it.
                pickState = SHIPPER_PICK_STATE
                showCompanyPicker()
            }

            R.id.tv_receiver_company -> {
                CommonUtils.hideKeyboard(this)
                pickState = RECEIVER_PICK_STATE
                showCompanyPicker()
            }

            R.id.tv_goods_confirm -> {
                // Only the name is required. Empty count, weight and unit fields become 0 or 0.0.
                val name = findViewById<REditText>(R.id.et_goods_name).text.toString()
                if (TextUtils.isEmpty(name.trim())) {
                    toast("请输入货物名称")
                    findViewById<REditText>(R.id.et_goods_name).requestFocus()
                } else {
                    val goodsVo = GoodsVo()
                    goodsVo.name = findViewById<REditText>(R.id.et_goods_name).text.toString().trim()
                    goodsVo.num = if (!TextUtils.isEmpty(findViewById<REditText>(R.id.et_goods_num).text.toString())) {
                        findViewById<REditText>(R.id.et_goods_num).text.toString().toInt()
                    } else 0
                    goodsVo.weight = if (!TextUtils.isEmpty(findViewById<REditText>(R.id.et_goods_weight).text.toString())) {
                        findViewById<REditText>(R.id.et_goods_weight).text.toString().toDouble()
                    } else 0.0
                    goodsVo.unit = if (!TextUtils.isEmpty(findViewById<REditText>(R.id.et_goods_unit).text.toString())) {
                        findViewById<REditText>(R.id.et_goods_unit).text.toString().toDouble()
                    } else 0.0
                    goodsVo.type = findViewById<REditText>(R.id.et_goods_type).text.toString()
                    // After the item is appended, the panel is hidden and its fields are cleared.
                    // Both iv_add_goods and checkAddress test whether this panel is visible.
                    goodsVoList.add(goodsVo)
                    goodsAdapter.setList(goodsVoList)
                    findViewById<LinearLayout>(R.id.ll_goods_input).visibility = View.GONE
                    findViewById<REditText>(R.id.et_goods_name).setText("")
                    findViewById<REditText>(R.id.et_goods_num).setText("")
                    findViewById<REditText>(R.id.et_goods_weight).setText("")
                    findViewById<REditText>(R.id.et_goods_unit).setText("")
                    findViewById<REditText>(R.id.et_goods_type).setText("")
                }
            }

            // The chosen formula comes back as the "name3" extra under REQ_FREIGHT_FORMULA and
            // goes to showFee.
            R.id.tv_freight_formula -> {
                startActivityForResult(
                    Intent(
                        this,
                        FabuFrightOrder4Activity::class.java
                    ).apply {
                        putExtra("type", 1)
                    },
                    REQ_FREIGHT_FORMULA
                )
            }

            R.id.iv_receiver_confirm -> {
                // Same steps as the shipper confirm, but for the receiver through receiverGeoCoder
                // with geocodeTarget 1.
                receiverFromHistory = false
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_receiver_address).text.toString().trim())) {
                    findViewById<ImageView>(R.id.iv_receiver_confirm).visibility = View.GONE
                    findViewById<EditText>(R.id.et_receiver_address).clearFocus()
                } else {
                    geocodeTarget = 1
                    receiver.area = ""
                    receiver.city = ""
                    receiver.province = ""
                    receiver.address = findViewById<EditText>(R.id.et_receiver_address).text.toString()
                    receiverGeoCoder?.geocode(
                        GeoCodeOption()
                            .city(findViewById<EditText>(R.id.et_receiver_address).text.toString())
                            .address(findViewById<EditText>(R.id.et_receiver_address).text.toString())
                    )

                    findViewById<ImageView>(R.id.iv_receiver_confirm).visibility = View.GONE
                    findViewById<EditText>(R.id.et_receiver_address).clearFocus()
                }
            }

            R.id.iv_receiver_map -> {
                // Blocks the map screen until the typed unloading address has been confirmed, as
                // for the shipper.
                if (findViewById<ImageView>(R.id.iv_receiver_confirm).visibility == View.VISIBLE) {
                    toast("请先确认卸货地址")
                    return
                }
                startActivityForResult(
                    Intent(this, ChooseAddressInMapActivity::class.java).apply {
                        putExtra("type", "1")
                        putExtra("province", receiverProvince)
                        putExtra("city", receiverCity)
                        putExtra("addressDetail", receiverAddressDetail)
                        if (::receiverLatLng.isInitialized) {
                            putExtra("location", receiverLatLng)
                            putExtra(
                                "editAddress",
                                findViewById<EditText>(R.id.et_receiver_address).text.toString()
                            )
                        }
                    },
                    REQ_RECEIVER_ADDRESS
                )
            }
        }
    }

    /**
     * Runs the checks in a fixed order, and the first one that fails shows a toast and stops. The
     * order is: companies chosen, addresses typed, one party being the user's company, addresses
     * different, both confirmed, party addresses filled, locations valid, goods complete, and both
     * period ends set. An empty remark then asks for confirmation before nextPage.
     */
    private fun checkAddress() {
        if (TextUtils.isEmpty(shipper.name)) {
            toast("请选择发货方")
            return
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_shipper_address).text.toString().trim())) {
            toast("请输入提货地址")
            return
        }
        if (TextUtils.isEmpty(receiver.name)) {
            toast("请选择收货方")
            return
        }
        // Example: with currentCompanyName "A", shipper "B" and receiver "C" the check fails; a
        // shipper or receiver of "A" passes.
        if (currentCompanyName != shipper.name && currentCompanyName != receiver.name) {
            toast("收发货方有一方需为自己公司")
            return
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_receiver_address).text.toString().trim())) {
            toast("请输入卸货地址")
            return
        }
        // Compares only the trimmed text of the two fields, so only identical strings count as the
        // same address.
        if (TextUtils.equals(findViewById<EditText>(R.id.et_shipper_address).text.toString().trim(), findViewById<EditText>(R.id.et_receiver_address).text.toString().trim())) {
            toast("提卸货地址不能相同")
            return
        }
        if (findViewById<ImageView>(R.id.iv_shipper_confirm).visibility == View.VISIBLE ||
            findViewById<ImageView>(R.id.iv_receiver_confirm).visibility == View.VISIBLE
        ) {
            toast("请确认地址信息")
            return
        }
        // shipper.address is set only by a confirm click or a map result, so a field filled any
        // other way fails here.
        if (TextUtils.isEmpty(shipper.address)) {
            toast("提货地址检索失败，请重新确认")
            return
        }
        if (TextUtils.isEmpty(receiver.address)) {
            toast("卸货地址检索失败，请重新确认")
            return
        }
        // Both entries start as true, so a party that was never geocoded passes this check. A
        // failed lookup blocks publishing until a later lookup for that party succeeds.
        if (locationValid.contains(false)) {
            toast("无法获取到位置信息")
            return
        }
        // Publishing also waits for at least one goods item, a closed input panel and no goods row
        // being edited.
        if (goodsVoList.size == 0 || findViewById<LinearLayout>(R.id.ll_goods_input).visibility == View.VISIBLE || goodsAdapter.isEditing()) {
            toast("请确认货物信息")
            return
        }
        // startTime and endTime are set only when the time picker accepts a choice.
        if (!TextUtils.isEmpty(faBuData.startTime) && !TextUtils.isEmpty(faBuData.endTime)) {
            if (TextUtils.isEmpty(findViewById<REditText>(R.id.et_remarks).text.toString())) {
                val dialog = TipDialog(
                    this,
                    "备注信息还未填写完整，是否确定发布？", "提示"
                )
                // Cancel does nothing, and the user stays on the screen.
                dialog.setSureListener(object : TipDialog.TipSureListener {
                    override fun onCancel() = Unit

                    override fun onSure() {
                        nextPage()
                    }
                })
                dialog.show()
            } else {
                nextPage()
            }
        } else {
            toast("请将招标有效期填写完整")
        }
    }

    /**
     * Copies each goods item into a fresh GoodsVo. goodsList is cleared first, so a second attempt
     * after a failed publish does not send duplicates. shipper and receiver are assigned as they
     * are, not copied. The reply comes back to success or error under REQ_ISSUE_BIDDING.
     */
    private fun nextPage() {
        goodsList.clear()
        for (goodsVo in goodsVoList) {
            val bean = GoodsVo()
            bean.name = goodsVo.name
            bean.num = goodsVo.num
            bean.unit = goodsVo.unit
            bean.weight = goodsVo.weight
            bean.type = goodsVo.type
            goodsList.add(bean)
        }
        faBuData.shipper = shipper
        faBuData.receiver = receiver
        faBuData.goods = goodsList
        faBuData.remarks = findViewById<REditText>(R.id.et_remarks).text.toString()
        issueBean.faBuData = faBuData
        issueBean.token = tokens
        LogUtils.i("==================>", Gson().toJson(issueBean))
        CommonApi.getInstance()
            .issueBidding(issueBean, this, REQ_ISSUE_BIDDING, true)
    }

    /**
     * 1：选择有效起期，2：选择有效止期
     */
    private var pickTarget = 0
    /**
     * Built in initListener before the time fields get their click listeners, so it is initialized
     * by the time either field can be clicked.
     */
    private lateinit var pvTime: CustomTimePickerView
    /**
     * The selectable range runs from now plus 10 minutes plus minStartHours up to 20 years ahead.
     * With the default 6, the earliest choice is 6 hours 10 minutes from now. The range does not
     * enforce the gap between the two ends; the callback does that.
     */
    private fun initTimePicker() {
        val startCalendar = DateUtils.getDateTimeCalendar()
        val endCalendar = DateUtils.getDateTimeCalendar()
        startCalendar.add(Calendar.MINUTE, 10)
        startCalendar.add(Calendar.HOUR, minStartHours)
        endCalendar.add(Calendar.YEAR, 20)
        // Year to minute columns are shown and seconds are hidden, but df still writes seconds,
        // which getTimeWithoutSeconds trims for display.
        pvTime = CustomTimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {//选中事件回调
                if (date == null) return
                val time: String = df.format(date)
                when (pickTarget) {
                    1 -> {
                        // Start is accepted if no end has been picked yet, or if the end is at
                        // least maxValidHours after it. Example with 24: an end at 12:00 on the
                        // second day accepts a start at 11:00 on the first day (25 hours) but
                        // rejects 13:00 (23 hours). The millisecond product is Int arithmetic, so
                        // it stays exact up to 596 hours.
                        if (TextUtils.isEmpty(validEndTime) || df.parse(validEndTime).time >=
                                Date(date.time + maxValidHours * 60 * 60 * 1000).time
                        ) {
                            validStartTime = time
                        } else {
                            toast("有效期最少为${maxValidHours}小时")
                            // On rejection the earlier value, the label and faBuData all stay as
                            // they were.
                            return
                        }
                        findViewById<TextView>(R.id.tv_valid_start_time).text = getTimeWithoutSeconds(validStartTime)
                        faBuData.startTime = validStartTime
                    }

                    2 -> {
                        // Mirrors the start check: the end is accepted if no start has been picked
                        // yet, or if the start is at least maxValidHours earlier.
                        if (TextUtils.isEmpty(validStartTime) || df.parse(validStartTime).time <=
                                Date(date.time - maxValidHours * 60 * 60 * 1000).time
                        ) {
                            validEndTime = time
                        } else {
                            toast("有效期最少为${maxValidHours}小时")
                            return
                        }
                        findViewById<TextView>(R.id.tv_valid_end_time).text = getTimeWithoutSeconds(validEndTime)
                        faBuData.endTime = validEndTime
                    }
                }
            }
        })
            .setSubmitColor(resources.getColor(R.color.app_main_color_orange))
            .setCancelColor(resources.getColor(R.color.text_gray))
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .setRangDate(startCalendar, endCalendar)//限制可选时间范围
            .setContentTextSize(16)
            .setLineSpacingMultiplier(2.5f)
            .setLabel("年", "月", "日", "时", "分", "秒")
            .build()
    }

    /**
     * A null result intent is ignored. The map screen returns "province#city#area#detail".
     * Example: "P#C#A#D" splits into four parts. With fewer parts the raw text only goes into the
     * field and no geocode runs. With more parts, as in "P#C#A#D1#D2", only "D1" is kept as the
     * detail.
     */
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) return
        when (requestCode) {
            REQ_SHIPPER_ADDRESS -> {
                try {
                    // A missing extra throws here. The catch returns, and nothing is changed.
                    val address = data.getStringExtra("address")!!
                    shipperFromHistory = data.getBooleanExtra("isHistory", false)
                    val split = address.split("#")
                    if (split.size < 4) {
                        findViewById<EditText>(R.id.et_shipper_address).setText(address)
                        return
                    }
                    shipperProvince = split[0]
                    shipperCity = split[1]
                    val shipperArea = split[2]
                    shipperAddressDetail = split[3]
                    shipper.province = shipperProvince
                    shipper.city = shipperCity
                    shipper.area = shipperArea
                    shipper.address = shipperAddressDetail
                    // province, city and area are already filled, so after a successful geocode
                    // the reverse lookup is skipped.
                    geocodeTarget = 0
                    geoCoder?.geocode(
                        GeoCodeOption().city(shipperCity).address(shipperAddressDetail)
                    )

                } catch (e: Exception) {
                    return
                }

                try {
                    // The field gets only the detail part. This runs outside the first try and
                    // only after a complete split.
                    findViewById<EditText>(R.id.et_shipper_address).setText(shipperAddressDetail)
                } catch (e: Exception) {
                }

            }
            REQ_RECEIVER_ADDRESS -> {
                try {
                    // A missing extra becomes "". That splits into one part, so the field is
                    // simply set to empty text.
                    val address = data.getStringExtra("address") ?: ""
                    receiverFromHistory = data.getBooleanExtra("isHistory", false)
                    val split = address.split("#")
                    if (split.size < 4) {
                        findViewById<EditText>(R.id.et_receiver_address).setText(address)
                        return
                    }
                    receiverProvince = split[0]
                    receiverCity = split[1]
                    val receiverArea = split[2]
                    receiverAddressDetail = split[3]
                    receiver.province = receiverProvince
                    receiver.city = receiverCity
                    receiver.area = receiverArea
                    receiver.address = receiverAddressDetail
                    // Same as the shipper branch, but for the receiver with target 1.
                    geocodeTarget = 1
                    receiverGeoCoder?.geocode(
                        GeoCodeOption().city(receiverCity).address(receiverAddressDetail)
                    )

                } catch (e: Exception) {
                    return
                }

                try {
                    findViewById<EditText>(R.id.et_receiver_address).setText(receiverAddressDetail)
                } catch (e: Exception) {
                }

            }
            // The formula arrives as the "name3" extra. A missing extra reaches showFee as an
            // empty string.
            REQ_FREIGHT_FORMULA -> {
                try {
                    showFee(data.getStringExtra("name3") ?: "")
                } catch (e: Exception) {
                }

            }
        }
    }


    /**
     * Filled only from full four-part map results, and sent back to the map screen the next time
     * it opens.
     */
    private var shipperProvince = ""
    private var shipperCity = ""
    private var shipperAddressDetail = ""
    private var receiverProvince = ""
    private var receiverCity = ""
    private var receiverAddressDetail = ""
    override fun onDestroy() {
        // The GeoCoders are released before the activity is torn down.
        geoCoder?.destroy()
        receiverGeoCoder?.destroy()
        super.onDestroy()
    }

    /**
     * A missing location marks the position of the party being geocoded invalid.
     */
    override fun onGetGeoCodeResult(result: GeoCodeResult?) {
        // Covers both a null result and a result without a location. Either marks the current
        // party's location invalid.
        if (result?.location == null) {
            locationValid[geocodeTarget] = false
            // Each party has its own GeoCoder, whose listener sets geocodeTarget to that party
            // before the result is routed by it.
            when (geocodeTarget) {
                0 -> {
                    toast("百度地图识别不成功，无法获取到发货地址的定位，请重新输入或直接在地图上标注")
                }

                1 -> {
                    toast("百度地图识别不成功，无法获取到收货地址的定位，请重新输入或直接在地图上标注")
                }

                else -> Unit
            }
            return
        }
        // Since a null location has already returned above, this branch catches results that carry
        // a location but report an error.
        if (result.location == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            when (geocodeTarget) {
                0 -> {
                    toast("百度地图识别不成功，无法获取到发货地址的定位,请重新输入或直接在地图上标注")
                }

                1 -> {
                    toast("百度地图识别不成功，无法获取到收货地址的定位，请重新输入或直接在地图上标注")
                }

                else -> Unit
            }
            locationValid[geocodeTarget] = false
            return
        }
        // A success clears only this party's failure. The other party's stays until its own
        // lookup succeeds.
        locationValid[geocodeTarget] = true
        when (geocodeTarget) {
            0 -> {
                shipperLatLng = result.location
                shipper.shipperLongitude = result.location.longitude.toString()
                shipper.shipperLatitude = result.location.latitude.toString()
                //已有完整的省市区地址时，不需要再通过经纬度反查
                if (!TextUtils.isEmpty(shipper.province) && !TextUtils.isEmpty(shipper.city) && !TextUtils.isEmpty(
                        shipper.area
                    )
                ) {
                    return
                }
                // Looks up the address within a 500 radius around the location. The reply comes
                // back through this party's listener, which sets geocodeTarget again.
                geoCoder?.reverseGeoCode(
                    ReverseGeoCodeOption().location(result.location)
                        .radius(500)
                )
            }

            1 -> {
                receiverLatLng = result.location
                receiver.reciverLongitude = result.location.longitude.toString()
                receiver.reciverLatitude = result.location.latitude.toString()
                if (!TextUtils.isEmpty(receiver.province) && !TextUtils.isEmpty(receiver.city) && !TextUtils.isEmpty(
                        receiver.area
                    )
                ) {
                    return
                }
                receiverGeoCoder?.reverseGeoCode(
                    ReverseGeoCodeOption().location(result.location)
                        .radius(500)
                )
            }
        }
    }

    /**
     * An error or null reply is ignored, so the party's province, city and area stay as they were,
     * which after a manual confirm means empty.
     */
    override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) return
        val province = result.addressDetail.province
        // A null city falls back to the district, so city and area then hold the same value.
        val city = result.addressDetail.city ?: result.addressDetail.district
        val area = result.addressDetail.district
        when (geocodeTarget) {
            0 -> {
                shipper.province = province
                shipper.city = city
                shipper.area = area
                // When autoGeocodeReceiver asks for it, the receiver is geocoded once the
                // shipper's reverse lookup has finished. If receiverCity is empty, the address
                // detail is sent as the city.
                if (autoGeocodeReceiver) {
                    geocodeTarget = 1
                    receiverGeoCoder?.geocode(
                        GeoCodeOption().city(
                            if (TextUtils.isEmpty(
                                    receiverCity
                                )
                            ) receiverAddressDetail else receiverCity
                        ).address(receiverAddressDetail)
                    )
                }
            }

            1 -> {
                receiver.province = province
                receiver.city = city
                receiver.area = area
            }
        }
    }

    /**
     * Dispatches on the request code. Each branch casts base to the bean type that its request
     * returns.
     */
    @SuppressLint("SetTextI18n")
    override fun success(code: Int, base: Base?) {
        if (code == REQ_SHIPPER_LIST) {
            fahuoBeans = base as FaHuoBeans
        } else if (code == REQ_RECEIVER_LIST) {
            shouhuoBeans = base as ShouHuoBeans
        } else if (code == REQ_ISSUE_BIDDING) {
            if (base == null) return
            // msg is shown in preference to desc, and neither is shown when both are empty.
            if (!TextUtils.isEmpty(base.msg)) {
                toast(base.msg)
            } else if (!TextUtils.isEmpty(base.desc)) {
                toast(base.desc)
            }
            //地址类型（0为发货地址历史，1为收货地址历史）
            if (!shipperFromHistory) {
                // The party's fields are joined with '#'. If the reverse lookup left province,
                // city and area empty, the address "D" is sent as "###D" with street "D".
                addHistoryAddress(
                    "0",
                    shipper.province + "#" + shipper.city + "#" + shipper.area + "#" + shipper.address,
                    shipper.address.split("#")[0]
                )
            }
            if (!receiverFromHistory) {
                addHistoryAddress(
                    "1",
                    receiver.province + "#" + receiver.city + "#" + receiver.area + "#" + receiver.address,
                    receiver.address.split("#")[0]
                )
            }
            // Other screens can react to this event string. The screen then closes.
            EventBus.getDefault().post("Bidding_Fabu_Success")
            finish()
        } else if (code == REQ_FORMULA_RULE) {
            val freightFormulaBean = base as FreightFormulaBean
            // Both conditions test the same thing, so a single formula is enough to show the first
            // one.
            if (freightFormulaBean.data.isNotEmpty()
                && freightFormulaBean.data.size > 0
            ) {
                showFee(freightFormulaBean.data[0].formula)
            }
        } else if (code == REQ_TIME_PARAM) {
            val timeParameterBean = base as TimeParameterBean
            // The server's hours replace the defaults. The picker is rebuilt below so that its
            // earliest selectable time uses the new minStartHours; times already picked are not
            // checked again.
            minStartHours = timeParameterBean.data.issueOrderBiddingStartTime
            maxValidHours = timeParameterBean.data.issueOrderBiddingEndTime
            findViewById<TextView>(R.id.tv_valid_period_tip).text =
                (if (minStartHours == 0) {
                    "有效期开始时间须晚于当前时间，有效期须保持"
                } else {
                    "有效期开始时间须晚于当前时间${minStartHours}小时以上，有效期须保持"
                } + "${maxValidHours}小时以上，否则将无法成功发布招标")
            initTimePicker()
        }
    }

    override fun error(code: Int, t: Base) {
        // super.error runs first, then the message, with msg preferred over desc.
        super.error(code, t)
        if (!TextUtils.isEmpty(t.msg)) {
            toast(t.msg)
        } else if (!TextUtils.isEmpty(t.desc)) {
            toast(t.desc)
        }
    }

    override fun getStatusBarColor() = R.color.app_main_color_orange

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View?,
        position: Int
    ) = Unit

    /**
     * Hides the keyboard and sets the same list again so the adapter redraws its rows.
     */
    override fun onItemEditClick(bean: GoodsVo, position: Int) {
        CommonUtils.hideKeyboard(this)
        goodsAdapter.setList(goodsVoList)
    }

    /**
     * Applies the company chosen in the picker to the side being picked (BiddingOptionListener calls it).
     */
    private fun onCompanyPicked(options1: Int) {
        // An empty list is rejected with a toast, and the picker stays open.
        if (companyNames.size == 0) {
            toast("请选择公司")
            return
        }
        val companyName = companyNames[options1]
        when (pickState) {
            SHIPPER_PICK_STATE -> {
                // Compares the other side's displayed company name. A match is rejected before
                // anything is written, and the picker stays open.
                if (findViewById<TextView>(
                        R.id.tv_receiver_company
                    ).text == companyName
                ) {
                    toast("收发货方不能为同一家公司")
                    return
                }
                findViewById<TextView>(R.id.tv_shipper_company).text = companyName
                shipper.name = companyName
                // The id comes from the first entry with a matching name. If none matches, the
                // previous id stays.
                for (faHuoBean in fahuoBeans.data) {
                    if (faHuoBean.companyName == companyName) {
                        shipper.id = faHuoBean.shipperId.toString()
                        break
                    }
                }
                // This only warns: the selection is kept, and checkAddress enforces the rule when
                // publishing.
                if (!TextUtils.isEmpty(findViewById<TextView>(R.id.tv_receiver_company).text.toString()) &&
                    (currentCompanyName != shipper.name && currentCompanyName != receiver.name)
                ) {
                    toast("收发货方有一方需为自己公司")
                }
            }

            RECEIVER_PICK_STATE -> {
                if (findViewById<TextView>(
                        R.id.tv_shipper_company
                    ).text == companyName
                ) {
                    toast("收发货方不能为同一家公司")
                    return
                }
                findViewById<TextView>(R.id.tv_receiver_company).text = companyName
                receiver.name = companyName
                for (shouHuoBean in shouhuoBeans.data) {
                    if (shouHuoBean.companyName == companyName) {
                        // The receiver id comes from receiverId or shipperId, depending on the
                        // account type.
                        receiver.id =
                            if (PersonHelper.isBType()) shouHuoBean.receiverId.toString()
                            else shouHuoBean.shipperId.toString()
                        break
                    }
                }
                if (!TextUtils.isEmpty(findViewById<TextView>(R.id.tv_shipper_company).text.toString()) &&
                    (currentCompanyName != shipper.name && currentCompanyName != receiver.name)
                ) {
                    toast("收发货方有一方需为自己公司")
                }
            }
        }

        // The picker is dismissed only after a pick has been accepted.
        pvOptions.dismiss()
    }

    /**
     * Builds a fresh picker on each call. Its submit button calls returnData, which
     * BiddingOptionListener hands on through onPickerSelect to onCompanyPicked. The button
     * listeners read pvOptions at click time, after the assignment has finished.
     */
    private fun showCompanyPicker() {
        pvOptions = OptionsPickerBuilder(this, BiddingOptionListener(this))
            .setLayoutRes(R.layout.base_dialog_bottom_layout1) { v ->
                val tvSubmit = v.findViewById<TextView>(R.id.tv_finish)
                val tv_cancel = v.findViewById<TextView>(R.id.tv_cancel)
                // returnData hands the current selection to BiddingOptionListener.
                tvSubmit.setOnClickListener { v -> pvOptions.returnData() }
                tv_cancel.setOnClickListener { v -> pvOptions.dismiss() }


            }
            .setContentTextSize(16)
            .setLineSpacingMultiplier(2.5f)
            .build()
        // Cleared so that the indices match the list being shown now.
        companyNames.clear()
        when (pickState) {
            SHIPPER_PICK_STATE -> {
                // Stops if the list reply has not arrived or came back empty.
                if (!::fahuoBeans.isInitialized || fahuoBeans.data.isNullOrEmpty() || fahuoBeans.data.size <= 0) {
                    toast("暂无发货公司可选")
                    return
                }
                for (bean in fahuoBeans.data) {
                    companyNames.add(bean.companyName)
                }
                if (companyNames.size <= 0) return
                pvOptions.setPicker(companyNames)
                pvOptions.show()
            }

            RECEIVER_PICK_STATE -> {
                if (!::shouhuoBeans.isInitialized || shouhuoBeans.data.isNullOrEmpty() || shouhuoBeans.data.size <= 0) {
                    toast("暂无收货公司可选")
                    return
                }
                for (bean in shouhuoBeans.data) {
                    companyNames.add(bean.companyName)
                }
                if (companyNames.size <= 0) return
                pvOptions.setPicker(companyNames)
                pvOptions.show()
            }
        }


    }

    /**
     * faBuData keeps the raw formula. The text shown goes through StringUtils.replaceContainChar,
     * then a single trailing '+' is removed, so "X+" displays as "X".
     */
    private fun showFee(data: String) {
        faBuData.freightFormula = data
        var fee = StringUtils.replaceContainChar(data)
        if (fee.endsWith("+")) {
            fee = fee.substring(0, fee.length - 1)
        }
        findViewById<TextView>(R.id.tv_freight_fee).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_freight_fee).text = fee


    }

    /**
     * Cuts everything from the last ':' on, so "12:30:45" becomes "12:30". Text without ':' is
     * returned unchanged, and null becomes "".
     */
    fun getTimeWithoutSeconds(time: String?): String {
        var temp = time ?: ""
        if (temp.contains(":")) {
            temp = temp.substring(0, temp.lastIndexOf(":"))
        }
        return temp
    }

    companion object {
        /**
         * Static entry point for BiddingOptionListener. Only options1 is used; options2, options3
         * and v are ignored.
         */
        @JvmStatic
        fun onPickerSelect(activity: FaBuBiddingActivity, options1: Int, options2: Int, options3: Int, v: View?) {
            activity.onCompanyPicked(options1)
        }
    }
}
