/*
 * Shows one grab order's details, fetched by its order number and code, and lets the owning
 * company revoke it. initView reads the intent extras and sets up the goods list, initData sends
 * the detail query, and the result comes back through success, which either binds the detail or,
 * after a revoke, posts an event and queries again. bindDetail fills the views and stores the grab
 * order code and the shipper and receiver coordinates in fields. onClick later passes those fields
 * to the time axis screen, the map screen and the delete request, so it relies on a finished bind.
 */
package com.bravavik.outsidelogistics.grabbing

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.bean.grabbingandbidding.GrabbingDetailBean
import com.bravavik.baselibrary.dialog.TipDialog
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.baselibrary.utils.RepeatClickFilterUtil
import com.bravavik.baselibrary.utils.ScoreUtils
import com.bravavik.baselibrary.utils.StringUtils
import com.bravavik.baselibrary.widget.MyNavigationBar
import com.bravavik.outsidelogistics.BaseActivity
import com.bravavik.outsidelogistics.FixInputManager
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.activity.TimeAxisActivity
import com.bravavik.outsidelogistics.adapter.GoodsItemUneditableAdapter
import com.bravavik.outsidelogistics.bidding.GandBLookMapActivity
import com.bravavik.outsidelogistics.permission.PersonHelper
import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.greenrobot.eventbus.EventBus

/**
 * Generic over the response type so the network callbacks can hand back any Base subclass; success
 * casts it to the concrete bean by request code.
 */
@SuppressLint("SetTextI18n")
class GrabbingDetailActivity<T : Base> : BaseActivity<T>(), View.OnClickListener {

    private lateinit var goodsAdapter: GoodsItemUneditableAdapter
    private lateinit var detailBean: GrabbingDetailBean

    /**
     * The two request codes tell success and error which call a response belongs to, so they must
     * stay different.
     */
    private val detailRequestCode = 23456   // 详情请求
    private val deleteRequestCode = 100     //删除

    /**
     * Starts as the intent extra, then bindDetail replaces it with the grab order code, which
     * later queries, the time axis and deletion use.
     */
    private var orderNumber: String = ""
    private var orderCode: String = ""

    /**
     * Empty strings until bindDetail runs, so opening the map before the detail loads passes empty
     * coordinates.
     */
    private var shipperLatitude = ""
    private var shipperLongitude = ""

    private var receiverLatitude = ""
    private var receiverLongitude = ""

    /**
     * For example, a timestamp on 5 March at 14:07 shows as "03-05 14:07", with no year.
     */
    private val dateFormat = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())

    override fun getLayoutId(): Int {
        return 2131558443
    }

    /**
     * Reads orderNumber and orderCode, so it only makes sense after initView has copied them from
     * the intent; success also calls it again to reload after a revoke.
     */
    override fun initData() {
        CommonApi.getInstance().queryGrabbingDetail(
            tokens,
            orderNumber,
            orderCode,
            this,
            detailRequestCode
        )
    }

    override fun initView() {
        findViewById<MyNavigationBar>(R.id.K0).run {
            setBackIcon(2131230806)
        }
        // A missing extra becomes an empty string rather than null, so the query is still sent.
        orderNumber = intent.getStringExtra("orderNumber") ?: ""

        orderCode = intent.getStringExtra("orderCode") ?: ""


        goodsAdapter = GoodsItemUneditableAdapter(2131558535)
        findViewById<RecyclerView>(R.id.a1).run {
            adapter = goodsAdapter
            layoutManager = LinearLayoutManager(this@GrabbingDetailActivity)
            isNestedScrollingEnabled = false
        }
        // The revoke button stays hidden until bindDetail has checked the company and state.
        findViewById<MyNavigationBar>(R.id.K0).tv_right.setVisibility(View.GONE)
    }

    override fun initListener() {
        findViewById<MyNavigationBar>(R.id.K0).tv_right.setOnClickListener(this)
        findViewById<TextView>(R.id.r3).setOnClickListener(this)
        findViewById<TextView>(R.id.r2).setOnClickListener(this)

    }

    /**
     * Only the two known request codes are handled; any other code is ignored.
     */
    override fun success(requestCode: Int, t: T) {
        if (requestCode == detailRequestCode) {
            detailBean = t as GrabbingDetailBean
            bindDetail()

        } else if (requestCode == deleteRequestCode) {
            // The posted string is an EventBus event that other subscribers can react to; the
            // reload then shows the new state, which hides the revoke button for states other than
            // 0, 1 and 6.
            toast("撤销成功")
            EventBus.getDefault().post("Grabbing_Huozhu_Delete")
            initData()
        }
    }

    /**
     * Shows the server's msg, or desc when msg is null.
     */
    override fun error(requestCode: Int, t: T) {
        super.error(requestCode, t)
        toast(t.msg ?: t.desc)
    }

    /**
     * Each branch first checks isFastClick, so a quick second tap does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.r3 -> {//时间轴
                if (RepeatClickFilterUtil.isFastClick()) return
                startActivity(Intent(this, TimeAxisActivity::class.java).apply {
                    putExtra("yundannumber", orderNumber)
                    putExtra("type", 2)
                })
            }
            R.id.r2 -> {//地图
                if (RepeatClickFilterUtil.isFastClick()) return
                // The coordinates come from the fields set in bindDetail, not from detailBean, so
                // they hold whichever source the address parsing chose.
                Intent(this, GandBLookMapActivity::class.java).apply {
                    putExtra("shipperLat", shipperLatitude)
                    putExtra("shipperLon", shipperLongitude)
                    putExtra("receiverLat", receiverLatitude)
                    putExtra("receiverLon", receiverLongitude)
                    // 详情尚未加载时不传名称
                    if (::detailBean.isInitialized) {
                        putExtra("shipperName", detailBean.data?.shipperName)
                        putExtra("receiverName", detailBean.data?.receiverName)
                    }
                }.let {
                    startActivity(it)
                }
            }
            // This branch's id is looked up on every click, since the right button comes from the
            // navigation bar rather than a fixed id.
            findViewById<MyNavigationBar>(R.id.K0).tv_right.id -> {
                if (RepeatClickFilterUtil.isFastClick()) return

                // The permission check runs before the dialog, so users without it never see the
                // confirmation.
                if (!PersonHelper.isAuthorized()) {
                    toast("没有撤销权限")
                    return
                }
                TipDialog(this, "是否确认撤销该抢单？", "取消", "确认", "")
                    .setSureListener(object : TipDialog.TipSureListener {
                        override fun onSure() {
                            // Uses orderNumber, which after a bind holds the grab order code; the
                            // result comes back to success with deleteRequestCode.
                            CommonApi.getInstance()
                                .deleteGrabbing(tokens, orderNumber, this@GrabbingDetailActivity, deleteRequestCode)
                        }

                        override fun onCancel() {

                        }
                    }).show()
            }
        }
    }

    /**
     * Assumes detailBean.data is present; its fields are read directly, not through safe calls.
     */
    private fun bindDetail() {
        //抢单号
        orderNumber = detailBean.data.grabOrderCode

        // A state not listed here, such as 5, leaves the label text and colour unchanged.
        when (detailBean.data.state) {
            0 -> {
                findViewById<TextView>(R.id.J2).text = "刚发布"
                ScoreUtils.setStateColor(this, findViewById(R.id.J2), findViewById(R.id.Y), 2131099804)
            }
            1 -> {
                findViewById<TextView>(R.id.J2).text = "议价中"
                ScoreUtils.setStateColor(this, findViewById(R.id.J2), findViewById(R.id.Y), 2131099790)
            }
            2 -> {
                findViewById<TextView>(R.id.J2).text = "已成交"
                ScoreUtils.setStateColor(this, findViewById(R.id.J2), findViewById(R.id.Y), 2131099792)
            }
            3 -> {
                findViewById<TextView>(R.id.J2).text = "已撤销"
                ScoreUtils.setStateColor(this, findViewById(R.id.J2), findViewById(R.id.Y), 2131099789)
            }
            4 -> {
                findViewById<TextView>(R.id.J2).text = "已结束"
                ScoreUtils.setStateColor(this, findViewById(R.id.J2), findViewById(R.id.Y), 2131099788)
            }
            6 -> {
                findViewById<TextView>(R.id.J2).text = "待确认"
                ScoreUtils.setStateColor(this, findViewById(R.id.J2), findViewById(R.id.Y), 2131099793)
            }
        }

        //右上角按钮只对自己公司的抢单显示
        val companyId = SharedPreferencesWraper.getCompanyId()
        // Both the company match and one of states 0, 1 or 6 are needed; for example, the owner's
        // finished order (state 4) hides the button.
        if (companyId == detailBean.data.companyId) {
            when (detailBean.data.state){
                //0,1,6  这三个状态显示
                0-> findViewById<MyNavigationBar>(R.id.K0).tv_right.setVisibility(View.VISIBLE)
                1-> findViewById<MyNavigationBar>(R.id.K0).tv_right.setVisibility(View.VISIBLE)
                6->findViewById<MyNavigationBar>(R.id.K0).tv_right.setVisibility(View.VISIBLE)
                else-> findViewById<MyNavigationBar>(R.id.K0).tv_right.setVisibility(View.GONE)
            }
        } else {
            findViewById<MyNavigationBar>(R.id.K0).tv_right.setVisibility(View.GONE)
        }

        //订单号
        if (TextUtils.isEmpty(detailBean.data.orderCodeDisplay)) {
            findViewById<View>(R.id.d0).visibility = View.GONE
            findViewById<TextView>(R.id.I3).visibility = View.GONE
        } else {
            findViewById<View>(R.id.d0).visibility = View.VISIBLE
            findViewById<TextView>(R.id.I3).run {
                visibility = View.VISIBLE
                text = "订单号：" + detailBean.data.orderCodeDisplay
            }
        }

        setText(detailBean.data.pickupCity, findViewById(R.id.f3))

        setText(detailBean.data.unloadCity, findViewById(R.id.V2))

        var temp = detailBean.data.shipperAddr ?: ""

        //   格式：地址#纬度,经度
        val tempArr = temp.split("#")
        // Format is address#latitude,longitude. For example, "X#31.2,121.5" shows "X" and stores
        // "31.2" and "121.5" for the map screen. An address whose '#' part holds no comma (a house
        // number) is shown whole, with the coordinate fields.
        if (tempArr.size >= 2 && tempArr[1].contains(",")) {
            val array = tempArr[1].split(",")
            shipperLatitude = array[0]
            shipperLongitude = array[1]
            temp = tempArr[0]
        } else {
            shipperLatitude = detailBean.data.shipperLatitude
            shipperLongitude = detailBean.data.shipperLongitude
        }

        setText(temp, findViewById(R.id.e3))

        // Parsed the same way as the shipper address, but without a null fallback, and falling
        // back to the bean's reciver coordinate fields.
        temp = detailBean.data.receiverAddr
        val tempArrReciver = temp.split("#")

        if (tempArrReciver.size >= 2 && tempArrReciver[1].contains(",")) {
            val array = tempArrReciver[1].split(",")
            receiverLatitude = array[0]
            receiverLongitude = array[1]
            temp = tempArrReciver[0]
        } else {
            receiverLatitude = detailBean.data.reciverLatitude
            receiverLongitude = detailBean.data.reciverLongitude
        }

        setText(temp, findViewById(R.id.U2))

        setText(detailBean.data.shipperName, findViewById(R.id.g3))

        setText(detailBean.data.receiverName, findViewById(R.id.W2))

        // Zero means no time, so the view keeps whatever text it already had.
        if (detailBean.data.allocationTime != 0L) {
            setText(dateFormat.format(Date(detailBean.data.allocationTime)), findViewById(R.id.i3))
        }

        if (detailBean.data.appTime != 0L) {
            setText(dateFormat.format(Date(detailBean.data.appTime)), findViewById(R.id.Y2))
        }

        // The part of freightFormula after "#+" is appended to both prices. For example "a#+b"
        // gives ["a","b"] and a suffix of "+b", while "a#" becomes "a#+", splits to ["a",""], and
        // adds no suffix.
        var formula = ""
        var freightFormula = detailBean.data.freightFormula
        if (freightFormula.endsWith("#")) {
            freightFormula += "+"
        }
        var arr = freightFormula.split("#+")
        if (arr.size == 2 && !TextUtils.isEmpty(arr[1])) {
            formula = "+${arr[1]}"
        }

        setText(
            StringUtils.getNumberString(detailBean.data.freight) + formula,
            findViewById(R.id.g2)
        )
        // A deal price of zero always hides the price row; a non-zero price shows only in states 2
        // and 6, with the label telling a closed deal from one awaiting confirmation.
        if (detailBean.data.dealPrice == 0.0) {

            findViewById<TextView>(R.id.F).visibility = View.GONE
            findViewById<TextView>(R.id.h2).visibility = View.GONE
        } else {
            //成交 or 待确认 才会有成交价格
            if (detailBean.data.state == 2 || detailBean.data.state == 6) {

                findViewById<TextView>(R.id.F).visibility = View.VISIBLE
                findViewById<TextView>(R.id.h2).visibility = View.VISIBLE

                setText(
                    StringUtils.getNumberString(detailBean.data.dealPrice) + formula,
                    findViewById(R.id.h2)
                )


                if (detailBean.data.state == 2) {
                    findViewById<TextView>(R.id.F).text = "成交价格"
                } else {
                    findViewById<TextView>(R.id.F).text = "待成交价格"
                }

            } else {
                findViewById<TextView>(R.id.F).visibility = View.GONE
                findViewById<TextView>(R.id.h2).visibility = View.GONE
            }
        }


        temp = detailBean.data.remarks
        setText(temp, findViewById(R.id.a3))


        // Items are marked non-editable before they reach the adapter. An empty or null list
        // leaves the adapter's earlier items in place, which can happen when it reloads after a
        // revoke.
        detailBean.data?.goodList?.let {
            if (it.size > 0) {
                it.forEach {
                    it.setCanEdit(false)
                }
                goodsAdapter.setList(it)
            }
        }

    }


    /**
     * Runs after super.onDestroy and passes the application rather than the activity.
     */
    protected override fun onDestroy() {
        super.onDestroy()
        FixInputManager.fixFocusedViewLeak(application)
    }

}
