/*
 * Shows a paged, filterable list of bidding entries and lets the user join a bid, confirm or
 * reject a deal, or open an entry's detail screen. Every list load goes through requestList, which
 * builds a BiddingRequestBean from the filter fields and the host activity's order code and tags
 * the call with a request code. success and error then branch on that code to replace the list,
 * append a page, or show an action result before reloading page 1. bidList is the single list
 * handed to the adapter, and grabbingBean keeps the last response so paging can compare pageIndex
 * with its currTotal. Reloads are also started by pull-to-refresh, taps on the empty or error
 * view, EventBus String events and network reconnection.
 */
package com.bravavik.outsidelogistics.bidding

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.base.BaseDialog
import com.bravavik.baselibrary.bean.grabbingandbidding.BiddingRequestBean
import com.bravavik.baselibrary.bean.grabbingandbidding.GrabbingBean
import com.bravavik.baselibrary.constant.Ids
import com.bravavik.baselibrary.dialog.TipDialog
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.baselibrary.net.CommonObserver
import com.bravavik.baselibrary.service.NetWorkConnectStatusManager
import com.bravavik.baselibrary.utils.LogUtils
import com.bravavik.baselibrary.utils.RepeatClickFilterUtil
import com.bravavik.outsidelogistics.BaseFragment
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.dialog.InputRuleDialog
import com.bravavik.outsidelogistics.permission.PersonHelper
import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the network listener so a reconnect can refill a list that is still empty; it is
 * added in onViewCreated and removed in onDestroy.
 */
class BiddingFragment() : BaseFragment<Base>(), NetWorkConnectStatusManager.NetWorkConnectStatusListener {
    private var adapter: BiddingItemAdapter? = null
    /**
     * Null until a filter call sets it; TextUtils.equals treats null and "" as different, so the
     * first filter call that passes "" still reloads.
     */
    private var timeFlag: String? = null
    /**
     * Last list response; loadNextPage reads its currTotal, and onNetWorkConnected reloads while
     * it is null or reports a total of zero.
     */
    private var grabbingBean: GrabbingBean? = null
    private var requestObserver: CommonObserver<*>? = null
    /**
     * These codes route each response in success and error; the first three are list loads, and
     * the other three are actions whose success ends in a page-1 reload.
     */
    private val initRequestCode = 10
    private val refreshRequestCode = 11
    private val loadMoreRequestCode = 12
    private val joinSuccessCode = 110 //参与投标成功code值
    private val dealDoneCode = 120 //确认成交code值
    private val dealFailCode = 121 //确认未成交code值
    private lateinit var ruleDialog: InputRuleDialog

    private var originatingProvince = ""
    private var originatingCity = ""
    private var destinationProvince = ""
    private var destinationCity = ""

    /**
     * Page last requested; requestList overwrites it, and error steps it back after a failed
     * load-more.
     */
    private var pageIndex = 1
    private var startTime = ""
    private var endTime = ""

    private var orderCode = ""
    /**
     * Backing list for the adapter: init and refresh clear and refill it, load-more appends to it,
     * and item clicks index into it by adapter position.
     */
    private val bidList: ArrayList<GrabbingBean.DataBean> = ArrayList()
    /**
     * type picks the host activity cast, the row button action and the detail screen; state is
     * sent with each request and forms part of the page name.
     */
    private var type = 0
    private var state: Int = 0

    /**
     * The no-arg primary constructor stays available for the framework; this one sets type and
     * state when the fragment is built in code.
     */
    constructor(type: Int, state: Int) : this() {
        this.type = type
        this.state = state
    }

    private fun openDetail(position: Int) {
        // Drops a tap that comes too soon after the previous one, so a double tap opens one
        // screen.
        if (RepeatClickFilterUtil.isFastClick()) return

        val intent: Intent
        if (type == 2) {
            intent = Intent(activity, BiddingLogisticsActivity::class.java)
            intent.putExtra("orderNumber", bidList[position].tenderCode)
            intent.putExtra("pickupCity", bidList[position].pickupCity)
            intent.putExtra("unloadCity", bidList[position].unloadCity)
            intent.putExtra("allocationTime", bidList[position].effectiveTime)
            intent.putExtra("appTime", bidList[position].effectiveEndTime)
            intent.putExtra("state", bidList[position].state)
            // The goods summary uses only the first item. With two goods whose first is "Box" ×3,
            // the extra is "Box,3件...". With no goods, no goods extra is put.
            if (bidList[position].goods.size == 1) {
                intent.putExtra("goods", bidList[position].goods[0].name + "," + bidList[position].goods[0].num + "件")
            } else if (bidList[position].goods.size > 1) {
                intent.putExtra("goods", bidList[position].goods[0].name + "," + bidList[position].goods[0].num + "件...")
            }
            intent.putExtra("remarks", bidList[position].remarks)
            intent.putExtra("freightFormula", bidList[position].freightFormula)

        } else {
            intent = Intent(activity, BiddingDetailActivity::class.java)
            intent.putExtra("orderNumber", bidList[position].tenderCode)
        }
        startActivity(intent)
    }

    /**
     * Each call first cancels the previous observer, so only the newest query is kept in
     * requestObserver. Nothing is sent while the fragment has no activity.
     */
    private fun requestList(page: Int, requestCode: Int) {
        pageIndex = page
        requestObserver?.cancel()

        val status: Int

        if (activity != null) {
            val requestBean = BiddingRequestBean()
            requestBean.timeFlag = this.timeFlag

            requestBean.startTime = this.startTime
            requestBean.endTime = this.endTime

            requestBean.startPage = page

            requestBean.originatingProvince = this.originatingProvince
            requestBean.originatingCity = this.originatingCity
            requestBean.destinationProvince = this.destinationProvince
            requestBean.destinationCity = this.destinationCity
            // The casts require the host to be BiddingActivity when type is 2 and
            // BiddingPoolActivity otherwise; any other host throws ClassCastException. Type 2
            // always sends status 0, and other types send type itself as status.
            if (type == 2) {
                requestBean.tenderCode = (activity as BiddingActivity<*>).getOrderCode()
                status = 0
            } else {
                requestBean.tenderCode = (activity as BiddingPoolActivity<*>).orderCode
                status = type
            }
            requestBean.status = status
            requestBean.state = state

            LogUtils.i("==================>",com.google.gson.Gson().toJson(requestBean))

            // token is set after logging so it does not end up in the log
            requestBean.token = this.getTokens()

            // The fragment is passed as the callback, so the response returns through success or
            // error carrying this requestCode.
            requestObserver = CommonApi.getInstance(requireActivity().applicationContext).queryBiddingList(requestBean, this, requestCode)
        }
    }

    /**
     * Reloads page 1 on every call, even when the area is unchanged, and keeps the time and state
     * filters as they are.
     */
    fun filterByArea(originatingProvince: String,
                     originatingCity: String,
                     destinationProvince: String,
                     destinationCity: String) {
        this.originatingProvince = originatingProvince
        this.originatingCity = originatingCity
        this.destinationProvince = destinationProvince
        this.destinationCity = destinationCity
        requestList(1, refreshRequestCode)
    }

    fun filterByCondition(state: Int, timeFlag: String,
                          startTime: String,
                          endTime: String,
                          orderCode: String,
                          originatingProvince: String,
                          originatingCity: String,
                          destinationProvince: String,
                          destinationCity: String) {

        // Returns when nothing changed, so applying the same filter again does not refetch.
        if (state == this.state
                && TextUtils.equals(timeFlag, this.timeFlag)
                && TextUtils.equals(startTime, this.startTime)
                && TextUtils.equals(endTime, this.endTime)
                && TextUtils.equals(orderCode, this.orderCode)
                && TextUtils.equals(originatingProvince, this.originatingProvince)
                && TextUtils.equals(originatingCity, this.originatingCity)
                && TextUtils.equals(destinationProvince, this.destinationProvince)
                && TextUtils.equals(destinationCity, this.destinationCity)
        ) {
            return
        }
        this.state = state

        // A time range is kept only when both ends are given; a start with an empty end clears
        // both, so no half range is sent.
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            this.startTime = ""
            this.endTime = ""
        } else {
            this.startTime = startTime
            this.endTime = endTime
        }

        this.timeFlag = timeFlag
        this.orderCode = orderCode
        this.originatingProvince = originatingProvince
        this.originatingCity = originatingCity
        this.destinationProvince = destinationProvince
        this.destinationCity = destinationCity
        requestList(1, refreshRequestCode)
    }

    /**
     * Follows the same unchanged check and range rule as filterByCondition, but only for time and
     * order code; area and state stay as they are.
     */
    fun filterByTime(timeFlag: String,
                     startTime: String,
                     endTime: String,
                     orderCode: String) {
        if (TextUtils.equals(timeFlag, this.timeFlag)
                && TextUtils.equals(startTime, this.startTime)
                && TextUtils.equals(endTime, this.endTime)
                && TextUtils.equals(orderCode, this.orderCode)) {
            return
        }
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            this.startTime = ""
            this.endTime = ""
        } else {
            this.startTime = startTime
            this.endTime = endTime
        }
        this.timeFlag = timeFlag
        this.orderCode = orderCode
        requestList(1, refreshRequestCode)
    }

    /**
     * 外调更新
     */
    fun setState(state: Int) {
        // Only stores the value; it is carried by the next request that something else starts.
        this.state = state
    }

    /**
     * 外调更新
     */
    fun setStateAndReload(state: Int) {
        this.state = state
        requestList(1, refreshRequestCode)
    }

    /**
     * 外调更新
     */
    fun setType(type: Int) {
        this.type = type
    }

    /**
     * 外调更新
     */
    fun setTimeRange(timeFlag: String, startTime: String, endTime: String) {
        // Unlike filterByTime, this stores the values as given, with no unchanged check and no
        // clearing of a half range, and it always reloads.
        this.timeFlag = timeFlag
        this.startTime = startTime
        this.endTime = endTime
        requestList(1, refreshRequestCode)
    }

    private fun loadNextPage() {
        // Does nothing until a first list response exists.
        val localBiddingBean = grabbingBean ?: return

        // Pages available = ceil(currTotal / PAGE_SIZE), and 1.0 forces floating-point division.
        // With currTotal 45 and a page size of 20 that gives 3 pages: from page 2, page 3 is
        // requested; from page 3, the footer shows the end.
        if (pageIndex < Math.ceil(1.0 * localBiddingBean.currTotal / Ids.PAGE_SIZE)) {
            // pageIndex advances before the call; if the call fails, error steps it back.
            requestList(++pageIndex, loadMoreRequestCode)
        } else {
            adapter!!.loadMoreModule.loadMoreEnd(false)
        }
    }

    private fun createEmptyView(): View {
        // The view is inflated against the RecyclerView for layout params but not attached,
        // because the adapter places it through setEmptyView. A tap on it retries page 1 as a
        // refresh.
        val emptyView = layoutInflater.inflate(R.layout.empty_view, view?.findViewById<ViewGroup>(R.id.Y0), false)
        emptyView.setOnClickListener {
            requestList(1, refreshRequestCode)
        }
        return emptyView
    }

    private fun createErrorView(): View {
        val errorView = layoutInflater.inflate(R.layout.error_view, view?.findViewById<ViewGroup>(R.id.Y0), false)
        errorView.setOnClickListener {
            requestList(1, refreshRequestCode)
        }
        return errorView
    }


    /**
     * Type 0 appends "4", type 1 appends "5", and any other type appends state; for example, type
     * 2 with state 3 gives the base name plus "3".
     */
    override fun getPageName(): String {
        var tag: String?
        tag = if(type == 0){
            super.getPageName() + "4"
        }else if(type == 1){
            super.getPageName() + "5"
        }else{
            super.getPageName() + state
        }

        return tag
    }

    override fun getViewId2(): Int {
        // The guard keeps repeat calls from registering twice. Because the subscriber is sticky,
        // registering also delivers the last sticky String event, if one exists.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return R.layout.common_recycleview
    }

    override fun error(requestCode: Int, result: Base) {
        super.error(requestCode, result)
        // The server msg is preferred and desc is the fallback; when both are null, no toast is
        // shown.
        if (result.msg != null) {
            toast(result.msg)
        } else if (result.desc != null) {
            toast(result.desc)
        }

        // Each request code undoes its own UI state. A failed load-more steps pageIndex back, so a
        // tap on the failed footer asks for the same page again, while a failed refresh or init
        // shows the error view, which retries page 1 when tapped.
        if (requestCode == loadMoreRequestCode) {
            pageIndex--
            adapter!!.loadMoreModule.loadMoreFail()
        } else if (requestCode == refreshRequestCode) {
            // Stops the spinner only when the layout actually contains the swipe view.
            if (view?.findViewById<SwipeRefreshLayout>(R.id.y1) != null) {
                view?.findViewById<SwipeRefreshLayout>(R.id.y1)?.isRefreshing = false
            }
            adapter!!.setEmptyView(createErrorView())
        } else if (requestCode == initRequestCode) {
            adapter!!.setEmptyView(createErrorView())
        }
    }

    override fun initData() {
        // The first load uses initRequestCode, so a failure shows the error view and success
        // replaces the list without touching the refresh spinner.
        requestList(1, initRequestCode)
    }

    override fun initListener() {
        // Uses the adapter created in initView; if this ran first, the !! calls would throw.
        requireView().findViewById<SwipeRefreshLayout>(R.id.y1).setColorSchemeResources(R.color.main_color)
        requireView().findViewById<SwipeRefreshLayout>(R.id.y1).setOnRefreshListener {
            pageIndex = 1
            requestList(1, refreshRequestCode)
        }

        adapter!!.loadMoreModule.setOnLoadMoreListener {
            loadNextPage()
        }
        // With auto load off, reaching the end of the list does not fetch by itself; the load-more
        // footer has to trigger loadNextPage.
        adapter!!.loadMoreModule.isAutoLoadMore = false

        // Only A1 taps reach the child listener; taps anywhere else on the row go to the item
        // listener set below, which opens the detail.
        adapter!!.addChildClickViewIds(R.id.A1)
        adapter!!.setOnItemChildClickListener(OnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.A1) {
                var tipDialog: BaseDialog
                // Type 0 offers joining with a quote and type 1 offers confirming the deal; both
                // build a dialog that is shown after the when. Any other type opens the detail
                // instead.
                when (type) {
                    0 -> {
                        // Entries in state 7 ignore the button.
                        if (bidList[position].state == 7) {
                            return@OnItemChildClickListener
                        }
                        if (!PersonHelper.isAuthorized()) {
                            toast("没有参与权限")
                            return@OnItemChildClickListener
                        }
                        // Kept in a field so the listener callbacks can read its inputs and
                        // dismiss it.
                        ruleDialog = InputRuleDialog(activity as Activity, "确认参与投标？请输入报价", "取消", "确认")
                        ruleDialog.parseRule(bidList[position].freightFormula)
                        tipDialog = ruleDialog.setTipSureListener(object : InputRuleDialog.TipSureListener {
                            override fun onCancel() {
                                ruleDialog.dismiss()
                            }

                            override fun onSure() {
                                // The bid is sent only when every rule input is filled, and
                                // dismiss is called only after sending.
                                if (!ruleDialog.hasEmptyInput()) {
                                    CommonApi.getInstance().companyBidding(getTokens(), bidList[position].tenderCode, ruleDialog.getRuleText(), this@BiddingFragment, joinSuccessCode)
                                    ruleDialog.dismiss()
                                } else {
                                    toast("请输入报价")
                                }
                            }
                        })
                    }
                    1 -> {
                        // Only state 6 can be confirmed; state 2 shows a notice instead, and every
                        // other state ignores the tap.
                        if (bidList[position].state == 2) {
                            TipDialog(activity, "货主公司已确认成交!", "", "确认").show()
                            return@OnItemChildClickListener
                        } else if (bidList[position].state != 6) {
                            return@OnItemChildClickListener
                        }
                        if (!PersonHelper.isAuthorized()) {
                            toast("没有确认权限")
                            return@OnItemChildClickListener
                        }
                        tipDialog = TipDialog(activity, "成交规则为：" + bidList[position].dealFreightFormula + "，是否确认成交？", "不成交", "成交", "货主确认成交！").setSureListener(object : TipDialog.TipSureListener {
                            override fun onCancel() {
                                // Both buttons send sureBiddingPrice: rejecting sends 3 with
                                // dealFailCode and accepting sends 1 with dealDoneCode, so success
                                // shows the matching message.
                                CommonApi.getInstance().sureBiddingPrice(getTokens(), bidList[position].tenderCode, "", SharedPreferencesWraper.getCompanyId().toString(), 3, this@BiddingFragment, dealFailCode)
                            }

                            override fun onSure() {
                                CommonApi.getInstance().sureBiddingPrice(getTokens(), bidList[position].tenderCode, "", SharedPreferencesWraper.getCompanyId().toString(), 1, this@BiddingFragment, dealDoneCode)
                            }
                        })
                    }
                    else -> {
                        openDetail(position)
                        return@OnItemChildClickListener
                    }
                }
                tipDialog.show()
            } else {
                return@OnItemChildClickListener
            }
        })
        adapter!!.setOnItemClickListener(OnItemClickListener { adapter, view, position -> openDetail(position) })
    }

    override fun initView() {
        adapter = BiddingItemAdapter(R.layout.item_fragment_bidding, type)
        requireView().findViewById<RecyclerView>(R.id.Y0).setAdapter(adapter)
        requireView().findViewById<RecyclerView>(R.id.Y0).setLayoutManager(LinearLayoutManager(activity))
    }

    override fun onDestroy() {
        // Both listeners are removed here so that no reload reaches a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        NetWorkConnectStatusManager.getInstance().removeListener(this)
        super.onDestroy()
    }

    /**
     * The names listed below reload page 1 with initRequestCode, and other strings are ignored.
     * Every registered BiddingFragment reacts, so an event posted from one list refreshes the
     * others as well.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onHandleEvent(event: String) {
        if (TextUtils.isEmpty(event)) {
            return
        }
        when (event) {
            "Bidding_Huozhu_Sure", "Bidding_Huozhu_Cancel", "Bidding_Huozhu_Delete", "Bidding_Join_Success", "Bidding_Fabu_Success" -> {
                pageIndex = 1
                requestList(this.pageIndex, initRequestCode)
            }
            else -> {

            }
        }
    }

    override fun onNetWorkConnected() {
        // Reconnecting reloads only a list that has nothing yet; a filled list is left as it is.
        if (grabbingBean == null || grabbingBean!!.currTotal == 0) {
            pageIndex = 1
            requestList(this.pageIndex, refreshRequestCode)
        }
    }

    override fun onNetWorkDisconnected() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        NetWorkConnectStatusManager.getInstance().addListener(this)
    }

    /**
     * Init and refresh replace bidList and load-more appends to it. Action codes show their
     * message and then fall through to the page-1 reload at the end, while unknown codes return.
     */
    override fun success(requestCode: Int, base: Base) {
        if (requestCode == initRequestCode) {
            grabbingBean = base as GrabbingBean
            bidList.clear()
            // An empty page leaves bidList cleared and sets the empty view, which retries when
            // tapped.
            if (grabbingBean!!.data != null && grabbingBean!!.data.size > 0) {
                bidList.addAll(grabbingBean!!.data)
            } else {
                adapter!!.setEmptyView(createEmptyView())
            }
            adapter?.setList(bidList)
            return
        } else if (requestCode == refreshRequestCode) {
            grabbingBean = base as GrabbingBean?
            bidList.clear()
            if (grabbingBean!!.data != null && grabbingBean!!.data.size > 0) {
                bidList.addAll(grabbingBean!!.data)
            } else {
                adapter!!.setEmptyView(createEmptyView())
            }
            if (view?.findViewById<SwipeRefreshLayout>(R.id.y1) != null) {
                view?.findViewById<SwipeRefreshLayout>(R.id.y1)?.isRefreshing = false
            }
            // Recreates the adapter if it is missing, so setList has a target.
            if (adapter == null) {
                adapter = BiddingItemAdapter(R.layout.item_fragment_bidding, type)
                requireView().findViewById<RecyclerView>(R.id.Y0).setAdapter(adapter)
            }
            adapter!!.setList(bidList)
            return
        } else if (requestCode == loadMoreRequestCode) {
            grabbingBean = base as GrabbingBean?
            if (grabbingBean!!.data != null && grabbingBean!!.data.size > 0) {
                bidList.addAll(grabbingBean!!.data)
            }
            if (adapter == null) {
                adapter = BiddingItemAdapter(R.layout.item_fragment_bidding, type)
                requireView().findViewById<RecyclerView>(R.id.Y0).setAdapter(adapter)
            }
            adapter!!.setList(bidList)
            adapter!!.loadMoreModule.loadMoreComplete()
            return
        } else if (requestCode == joinSuccessCode) {
            toast("参与投标成功，请移步到“我的投标”中查看")
            // The post also reaches this fragment and any other registered lists, each of which
            // reloads page 1.
            EventBus.getDefault().post("Bidding_Join_Success")
        } else if (requestCode == dealDoneCode) {
            TipDialog(activity, "已成交。", "", "确认").show()
        } else if (requestCode == dealFailCode) {
            TipDialog(activity, "未成交，请重新联系货主公司确认。", "", "确认").show()
        } else {
            return
        }
        // Only the action codes reach this point; page 1 is reloaded so the entry shows its new
        // state.
        pageIndex = 1
        requestList(this.pageIndex, refreshRequestCode)
    }
}
