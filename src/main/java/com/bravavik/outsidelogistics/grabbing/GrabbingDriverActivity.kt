/*
 * Shows the drivers tied to one order number as a paged, sortable list, and lets the user copy a
 * driver's phone number, confirm a deal price or cancel a pending deal. Every list load goes
 * through getListData, which tags the call with a request code. success and error then branch on
 * that code to replace the list, append to it or report a failure. pageIndex, dataList and
 * driverBean are the shared state: each reload path resets pageIndex to 1, and load more advances
 * it. Confirm and cancel post an EventBus string, which onHandleEvent turns into a fresh
 * first-page load.
 */
package com.bravavik.outsidelogistics.grabbing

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
import com.ruffian.library.widget.RTextView
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.bean.PopBean
import com.bravavik.baselibrary.bean.grabbingandbidding.GrabbingDriverBean
import com.bravavik.baselibrary.constant.Ids
import com.bravavik.baselibrary.dialog.CustomPopupWindow
import com.bravavik.baselibrary.dialog.EditDialog
import com.bravavik.baselibrary.dialog.TipDialog
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.baselibrary.net.CommonObserver
import com.bravavik.baselibrary.service.NetWorkConnectStatusManager
import com.bravavik.baselibrary.utils.RepeatClickFilterUtil
import com.bravavik.baselibrary.utils.ScoreUtils
import com.bravavik.outsidelogistics.BaseActivity
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.activity.SijiDetailActivity
import com.bravavik.outsidelogistics.permission.PersonHelper
import com.bravavik.outsidelogistics.utils.IntentUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.ceil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GrabbingDriverActivity<T : Base> : BaseActivity<T>(), NetWorkConnectStatusManager.NetWorkConnectStatusListener,
    View.OnClickListener {
    /**
     * These codes come back in success and error. Init and refresh both replace the list, but only
     * refresh stops the swipe spinner on success, and only init shows the error view on failure.
     */
    private val initRequestCode = 10//初始化
    private val refreshRequestCode = 11//刷新
    private val loadMoreRequestCode = 12//加载更多

    /**
     * Passed to sureGrabbingPrice. Their responses only show a dialog and post an event; they
     * never touch dataList directly.
     */
    private val sureRequestCode = 120//货主端确认成交
    private val cancelRequestCode = 121//货主端取消成交

    /**
     * 1-based number of the page last requested. Every reload path sets it back to 1 before
     * calling getListData.
     */
    private var pageIndex = 1//网络请求页码
    /**
     * Backing list for the adapter. Click handlers index it by adapter position, so it must hold
     * exactly what was last given to setList.
     */
    private val dataList = ArrayList<GrabbingDriverBean.DataBean>()
    private var itemAdapter: GrabbingDriverItemAdapter? = null

    /**
     * Last list response of any kind. Its currTotal drives paging in loadMore and the reload
     * decision in onNetWorkConnected.
     */
    private var driverBean: GrabbingDriverBean? = null
    /**
     * Observer of the list request in flight. Only one is kept, because getListData cancels the
     * old one before issuing the next.
     */
    private var requestObserver: CommonObserver<*>? = null

    /**
     * Read from the intent, falling back to "" when absent. Sent with every list, confirm and
     * cancel request.
     */
    private var orderNumber = ""
    private var sortType = 0//0：默认 1：好评率 2：提货准时率 3：卸货准时率 4：满载率 5：报价 6：时间

    /**
     * Formats the pickup and unload times in initData using the device locale.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    /**
     * Tapping the empty view reloads page 1 with the refresh code. The view is inflated against
     * the RecyclerView but not attached, so the adapter can own it.
     */
    private fun getEmptyDataView(): View {
        val notDataView = layoutInflater.inflate(R.layout.layout_empty_getda, findViewById<RecyclerView>(R.id.recycler_view), false)
        notDataView.setOnClickListener { _ ->
            pageIndex = 1
            getListData(pageIndex, refreshRequestCode)
        }
        return notDataView
    }

    /**
     * Same retry behaviour as the empty view. It is shown only when the init request fails.
     */
    private fun getErrorView(): View {
        val errorView = layoutInflater.inflate(R.layout.layout_empty_error, findViewById<RecyclerView>(R.id.recycler_view), false)
        errorView.setOnClickListener { _ ->
            pageIndex = 1
            getListData(pageIndex, refreshRequestCode)
        }
        return errorView
    }

    /**
     * The parameter shadows the pageIndex field, so callers decide which page is fetched. The
     * reply reaches this activity's success or error carrying requestCode.
     */
    private fun getListData(pageIndex: Int, requestCode: Int) {
        if (requestObserver != null) requestObserver!!.cancel()
        requestObserver = CommonApi.getInstance().queryGrabbingDriverList(
            tokens, orderNumber, sortType, pageIndex, this, requestCode
        )
    }

    /**
     * Created in initPopupWindow, which initView calls. onClick shows it, so initView must run
     * before a sort tap.
     */
    private lateinit var popupWindow: CustomPopupWindow
    private val sortItems = mutableListOf<PopBean>()
    private fun initPopupWindow() {
        popupWindow = CustomPopupWindow(this)
        popupWindow.setTipSureListener(object : CustomPopupWindow.TipSureListener {
            // position indexes sortItems. The default entry restores the label and sets sortType
            // to 0; any other entry uses its PopBean id, so selecting id "5" gives sortType 5. The
            // list then reloads from page 1.
            override fun onItemSelected(position: Int) {
                val sortName = sortItems[position].name
                if (TextUtils.equals("默认", sortName)) {
                    findViewById<RTextView>(R.id.tv_sort).text = "排序"
                    sortType = 0
                } else {
                    findViewById<RTextView>(R.id.tv_sort).text = sortName
                    sortType = sortItems[position].id.toInt()
                }
                pageIndex = 1
                getListData(pageIndex, refreshRequestCode)
                if (popupWindow.isShowing) popupWindow.dismiss()
            }
        })
        // Restores the down arrow, pairing with the up arrow that onClick sets when the popup
        // opens.
        popupWindow.setOnDismissListener {
            findViewById<ImageView>(R.id.iv_sort_arrow).setImageResource(R.drawable.icon_down_white)
        }
        // Cleared first so a repeated call does not duplicate entries. The ids 0 to 6 are the
        // sortType codes sent to the server.
        sortItems.clear()
        sortItems.add(PopBean("0", "默认"))
        sortItems.add(PopBean("1", "好评率"))
        sortItems.add(PopBean("2", "提货准时率"))
        sortItems.add(PopBean("3", "卸货准时率"))
        sortItems.add(PopBean("4", "满载率"))
        sortItems.add(PopBean("5", "报价"))
        sortItems.add(PopBean("6", "时间"))
        popupWindow.setData(sortItems)
    }

    /**
     * Registers for EventBus here, guarded against double registration; onDestroy unregisters.
     * Because the subscriber is sticky, a sticky String event already posted is delivered at
     * registration.
     */
    override fun getLayoutId(): Int {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        return R.layout.activity_grabbing_driver
    }

    override fun getStatusBarColor(): Int = R.color.colorTheme

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // A time extra of 0 means none was passed, so it shows "无", as in "预提：无". Otherwise the
        // epoch milliseconds are formatted with dateFormat.
        orderNumber = intent.getStringExtra("orderNumber") ?: ""
        val pickupCity = intent.getStringExtra("pickupCity")
        val unloadCity = intent.getStringExtra("unloadCity")
        val allocationTime = intent.getLongExtra("allocationTime", 0)
        val appTime = intent.getLongExtra("appTime", 0)
        val state = intent.getIntExtra("state", 0)
        findViewById<TextView>(R.id.tv_pickup_city).text = pickupCity
        findViewById<TextView>(R.id.tv_unload_city).text = unloadCity
        findViewById<TextView>(R.id.tv_pickup_time).text = "预提：" + if (allocationTime == 0L) "无"
        else dateFormat.format(Date(allocationTime))
        findViewById<TextView>(R.id.tv_unload_time).text = "预卸：" + if (appTime == 0L) "无"
        else dateFormat.format(Date(appTime))

        // Maps the order state to a label and colour. Any state other than 0, 1, 2, 3 or 6 leaves
        // tv_state as the layout defines it.
        when (state) {
            0 -> {
                findViewById<TextView>(R.id.tv_state).text = "刚发布"
                ScoreUtils.setStateColor(this, findViewById<TextView>(R.id.tv_state), findViewById<ImageView>(R.id.iv_state), R.color.colorTheme)
            }
            1 -> {
                findViewById<TextView>(R.id.tv_state).text = "议价中"
                ScoreUtils.setStateColor(this, findViewById<TextView>(R.id.tv_state), findViewById<ImageView>(R.id.iv_state), R.color.colorYellow)
            }
            2 -> {
                findViewById<TextView>(R.id.tv_state).text = "已成交"
                ScoreUtils.setStateColor(this, findViewById<TextView>(R.id.tv_state), findViewById<ImageView>(R.id.iv_state), R.color.colorBlue)
            }
            3 -> {
                findViewById<TextView>(R.id.tv_state).text = "已撤销"
                ScoreUtils.setStateColor(this, findViewById<TextView>(R.id.tv_state), findViewById<ImageView>(R.id.iv_state), R.color.bg333333)
            }
            6 -> {
                findViewById<TextView>(R.id.tv_state).text = "待确认"
                ScoreUtils.setStateColor(this, findViewById<TextView>(R.id.tv_state), findViewById<ImageView>(R.id.iv_state), R.color.green89CBB6)
            }
        }
        // First load uses initRequestCode, so a failure shows the retry error view instead of only
        // stopping a spinner.
        getListData(pageIndex, initRequestCode)
    }

    /**
     * The itemAdapter!! calls below need initView to have created the adapter already.
     */
    override fun initListener() {
        findViewById<ConstraintLayout>(R.id.cl_header).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_sort).setOnClickListener(this)
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setColorSchemeResources(
            R.color.colorTheme
        )
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            pageIndex = 1
            getListData(pageIndex, refreshRequestCode)
        }
        itemAdapter!!.loadMoreModule.setOnLoadMoreListener { loadMore() }
        // Load more is not triggered while the first page does not fill the screen.
        itemAdapter!!.loadMoreModule.isEnableLoadMoreIfNotFullPage = false

        itemAdapter!!.addChildClickViewIds(R.id.tv_phone, R.id.btn_sure)
        itemAdapter!!.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tv_phone -> {
                    // Kept in a field so the dialog's onSure copies the number of the row that was
                    // tapped.
                    selectedPhone = dataList[position].userPhone
                    val dialog =
                        TipDialog(this, selectedPhone, "取消", "复制号码").setSureListener(object : TipDialog.TipSureListener {
                            override fun onSure() {
                                IntentUtil.copyText(this@GrabbingDriverActivity, selectedPhone)
                            }

                            override fun onCancel() {
                            }
                        })
                    dialog.show()
                }
                R.id.btn_sure -> {
                    // Only status 1 (bargaining) and status 6 (awaiting confirmation) react to the
                    // button. Both first require PersonHelper authorization.
                    if (dataList[position].status == 1 || dataList[position].status == 6) {
                        if (!PersonHelper.isAuthorized()) {
                            toast("没有成交权限")
                            return@setOnItemChildClickListener
                        }
                        if (dataList[position].status == 1) {//议价中状态
                            // Pre-fills the price dialog with the part of freightFormula after
                            // "#+". For "500#+200" the split gives ["500", "200"], so extraFee
                            // becomes "+200".
                            var extraFee = ""
                            if (!TextUtils.isEmpty(dataList[position].freightFormula)) {
                                var formula = dataList[position].freightFormula
                                // Kotlin's split with a String delimiter is literal, so "#+" is
                                // not treated as a regex. A formula "500#" becomes "500#+", splits
                                // into ["500", ""], and extraFee stays empty because the second
                                // part is blank.
                                if (formula.endsWith("#")) formula = "${formula}+"//以#结尾时末尾补+，再按#+拆分
                                val array = formula.split("#+")
                                if (array.size == 2 && !TextUtils.isEmpty(array[1]))
                                    extraFee = "+${array[1]}"
                            }
                            val editDialog = EditDialog(
                                this,
                                "确认成交？请填写成交价格",
                                "取消",
                                "成交",
                                extraFee
                            )
                            val dialog = editDialog.setTipSureListener(object : EditDialog.TipSureListener {
                                override fun onSure() {
                                    // With empty input the dialog stays open and a toast asks for
                                    // a price. Otherwise the confirmation goes out with type 0,
                                    // and the dialog closes without waiting for the reply.
                                    if (editDialog.hasInputText()) {
                                        CommonApi.getInstance().sureGrabbingPrice(
                                            tokens, orderNumber, editDialog.getInputText(),
                                            dataList[position].driverId, 0,
                                            this@GrabbingDriverActivity, sureRequestCode
                                        )
                                        editDialog.dismiss()
                                    } else toast("请填写成交价格")
                                }

                                override fun onCancel() {
                                    editDialog.dismiss()
                                }
                            })
                            dialog.show()
                        } else if (dataList[position].status == 6) {//待确认
                            val dialog =
                                TipDialog(this, "确认取消？", "").setSureListener(object : TipDialog.TipSureListener {
                                    override fun onCancel() {
                                    }

                                    override fun onSure() {
                                        CommonApi.getInstance().sureGrabbingPrice(
                                            tokens, orderNumber, "",
                                            dataList[position].driverId, 2,
                                            this@GrabbingDriverActivity, cancelRequestCode
                                        )
                                    }
                                })
                            dialog.show()
                        }
                    }
                }
            }
        }

        // A row tap opens that driver's detail page.
        itemAdapter!!.setOnItemClickListener { _, _, position ->
            openSijiDetail(position)
        }
    }

    /**
     * Pages available are ceil(currTotal / PAGE_SIZE). For currTotal 25 and a page size of 10 that
     * is ceil(2.5) = 3, so pages 2 and 3 are fetched and then loadMoreEnd is called. With no
     * response yet, nothing happens.
     */
    private fun loadMore() {
        if (driverBean != null) {
            if (pageIndex < ceil(driverBean!!.currTotal * 1.0 / Ids.PAGE_SIZE))
                // pageIndex is advanced before the request goes out, so the response belongs to
                // the new page number. error() steps it back when that page fails.
                getListData(++pageIndex, loadMoreRequestCode)
            else itemAdapter!!.loadMoreModule.loadMoreEnd()
        }
    }

    /**
     * Passes the tapped row's ids and states plus the order number. type is always 2 here.
     */
    private fun openSijiDetail(position: Int) {
        val intent = Intent(this, SijiDetailActivity::class.java)
        intent.putExtra("id", dataList[position].vehicleId)
        intent.putExtra("type", 2)
        intent.putExtra("name", dataList[position].driverName)
        intent.putExtra("state", dataList[position].state)
        intent.putExtra("status", dataList[position].status)
        intent.putExtra("driverId", dataList[position].driverId)
        intent.putExtra("grabOrderCode", orderNumber)
        startActivity(intent)
    }

    /**
     * Registers the network listener, which onDestroy removes. Also creates the adapter that
     * initListener and success depend on.
     */
    override fun initView() {
        NetWorkConnectStatusManager.getInstance().addListener(this)
        initPopupWindow()
        itemAdapter = GrabbingDriverItemAdapter(R.layout.recycler_item_grabbing_driver_huozhu)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = itemAdapter
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
    }

    /**
     * The header opens the order detail, with fast repeat taps filtered. The sort bar drops the
     * popup 3 pixels below itself and flips the arrow up.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cl_header -> {
                if (RepeatClickFilterUtil.isFastClick()) return//防止多次点击
                val intent = Intent(this, GrabbingDetailActivity::class.java)
                intent.putExtra("orderNumber", orderNumber)
                startActivity(intent)
            }
            R.id.ll_sort -> {
                popupWindow.showAsDropDown(v, 0, 3)
                findViewById<ImageView>(R.id.iv_sort_arrow).setImageResource(R.drawable.icon_up_white)
            }
        }
    }

    /**
     * Undoes the EventBus and network listener registrations made in getLayoutId and initView.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        NetWorkConnectStatusManager.getInstance().removeListener(this)
        super.onDestroy()
    }

    /**
     * These three strings reload page 1 with the init code, so an empty result shows the empty
     * view and a failure shows the error view. This activity itself posts the Sure and Cancel
     * strings from success.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onHandleEvent(event: String) {
        if (TextUtils.isEmpty(event)) return
        when (event) {
            "Grabbing_Huozhu_Sure", "Grabbing_Huozhu_Cancel", "Grabbing_Huozhu_Delete" -> {
                pageIndex = 1
                getListData(pageIndex, initRequestCode)
            }
        }
    }

    private var selectedPhone = ""
    /**
     * t is cast to GrabbingDriverBean for the list codes. Init and refresh clear dataList and show
     * the empty view when data is null or empty. They fall through to the shared setList at the
     * end. Load more only appends and returns early.
     */
    override fun success(requestCode: Int, t: T) {
        when (requestCode) {
            initRequestCode -> {
                driverBean = t as GrabbingDriverBean
                dataList.clear()
                if (driverBean != null && driverBean!!.data != null) {
                    if (driverBean!!.data.size > 0)
                        dataList.addAll(driverBean!!.data)
                    else itemAdapter!!.setEmptyView(getEmptyDataView())
                } else itemAdapter!!.setEmptyView(getEmptyDataView())
                itemAdapter ?: return
            }
            refreshRequestCode -> {
                driverBean = t as GrabbingDriverBean
                dataList.clear()
                if (driverBean != null && driverBean!!.data != null) {
                    if (driverBean!!.data.size > 0)
                        dataList.addAll(driverBean!!.data)
                    else itemAdapter!!.setEmptyView(getEmptyDataView())
                } else itemAdapter!!.setEmptyView(getEmptyDataView())
                findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isRefreshing = false
                itemAdapter ?: let {
                    itemAdapter = GrabbingDriverItemAdapter(R.layout.recycler_item_grabbing_driver_huozhu)
                    findViewById<RecyclerView>(R.id.recycler_view).adapter = itemAdapter
                }
            }
            // An empty page is still completed, not ended; loadMore ends paging only once
            // pageIndex reaches the page count.
            loadMoreRequestCode -> {
                driverBean = t as GrabbingDriverBean
                if (driverBean != null && driverBean!!.data != null && driverBean!!.data.size > 0)
                    dataList.addAll(driverBean!!.data)
                itemAdapter ?: let {
                    itemAdapter = GrabbingDriverItemAdapter(R.layout.recycler_item_grabbing_driver_huozhu)
                    findViewById<RecyclerView>(R.id.recycler_view).adapter = itemAdapter
                }
                itemAdapter!!.setList(dataList)
                itemAdapter!!.loadMoreModule.loadMoreComplete()
                return
            }
            // The posted event comes back through onHandleEvent, which reloads the list so row
            // statuses update.
            sureRequestCode -> {
                TipDialog(this, "已确认，等待司机确认。", "", "确认").show()
                EventBus.getDefault().post("Grabbing_Huozhu_Sure")
                return
            }
            cancelRequestCode -> {
                TipDialog(this, "已取消，请重新选择成交司机。", "", "确认").show()
                EventBus.getDefault().post("Grabbing_Huozhu_Cancel")
                return
            }
            else -> return
        }
        // Reached only by the init and refresh branches, pushing the replaced dataList to the
        // adapter.
        itemAdapter!!.setList(dataList)
    }

    /**
     * Shows the server's msg, or desc if msg is null. It then unwinds the state that the specific
     * request left behind.
     */
    override fun error(requestCode: Int, t: T) {
        super.error(requestCode, t)
        when {
            t.msg != null -> {
                toast(t.msg)
            }
            t.desc != null -> {
                toast(t.desc)
            }
        }
        when (requestCode) {
            loadMoreRequestCode -> {
                // The failed page is asked for again on the next load more.
                pageIndex--
                itemAdapter!!.loadMoreModule.loadMoreFail()
            }
            refreshRequestCode -> {
                findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout) ?: return
                findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
            }
            // On an init failure the error view replaces the list area; tapping it retries with
            // the refresh code.
            initRequestCode -> {
                itemAdapter!!.setEmptyView(getErrorView())
                findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout) ?: return
                findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
            }
        }
    }

    /**
     * Reloads only when no list response has arrived yet or the last one reported currTotal 0. A
     * list that already has rows is left as it is.
     */
    override fun onNetWorkConnected() {
        if (driverBean != null && driverBean!!.currTotal != 0) return
        pageIndex = 1
        getListData(pageIndex, refreshRequestCode)
    }

    override fun onNetWorkDisconnected() {
    }

    /**
     * Each resume reloads page 1 with the refresh code. Because getListData cancels the previous
     * observer, a list request still pending at that moment is replaced.
     */
    override fun onResume() {
        super.onResume()
        pageIndex = 1
        getListData(pageIndex, refreshRequestCode)
    }
}
