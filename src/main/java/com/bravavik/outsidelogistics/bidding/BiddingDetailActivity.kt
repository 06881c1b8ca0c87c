/*
 * Shows one bidding order and lets the user revoke it or submit a quote, depending on the order's
 * state and on the role checks in PersonHelper. The order number from the launching intent drives
 * every request sent through CommonApi. Each request carries one of three request codes, and its
 * result comes back to success or error tagged with that code. A detail response is kept in
 * detailBean and rendered by bindDetail, which also records the state and the coordinates that the
 * click handlers read later. A successful revoke or quote posts an EventBus string and runs the
 * detail query again, so the screen shows the new state.
 */
package com.bravavik.outsidelogistics.bidding

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.base.BaseDialog
import com.bravavik.baselibrary.bean.grabbingandbidding.GrabbingDetailBean
import com.bravavik.baselibrary.dialog.TipDialog
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.baselibrary.utils.LogUtils
import com.bravavik.baselibrary.utils.RepeatClickFilterUtil
import com.bravavik.baselibrary.utils.ScoreUtils
import com.bravavik.baselibrary.utils.StringUtils
import com.bravavik.outsidelogistics.BaseActivity
import com.bravavik.outsidelogistics.FixInputManager
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.activity.TimeAxisActivity
import com.bravavik.outsidelogistics.adapter.GoodsItemUneditableAdapter
import com.bravavik.outsidelogistics.dialog.InputRuleDialog
import com.bravavik.outsidelogistics.permission.PersonHelper
import kotlinx.android.synthetic.main.activity_bidding_detail_layout.*
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The class is generic in the response type T, but success casts the detail response to
 * GrabbingDetailBean, so the detail request must yield that type.
 */
class BiddingDetailActivity<T : Base> : BaseActivity<T>(), View.OnClickListener {
    private lateinit var adapter: GoodsItemUneditableAdapter
    /**
     * These request codes are passed to CommonApi and matched in success. They must stay distinct,
     * or a revoke or quote result would be handled as a detail response.
     */
    private val detailRequestCode = 23456
    private val deleteRequestCode = 100
    private val joinRequestCode = 101
    /**
     * Stays empty until initView reads the intent extra. A missing extra leaves it empty, and the
     * detail query is then sent with an empty number.
     */
    private var orderNumber = ""
    /**
     * Assigned only when a detail response arrives. The address click checks isInitialized before
     * reading it.
     */
    private lateinit var detailBean: GrabbingDetailBean
    /**
     * Coordinates are kept as strings. bindDetail fills them either from the '#' part of an
     * address or from the bean's coordinate fields, and they go unchanged to the map screen.
     */
    private var shipperLatitude = ""
    private var shipperLongitude = ""
    private var receiverLatitude = ""
    private var receiverLongitude = ""
    /**
     * A new dialog is built on every quote click. The sure listener reads this field, so it refers
     * to the dialog opened last.
     */
    private lateinit var ruleDialog: InputRuleDialog
    /**
     * Copies detailBean.data.state after each bind. The value 5 holds only before the first
     * response, and it selects the plain quote tip.
     */
    private var state = 5
    /**
     * Formats the start and end millisecond timestamps in the device's default locale and time
     * zone.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    override fun getLayoutId(): Int {
        return R.layout.activity_bidding_detail_layout
    }

    override fun initData() {
        // Runs on first load and again after each successful revoke or quote, so the screen is
        // rebuilt from the server every time.
        CommonApi.getInstance().queryBiddingDetail(tokens, orderNumber, this, detailRequestCode)
    }

    override fun initListener() {
        // All four clickable views share this activity as their listener, and onClick tells them
        // apart by view id.
        navigationBar.tv_right.setOnClickListener(this)
        menuRight.setOnClickListener(this)
        showAddressTv.setOnClickListener(this)
        joinBiddingBtn.setOnClickListener(this)
    }

    override fun initView() {
        navigationBar.setBackIcon(R.mipmap.around_share)
        orderNumber = intent.getStringExtra("orderNumber") ?: ""
        adapter = GoodsItemUneditableAdapter(R.layout.goods_item_normal_layout)
        detailRecyclerView.adapter = adapter
        detailRecyclerView.layoutManager = LinearLayoutManager(this)
        detailRecyclerView.isNestedScrollingEnabled = false
        // The revoke action, divider and bottom text start hidden. bindDetail shows the revoke
        // action and the quote button only once the state and the user's role allow it.
        navigationBar.tv_right.visibility = View.GONE
        middleLine.visibility = View.GONE
        bottomActionTv.visibility = View.GONE
    }

    override fun error(what: Int, entity: T) {
        super.error(what, entity)
        // Uses msg when it is non-null and falls back to desc. When both are null, the method
        // returns without a toast.
        val msg = if (entity.msg != null) entity.msg else entity.desc ?: return
        toast(msg)
    }

    override fun onClick(v: View?) {
        // Only the quote and revoke branches assign a dialog. It is shown once at the end, so the
        // navigation branches show nothing.
        var dialog: BaseDialog? = null
        when (v?.id) {
            R.id.joinBiddingBtn -> {
                // Each branch drops rapid repeat clicks before doing anything else.
                if (RepeatClickFilterUtil.isFastClick()) return
                if (!PersonHelper.isAuthorized()) {
                    toast("没有报价权限")
                    return
                }
                // The tip text follows the last bound state: 0 asks to join the bidding, 1 asks
                // for a new quote, and any other value asks for a plain quote.
                val tipStr = when (state) {
                    0 -> "确认参与投标？请输入报价"
                    1 -> "确认重新报价？请输入报价"
                    else -> "确认报价？请输入报价"
                }
                ruleDialog = InputRuleDialog(this, tipStr, "取消", "确认")
                // The dialog's inputs come from the order's freight formula, and the text
                // getRuleText returns is what gets sent as the quote.
                ruleDialog.parseRule(detailBean.data.freightFormula)
                dialog = ruleDialog.setTipSureListener(object : InputRuleDialog.TipSureListener {
                    override fun onSure() {
                        // If any input is empty, the dialog stays open and nothing is sent.
                        if (ruleDialog.hasEmptyInput()) {
                            toast("请输入报价")
                        } else {
                            LogUtils.i("==========>", ruleDialog.getRuleText())
                            CommonApi.getInstance().companyBidding(
                                tokens,
                                orderNumber,
                                ruleDialog.getRuleText(),
                                this@BiddingDetailActivity,
                                joinRequestCode
                            )
                            // The dialog closes as soon as the request is sent, without waiting
                            // for the result, which arrives through success or error with
                            // joinRequestCode.
                            ruleDialog.dismiss()
                        }
                    }

                    override fun onCancel() {
                        ruleDialog.dismiss()
                    }
                })
            }

            navigationBar.tv_right.id -> {
                if (RepeatClickFilterUtil.isFastClick()) return
                if (!PersonHelper.isAuthorized()) {
                    toast("没有撤销权限")
                    return
                }
                // Revoking needs this confirmation, and cancelling it does nothing.
                dialog = TipDialog(this, "是否确认撤销该招标？", "取消", "确认", "")
                    .setSureListener(object : TipDialog.TipSureListener {
                        override fun onSure() {
                            // The result comes back through success or error with
                            // deleteRequestCode.
                            CommonApi.getInstance()
                                .deleteBidding(tokens, orderNumber, this@BiddingDetailActivity, deleteRequestCode)
                        }

                        override fun onCancel() {}

                    })
            }

            R.id.menuRight -> {
                if (RepeatClickFilterUtil.isFastClick()) return
                val intent = Intent(this, TimeAxisActivity::class.java)
                intent.putExtra("yundannumber", orderNumber)
                intent.putExtra("type", 1)
                startActivity(intent)
            }

            R.id.showAddressTv -> {
                if (RepeatClickFilterUtil.isFastClick()) return
                // The coordinates are sent even before the detail has loaded, as empty strings.
                // The names are added only once detailBean is set.
                val intent = Intent(this, GandBLookMapActivity::class.java)
                intent.putExtra("shipperLat", shipperLatitude)
                intent.putExtra("shipperLon", shipperLongitude)
                intent.putExtra("receiverLat", receiverLatitude)
                intent.putExtra("receiverLon", receiverLongitude)
                if (::detailBean.isInitialized) {
                    intent.putExtra("shipperName", detailBean.data?.shipperName)
                    intent.putExtra("receiverName", detailBean.data?.receiverName)
                }
                startActivity(intent)
            }
        }
        dialog?.show()
    }

    override fun success(what: Int, entity: T) {
        // Any other request code returns without reloading, so only revoke and quote results start
        // a new detail query.
        if (what == detailRequestCode) {
            detailBean = entity as GrabbingDetailBean
            bindDetail()
        } else {
            if (what == deleteRequestCode) {
                toast("撤销成功")
                // These events are posted as plain strings, so any receiver has to compare the
                // exact text.
                EventBus.getDefault().post("Bidding_Huozhu_Delete")
            } else if (what == joinRequestCode) {
                toast("报价成功")
                EventBus.getDefault().post("Bidding_Join_Success")
            } else {
                return
            }
            initData()
        }
    }

    private fun bindDetail() {
        // The state is stored before rendering, so the quote tip and the visibility checks below
        // use the fresh value. For state 5 or any unlisted value, the label and its color stay as
        // they were.
        state = detailBean.data.state
        when (detailBean.data.state) {
            0 -> {
                stateTv.text = "刚发布"
                ScoreUtils.setStateColor(this, stateTv, stateView, R.color.color_b1b1b1)
            }
            1 -> {
                stateTv.text = "议价中"
                ScoreUtils.setStateColor(this, stateTv, stateView, R.color.color_d24518)
            }
            2 -> {
                stateTv.text = "已成交"
                ScoreUtils.setStateColor(this, stateTv, stateView, R.color.color_10c117)
            }
            3 -> {
                stateTv.text = "已撤销"
                ScoreUtils.setStateColor(this, stateTv, stateView, R.color.color_1935D3)
            }
            4 -> {
                stateTv.text = "已结束"
                ScoreUtils.setStateColor(this, stateTv, stateView, R.color.color_f59c28)
            }
            6 -> {
                stateTv.text = "待确认"
                ScoreUtils.setStateColor(this, stateTv, stateView, R.color.color_18b77f)
            }
            7 -> {
                stateTv.text = "未开始"
                ScoreUtils.setStateColor(this, stateTv, stateView, R.color.color_fe1f69)
            }
        }
        // Revoking is offered only to B-type users while the order is in state 0, 1 or 6. Quoting
        // is offered only to C-type users in state 0 or 1.
        if (PersonHelper.isBType()) {
            if (state == 0 || state == 1 || state == 6) {
                navigationBar.tv_right.visibility = View.VISIBLE
            } else {
                navigationBar.tv_right.visibility = View.GONE
            }
        } else {
            navigationBar.tv_right.visibility = View.GONE
        }
        if (PersonHelper.isCType()) {
            if (state == 0 || state == 1) {
                joinBiddingBtn.visibility = View.VISIBLE
            } else {
                joinBiddingBtn.visibility = View.GONE
            }
        } else {
            joinBiddingBtn.visibility = View.GONE
        }
        setText(detailBean.data.pickupCity, tv_shipper_city)
        setText(detailBean.data.unloadCity, tv_receiver_city)
        // An address may carry its coordinates as "address#lat,lon"
        var address = detailBean.data.shipperAddr ?: ""
        // The address may carry coordinates after a '#': "Road 1#31.2,121.4" gives address "Road
        // 1", latitude "31.2" and longitude "121.4", and segments after the second are ignored. A
        // part after the hash without a comma (a building number such as "Road 1#3") is no
        // coordinate pair: the address is shown whole with the stored coordinates.
        val addressArray = address.split("#")
        if (addressArray.size >= 2 && addressArray[1].contains(",")) {
            val latlon = addressArray[1].split(",")
            shipperLatitude = latlon[0]
            shipperLongitude = latlon[1]
            address = addressArray[0]
        } else {
            shipperLatitude = detailBean.data.shipperLatitude
            shipperLongitude = detailBean.data.shipperLongitude
        }
        setText(address, tv_shipper_address)
        // The same split is applied to the receiver address. Its fallback coordinates come from
        // the reciverLatitude and reciverLongitude fields.
        var receiverAddress = detailBean.data.receiverAddr
        val receiverAddressArray = receiverAddress.split("#")
        if (receiverAddressArray.size >= 2 && receiverAddressArray[1].contains(",")) {
            val latlon = receiverAddressArray[1].split(",")
            receiverLatitude = latlon[0]
            receiverLongitude = latlon[1]
            receiverAddress = receiverAddressArray[0]
        } else {
            receiverLatitude = detailBean.data.reciverLatitude
            receiverLongitude = detailBean.data.reciverLongitude
        }
        setText(receiverAddress, tv_receiver_address)
        setText(detailBean.data.shipperName, tv_shipper_company)
        setText(detailBean.data.receiverName, tv_receiver_company)
        // The bid formula section appears only for C-type users whose biddingFreightFormula is
        // non-empty.
        if (PersonHelper.isCType()) {
            if (!TextUtils.isEmpty(detailBean.data.biddingFreightFormula)) {
                biddingRulLL.visibility = View.VISIBLE
                setText(detailBean.data.biddingFreightFormula, tv_offerFreightFormula)
            } else {
                biddingRulLL.visibility = View.GONE
            }
        } else {
            biddingRulLL.visibility = View.GONE
        }
        // In state 2 or 6 with a deal formula, the deal section replaces the bid section and hides
        // biddingRulLL even if the block above showed it. The title tells a closed deal (state 2)
        // from one awaiting confirmation (state 6).
        if (!TextUtils.isEmpty(detailBean.data.dealFreightFormula) && (state == 2 || state == 6)) {
            tradeFreightRuleLL.visibility = View.VISIBLE
            biddingRulLL.visibility = View.GONE
            setText(detailBean.data.dealFreightFormula, tv_dealFreightFormula)
            if (state == 2) {
                biddingRuleTitle.text = "成交投标运费规则"
            } else {
                biddingRuleTitle.text = "待确认投标运费规则"
            }
        } else {
            tradeFreightRuleLL.visibility = View.GONE
        }
        // One trailing '+' is removed after replaceContainChar. For example, a result of "a+b+" is
        // shown as "a+b", and "a++" becomes "a+", because only one plus is cut.
        var localFreightFormula = StringUtils.replaceContainChar(detailBean.data.freightFormula)
        if (localFreightFormula.endsWith("+")) {
            localFreightFormula = localFreightFormula.substring(0, localFreightFormula.length - 1)
        }
        setText(localFreightFormula, tv_freightFormula)
        // The period is shown only when both timestamps are non-zero. Otherwise tv_times keeps
        // whatever text it held before.
        if (detailBean.data.startTime != 0L && detailBean.data.endTime != 0L) {
            val startTime = dateFormat.format(Date(detailBean.data.startTime))
            val endTime = dateFormat.format(Date(detailBean.data.endTime))
            setText("$startTime——$endTime", tv_times)
        }
        setText(detailBean.data.remarks, tv_remark)
        // Every goods item is marked as not editable before the list reaches the adapter. A null
        // or empty list leaves the adapter's previous list in place.
        if (detailBean.data != null && detailBean.data.goodList != null && detailBean.data.goodList.size > 0) {
            val list = detailBean.data.goodList
            for (goodsVo in list) {
                goodsVo.canEdit = false
            }
            adapter.setList(list)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The application is passed rather than the activity, so this call itself holds no
        // reference to the destroyed activity.
        FixInputManager.fixFocusedViewLeak(application)
    }

}
