/*
 * Shows the carrier bids on one order as a paged, sortable list, and lets the shipper call a
 * carrier, accept a bid or cancel a pending one. initData reads the order from the launching
 * Intent, fills the header and asks for the first page. Every list request goes through
 * getListData, and the request code it passes comes back to success or error, which use it to
 * decide whether to replace the list, append a page or reset the refresh and load-more widgets.
 * pageIndex, selectedSortId and dataList are the shared paging state. Accepting or cancelling a
 * bid posts a String on EventBus that this activity also receives, which reloads the list from
 * page 1.
 */
package com.bravavik.outsidelogistics.bidding

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.ruffian.library.widget.RTextView
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.bean.PopBean
import com.bravavik.baselibrary.bean.grabbingandbidding.BiddingLogisticsBean
import com.bravavik.baselibrary.constant.Ids
import com.bravavik.baselibrary.dialog.CustomPopupWindow
import com.bravavik.baselibrary.dialog.TipDialog
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.baselibrary.net.CommonObserver
import com.bravavik.baselibrary.service.NetWorkConnectStatusManager
import com.bravavik.baselibrary.utils.RepeatClickFilterUtil
import com.bravavik.baselibrary.utils.ScoreUtils
import com.bravavik.outsidelogistics.BaseActivity
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.activity.WuLiuShangActivity
import com.bravavik.outsidelogistics.dialog.InputRuleDialog
import com.bravavik.outsidelogistics.permission.PersonHelper
import com.bravavik.outsidelogistics.utils.IntentUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.ceil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Generic in the response type T so the shared success and error callbacks can take any Base; list
 * responses are cast to BiddingLogisticsBean according to the request code.
 */
class BiddingLogisticsActivity<T : Base> : BaseActivity<T>(),
    NetWorkConnectStatusManager.NetWorkConnectStatusListener, View.OnClickListener {
    /**
     * Created in initView; the refresh and load-more success paths create it again if it is still
     * null.
     */
    private var itemAdapter: BiddingLogisticsItemAdapter? = null
    /**
     * Last list response received; its currTotal drives paging in loadMore and the reload decision
     * in onNetWorkConnected.
     */
    private var biddingData: BiddingLogisticsBean? = null

    /**
     * Init and refresh both replace the whole list, but only the refresh code also stops the swipe
     * spinner.
     */
    private val initRequestCode: Int = 10

    private val refreshRequestCode: Int = 11

    private val loadMoreRequestCode: Int = 12
    /**
     * 1-based page of the latest list request; reset to 1 before each refresh and raised before
     * each load-more request.
     */
    private var pageIndex: Int = 1

    /**
     * Taken from the Intent and sent with every list and bidding request, and passed on to the
     * detail screen.
     */
    private var orderNumber = ""
    private var freightFormula = ""
    /**
     * Rows handed to the adapter; the click handlers index it by adapter position, so it must
     * always be the list last passed to setList.
     */
    private val dataList = ArrayList<BiddingLogisticsBean.DataBean>()

    /**

     * 0默认, 1按好评率, 2按提货准时率, 3按卸货准时率, 4按满载率, 6按时间

     */
    private var selectedSortId = 0

    /**
     * Sort choices for the popup; the tapped position indexes this list to find the sort id.
     */
    private var popData = ArrayList<PopBean>()
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    /**
     * Codes for the accept and cancel bidding calls, which success answers with a dialog and an
     * EventBus post.
     */
    private val confirmRequestCode = 120

    private val cancelRequestCode = 121

    /**
     * Kept in a field so the dialog's copy action copies the number of the row that was tapped.
     */
    private var userPhone = ""
    /**
     * 获取空布局
     */
    private val emptyDataView: View
        get() {
            // Inflates a new placeholder on each read, so each use gets a fresh view with its own
            // retry listener, which reloads page 1 with the refresh code.
            val noDataView = layoutInflater.inflate(
                2131558498, findViewById(
                    R.id.Y0
                ), false
            )

            noDataView.setOnClickListener {
                pageIndex = 1
                this.getListData(pageIndex, refreshRequestCode)
            }
            return noDataView
        }

    /**
     * 获取网络异常布局
     */
    private val errorView: View
        get() {
            // Same retry behaviour as emptyDataView; error shows it when a first load or a refresh
            // fails.
            val netErrorView = layoutInflater.inflate(
                2131558499, findViewById(
                    R.id.Y0
                ), false
            )

            netErrorView.setOnClickListener {
                pageIndex = 1
                this.getListData(pageIndex, refreshRequestCode)
            }
            return netErrorView
        }

    /**
     * Observer of the list request in flight, kept so the next request can cancel it first.
     */
    private var dataObserver: CommonObserver<*>? = null
    private lateinit var popupWindow: CustomPopupWindow
    private lateinit var ruleDialog: InputRuleDialog
    /**
     * Sends the current order number and sort id with the requested page; the reply comes back to
     * success or error carrying the same code.
     */
    private fun getListData(page: Int, code: Int) {
        if (dataObserver != null) {
            dataObserver!!.cancel()
        }

        dataObserver = CommonApi.getInstance().queryBiddingLogisticsList(
            tokens,
            orderNumber,
            selectedSortId,
            page,
            this,
            code
        )
    }

    /**
     * The server's msg is shown in preference to desc, and nothing is shown when both are null.
     */
    override fun error(code: Int, data: T) {
        super.error(code, data)
        if (data.msg != null) {
            toast(data.msg)
        } else if (data.desc != null) {
            toast(data.desc)
        }

        if (code == loadMoreRequestCode) {
            // The failed page is asked for again when the footer is tapped.
            pageIndex--
            itemAdapter!!.loadMoreModule.loadMoreFail()
        } else if (code == refreshRequestCode) {
            // Looked up with a nullable type so the spinner is only reset when that view exists in
            // the layout.
            if (findViewById<SwipeRefreshLayout?>(R.id.y1) != null) {
                findViewById<SwipeRefreshLayout>(R.id.y1).isRefreshing = false
            }
            itemAdapter!!.setEmptyView(errorView)
        } else if (code == initRequestCode) {
            itemAdapter!!.setEmptyView(errorView)
        }
    }
    /**
     * Registration is guarded so that calling this again does not register the activity twice;
     * onDestroy undoes it.
     */
    override fun getLayoutId(): Int {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return 2131558430
    }

    override fun getStatusBarColor(): Int {
        return 2131099804
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        orderNumber = intent.getStringExtra("orderNumber") ?: ""
        val pickupCity = intent.getStringExtra("pickupCity")
        val unloadCity = intent.getStringExtra("unloadCity")
        // Both times default to 0. A missing appTime leaves the end date blank, but allocationTime
        // has no such check and is always formatted.
        val allocationTime = intent.getLongExtra("allocationTime", 0)
        val appTime = intent.getLongExtra("appTime", 0)
        val state = intent.getIntExtra("state", 0)
        freightFormula = intent.getStringExtra("freightFormula") ?: ""

        findViewById<TextView>(R.id.W1).text = pickupCity
        findViewById<TextView>(R.id.X1).text = unloadCity
        findViewById<TextView>(R.id.x3).text =
            "有效期自：" + dateFormat.format(Date(allocationTime))
        findViewById<TextView>(R.id.y3).text =
            "有效期止：" + if (appTime != 0L) dateFormat.format(Date(appTime)) else ""

        // Each known state gets its own label and colour; any other value, such as 4 or 5, leaves
        // the label as the layout set it.
        when (state) {
            0 -> {
                findViewById<TextView>(R.id.J2).text = "刚发布"
                ScoreUtils.setStateColor(
                    this,
                    findViewById(R.id.J2),
                    findViewById(R.id.Y),
                    2131099804
                )
            }

            1 -> {
                findViewById<TextView>(R.id.J2).text = "议价中"
                ScoreUtils.setStateColor(
                    this,
                    findViewById(R.id.J2),
                    findViewById(R.id.Y),
                    2131099790
                )
            }

            2 -> {
                findViewById<TextView>(R.id.J2).text = "已成交"
                ScoreUtils.setStateColor(
                    this,
                    findViewById(R.id.J2),
                    findViewById(R.id.Y),
                    2131099792
                )
            }

            3 -> {
                findViewById<TextView>(R.id.J2).text = "已撤销"
                ScoreUtils.setStateColor(
                    this,
                    findViewById(R.id.J2),
                    findViewById(R.id.Y),
                    2131099789
                )
            }

            6 -> {
                findViewById<TextView>(R.id.J2).text = "待确认"
                ScoreUtils.setStateColor(
                    this,
                    findViewById(R.id.J2),
                    findViewById(R.id.Y),
                    2131099793
                )
            }

            7 -> {
                findViewById<TextView>(R.id.J2).text = "未开始"
                ScoreUtils.setStateColor(
                    this,
                    findViewById(R.id.J2),
                    findViewById(R.id.Y),
                    2131099791
                )
            }
        }

        // The first page uses the init code, so on failure the error placeholder is shown without
        // touching the swipe spinner.
        getListData(pageIndex, initRequestCode)
    }

    private fun initPopupWindow() {
        popupWindow = CustomPopupWindow(this).apply {
            // Choosing the default entry puts back the button's plain sort caption and uses sort
            // 0; any other entry shows its name and uses its id, so choosing the time entry sends
            // sort 6. Either way the list restarts from page 1.
            setTipSureListener { position ->
                val popSelect = if (TextUtils.equals("默认", popData[position].name)) {
                    findViewById<RTextView>(R.id.U1).text = "排序"
                    0
                } else {
                    findViewById<RTextView>(R.id.U1).text = popData[position].name
                    popData[position].id.toInt()
                }

                selectedSortId = popSelect
                pageIndex = 1
                getListData(pageIndex, refreshRequestCode)
                if (isShowing) {
                    dismiss()
                }
            }
            // onClick switches the arrow icon when the popup opens, and this listener switches it
            // back on every dismiss, whether by selection or by tapping outside.
            setOnDismissListener {
                findViewById<ImageView>(R.id.J).setImageResource(2131231169)
            }
            // The ids skip 5 to match the sort codes listed at selectedSortId.
            popData.clear()
            popData.add(PopBean("0", "默认"))
            popData.add(PopBean("1", "好评率"))
            popData.add(PopBean("2", "提货准时率"))
            popData.add(PopBean("3", "卸货准时率"))
            popData.add(PopBean("4", "满载率"))
            popData.add(PopBean("6", "时间"))
            setData(popData)
        }
    }

    override fun initView() {
        // Removed again in onDestroy so the manager drops its reference to this activity.
        NetWorkConnectStatusManager.getInstance().addListener(this)
        initPopupWindow()
        // initListener dereferences itemAdapter with !!, so it relies on the adapter being created
        // here first.
        itemAdapter = BiddingLogisticsItemAdapter(2131558527)
        findViewById<RecyclerView>(R.id.Y0).adapter = itemAdapter
        findViewById<RecyclerView>(R.id.Y0).layoutManager = LinearLayoutManager(this)
    }

    override fun initListener() {
        findViewById<ConstraintLayout>(R.id.h1).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.i0).setOnClickListener(this)

        findViewById<SwipeRefreshLayout>(R.id.y1).setColorSchemeResources(2131099804)
        findViewById<SwipeRefreshLayout>(R.id.y1).setOnRefreshListener {
            pageIndex = 1
            getListData(pageIndex, refreshRequestCode)
        }

        itemAdapter!!.loadMoreModule.setOnLoadMoreListener {
            loadMore()
        }

        // With this off, load more is not triggered when the first page does not fill the screen.
        itemAdapter!!.loadMoreModule.isEnableLoadMoreIfNotFullPage = false

        // Child clicks only reach the listener below for views registered here.
        itemAdapter!!.addChildClickViewIds(R.id.O3, R.id.S3)

        itemAdapter!!.setOnItemChildClickListener(OnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.O3) {
                userPhone = dataList[position].userPhone
                TipDialog(this@BiddingLogisticsActivity, userPhone, "取消", "复制号码")
                    .setSureListener(object : TipDialog.TipSureListener {
                        override fun onSure() {
                            IntentUtil.copyText(
                                this@BiddingLogisticsActivity,
                                userPhone
                            )
                        }

                        override fun onCancel() {

                        }
                    })
                    .show()
            } else if (view.id == R.id.S3) {
                // Only bargaining (1) and pending-confirmation (6) rows react to this button; taps
                // on rows in any other state do nothing.
                if (dataList[position].state == 1 || dataList[position].state == 6) {
                    // A user without deal permission gets a toast and no dialog.
                    if (!PersonHelper.isAuthorized()) {
                        this.toast("没有成交权限")
                        return@OnItemChildClickListener
                    }

                    // Accepting a bargaining bid asks for a quote laid out by the freight formula,
                    // then sends it with the row's companyId and 0.
                    if (dataList[position].state == 1) {
                        ruleDialog = InputRuleDialog(this, "确认成交？请输入成交报价", "取消", "成交")
                        ruleDialog.parseRule(freightFormula)
                        ruleDialog.setTipSureListener(object : InputRuleDialog.TipSureListener {
                            override fun onSure() {
                                // With any field left empty, the dialog stays open and a toast
                                // asks for the quote.
                                if (!ruleDialog.hasEmptyInput()) {
                                    CommonApi.getInstance().sureBiddingPrice(
                                        tokens,
                                        orderNumber,
                                        ruleDialog.getRuleText(),
                                        dataList[position].companyId,
                                        0,
                                        this@BiddingLogisticsActivity,
                                        confirmRequestCode
                                    )
                                    ruleDialog.dismiss()
                                } else {
                                    toast("请输入成交报价")
                                }
                            }

                            override fun onCancel() {
                                ruleDialog.dismiss()
                            }
                        }).show()
                    } else if (dataList[position].state == 6) {
                        // Cancelling a pending bid sends an empty quote with 2 and uses the cancel
                        // code, so success can tell it apart from an accept.
                        TipDialog(this, "确认取消？", "")
                            .setSureListener(object : TipDialog.TipSureListener {
                                override fun onSure() {
                                    CommonApi.getInstance()
                                        .sureBiddingPrice(
                                            tokens,
                                            orderNumber,
                                            "",
                                            dataList[position].companyId,
                                            2,
                                            this@BiddingLogisticsActivity,
                                            cancelRequestCode
                                        )
                                }

                                override fun onCancel() {

                                }
                            })
                            .show()
                    }
                }
            }
        })

        // Opens the tapped row's company with type 2 and its name.
        itemAdapter!!.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(this@BiddingLogisticsActivity, WuLiuShangActivity::class.java)
            intent.putExtra("id", dataList[position].companyId)
            intent.putExtra("type", 2)
            intent.putExtra("name", dataList[position].companyName)
            startActivity(intent)
        }
    }

    /**
     * Unregisters from EventBus and the network manager before the base class tears down.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        NetWorkConnectStatusManager.getInstance().removeListener(this)
        super.onDestroy()
    }

    /**
     * Pages are counted as ceil(currTotal / PAGE_SIZE). With 45 items and a page size of 20 that
     * gives 3 pages: at pageIndex 2, page 3 is requested; at pageIndex 3, loadMoreEnd stops
     * further loading. Nothing happens while no response has arrived yet.
     */
    private fun loadMore() {
        if (biddingData != null) {
            if ((pageIndex.toDouble()) < (ceil(biddingData!!.currTotal * 1.0 / Ids.PAGE_SIZE))) {
                pageIndex++
                getListData(pageIndex, loadMoreRequestCode)
            } else {
                itemAdapter!!.loadMoreModule.loadMoreEnd()
            }
        }
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        // Taps from any other view are ignored.
        when (v.id) {
            R.id.h1 -> {
                // Opens the sort popup 3 pixels below the clicked bar and switches the arrow icon,
                // which the dismiss listener switches back.
                popupWindow.showAsDropDown(v, 0, 3)
                findViewById<ImageView>(R.id.J).setImageResource(2131231168)
            }

            R.id.i0 -> {
                // 防止重复点击
                if (RepeatClickFilterUtil.isFastClick()) {
                    return
                }
                // Opens the bidding detail for the same order number.
                val intent = Intent(this@BiddingLogisticsActivity, BiddingDetailActivity::class.java)
                intent.putExtra("orderNumber", orderNumber)
                startActivity(intent)
            }

            else -> {}
        }
    }


    override fun success(code: Int, data: T) {
        if (code == initRequestCode) {
            biddingData = data as BiddingLogisticsBean
            // Init replaces the rows; the empty placeholder is set only when the response has no
            // rows, and setList runs either way.
            dataList.clear()
            if (biddingData != null && biddingData!!.data != null) {
                if (biddingData!!.data.size > 0) {
                    dataList.addAll(biddingData!!.data)
                } else {
                    itemAdapter!!.setEmptyView(emptyDataView)
                }
            } else {
                itemAdapter!!.setEmptyView(emptyDataView)
            }
            itemAdapter?.setList(dataList)
        } else if (code == refreshRequestCode) {
            biddingData = data as BiddingLogisticsBean
            dataList.clear()
            if (biddingData != null && biddingData!!.data != null) {
                if (biddingData!!.data.size > 0) {
                    dataList.addAll(biddingData!!.data)
                } else {
                    itemAdapter!!.setEmptyView(emptyDataView)
                }
            } else {
                itemAdapter!!.setEmptyView(emptyDataView)
            }
            // Stops the spinner only after the new rows are in place, matching the error path for
            // the same code.
            if (findViewById<SwipeRefreshLayout?>(R.id.y1) != null) {
                findViewById<SwipeRefreshLayout>(R.id.y1).isRefreshing = false
            }
            if (itemAdapter == null) {
                itemAdapter = BiddingLogisticsItemAdapter(2131558527)
                findViewById<RecyclerView>(R.id.Y0).adapter = itemAdapter
            }
            itemAdapter?.setList(dataList)
        } else if (code == loadMoreRequestCode) {
            // Load more appends the page to the existing rows; an empty page adds nothing but
            // still completes, and the next trigger of loadMore decides whether the end is
            // reached.
            biddingData = data as BiddingLogisticsBean
            if (biddingData != null && biddingData!!.data != null) {
                if (biddingData!!.data.size > 0) {
                    dataList.addAll(biddingData!!.data)
                }
            }
            if (itemAdapter == null) {
                itemAdapter = BiddingLogisticsItemAdapter(2131558527)
                findViewById<RecyclerView>(R.id.Y0).adapter = itemAdapter
            }
            itemAdapter!!.setList(dataList)
            itemAdapter!!.loadMoreModule.loadMoreComplete()
        } else if (code == confirmRequestCode) {
            // The posted String also reaches onHandleEvent in this activity, which reloads page 1
            // so the row shows its new state.
            TipDialog(this, "已确认，等待物流公司确认。", "", "确认")
                .show()
            EventBus.getDefault().post("Bidding_Huozhu_Sure")
        } else if (code == cancelRequestCode) {
            TipDialog(this, "已取消，请重新选择成交物流公司。", "", "确认")
                .show()
            EventBus.getDefault().post("Bidding_Huozhu_Cancel")
        }
    }

    /**
     * Runs on the main thread. sticky = true also delivers the last sticky String event when the
     * activity registers, and any event other than these three is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public fun onHandleEvent(event: String) {
        if (TextUtils.isEmpty(event)) return
        when (event) {
            "Bidding_Huozhu_Delete", "Bidding_Huozhu_Cancel", "Bidding_Huozhu_Sure" -> {
                pageIndex = 1
                getListData(pageIndex, initRequestCode)
            }
        }
    }

    override fun onNetWorkConnected() {
        // After the network comes back, the list is reloaded from page 1 only when no response was
        // ever received or the last one reported zero items, so a filled list is kept as it is.
        if (biddingData == null || biddingData!!.currTotal == 0) {
            pageIndex = 1
            getListData(pageIndex, refreshRequestCode)
        }
    }

    override fun onNetWorkDisconnected() {
    }

}
