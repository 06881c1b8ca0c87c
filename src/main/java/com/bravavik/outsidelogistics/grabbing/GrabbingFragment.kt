/*
 * Shows a refreshable, paged list of grab orders for one state value and opens a driver page when
 * a row is tapped. Every query goes through requestGrabbingList, which cancels the pending call
 * and tags the new one with a request code. That code tells success and error whether the call was
 * the first load, a refresh or a further page. Filters, the page number and the last response live
 * in fields shared by these paths. Reloads come from a swipe, filter changes, sticky EventBus
 * strings, and a network reconnect while no results are held; the EventBus and network listeners
 * are added during setup and removed in onDestroy.
 */
package com.bravavik.outsidelogistics.grabbing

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
import com.google.gson.Gson
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.bean.grabbingandbidding.GrabbingBean
import com.bravavik.baselibrary.bean.grabbingandbidding.GrabbingRequestBean
import com.bravavik.baselibrary.constant.Ids
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.baselibrary.net.CommonObserver
import com.bravavik.baselibrary.service.NetWorkConnectStatusManager
import com.bravavik.baselibrary.utils.LogUtils
import com.bravavik.baselibrary.utils.RepeatClickFilterUtil
import com.bravavik.outsidelogistics.BaseFragment
import com.bravavik.outsidelogistics.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.ceil

/**
 * 抢单
 */
class GrabbingFragment : BaseFragment<Base>, NetWorkConnectStatusManager.NetWorkConnectStatusListener {
    /**
     * Set in initView and, if still null, by success; the other methods use !! on it.
     */
    private var itemAdapter: GrabbingItemAdapter? = null

    //筛选条件
    private var timeFlag: String? = null
    /**
     * Holds the last response of any kind. loadNextPage reads its currTotal to decide whether
     * another page exists, and onNetWorkConnected reads it to decide whether to skip reloading.
     */
    private var grabbingBean: GrabbingBean? = null
    /**
     * Handle of the request in flight, cancelled before each new one so only the latest query
     * reports back.
     */
    private var queryObserver: CommonObserver<*>? = null

    //请求码
    private val initRequestCode = 10//初始化
    private val refreshRequestCode = 11//刷新
    private val loadMoreRequestCode = 12//上拉加载更多
    /**
     * Page last requested; every reload resets it to 1, and error moves it back when a further
     * page fails.
     */
    private var pageIndex = 1//当前页数
    private var startTime = ""
    private var endTime = ""
    private var orderCode = ""
    /**
     * Rows currently shown. Click positions index into this list, so it must stay in step with
     * what the adapter holds.
     */
    private val dataList: MutableList<GrabbingBean.DataBean> = ArrayList()
    /**
     * Sent as the request's state and appended to the page name; changing it does not reload
     * anything by itself.
     */
    private var state = 0

    constructor():super(){

    }
    constructor( state: Int):super(){
        this.state=state
    }

    /**
     * Pages are counted as currTotal divided by Ids.PAGE_SIZE, rounded up, and the division uses a
     * double so the last partial page counts. With a page size of 10 and currTotal 45 that is 5,
     * so pages 2 to 5 are fetched before loadMoreEnd. Nothing happens until a first response
     * exists.
     */
    private fun loadNextPage() {
        if (grabbingBean != null) {
            if (pageIndex < ceil(grabbingBean!!.currTotal * 1.0 / Ids.PAGE_SIZE)) {
                requestGrabbingList(++pageIndex, loadMoreRequestCode)
            } else {
                itemAdapter!!.loadMoreModule.loadMoreEnd(false)
            }
        }
    }

    //空数据页面
    private val notDataView: View
        get() {
            // Inflated fresh on each read, with the list as parent only for layout parameters;
            // tapping it reloads page 1 as a refresh.
            val emptyView = layoutInflater.inflate(R.layout.layout_not_data, view?.findViewById<ViewGroup>(R.id.recycler_view), false)
            emptyView.setOnClickListener { requestGrabbingList(1, refreshRequestCode) }
            return emptyView
        }

    //数据返回错误提示页面
    private val errorView: View
        get() {
            val errorTipView = layoutInflater.inflate(R.layout.layout_error, view?.findViewById<ViewGroup>(R.id.recycler_view), false)
            errorTipView.setOnClickListener { requestGrabbingList(1, refreshRequestCode) }
            return errorTipView
        }

    //只有抢单列表
    private fun requestGrabbingList(pageNumber: Int, requestCode: Int) {
        // The earlier call is cancelled before a new one starts, and with no host activity nothing
        // is sent.
        if (queryObserver != null) queryObserver!!.cancel()
        if (activity == null) return
        val queryGrabbingRequestBean = GrabbingRequestBean()
        queryGrabbingRequestBean.token = getTokens()
        queryGrabbingRequestBean.timeFlag = timeFlag
        queryGrabbingRequestBean.startTime = startTime
        queryGrabbingRequestBean.endTime = endTime
        // The order code comes from the host, which must be a GrabbingActivity or the cast throws.
        queryGrabbingRequestBean.grabOrderCode = (activity as GrabbingActivity<*>).getOrderCode()
        queryGrabbingRequestBean.startPage = pageNumber
        queryGrabbingRequestBean.status = 0
        queryGrabbingRequestBean.state = state
        LogUtils.i("==================>", Gson().toJson(queryGrabbingRequestBean))
        // This fragment receives the answer through success or error, together with requestCode.
        queryObserver = CommonApi.getInstance(
            requireActivity().applicationContext
        ).queryGrabbingList(queryGrabbingRequestBean, this, requestCode)
    }

    //跳转司机列表页面
    private fun openDriverActivity(position: Int) {
        //防止多次点击
        if (RepeatClickFilterUtil.isFastClick()) {
            return
        }
        val intent = Intent(
            activity,
            GrabbingDriverActivity::class.java
        )
        intent.putExtra("orderNumber", dataList[position].grabOrderCode)
        intent.putExtra("pickupCity", dataList[position].pickupCity)
        intent.putExtra("unloadCity", dataList[position].unloadCity)
        intent.putExtra("allocationTime", dataList[position].allocationTime)
        intent.putExtra("appTime", dataList[position].appTime)
        intent.putExtra("state", dataList[position].state)
        // The goods summary uses only the first item, as name,count件, and adds ... when there are
        // more items; with no goods the extra is not set.
        if (dataList[position].goods.size == 1) {
            intent.putExtra(
                "goods",
                "" + dataList[position].goods[0].name + "," + dataList[position].goods[0].num + "件"
            )
        } else if (dataList[position].goods.size > 1) {
            intent.putExtra(
                "goods",
                "" + dataList[position].goods[0].name + "," + dataList[position].goods[0].num + "件..."
            )
        }
        intent.putExtra("remarks", dataList[position].remarks)
        startActivity(intent)
    }

    //更新筛选条件
    fun updateFilter(
        timeFlag: String,
        startTime: String,
        endTime: String,
        orderCode: String
    ) {
        // Reloads only when at least one of the four values differs from the stored ones. Times
        // are kept only as a pair: if either one is empty, both are stored as empty.
        if (!(TextUtils.equals(
                timeFlag,
                this.timeFlag
            ) && TextUtils.equals(startTime, this.startTime) && TextUtils.equals(
                endTime,
                this.endTime
            ) && TextUtils.equals(orderCode, this.orderCode))
        ) {
            //时间改变则刷新数据
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                this.startTime = startTime
                this.endTime = endTime
            } else {
                this.startTime = ""
                this.endTime = ""
            }
            this.orderCode = orderCode
            this.timeFlag = timeFlag
            pageIndex = 1
            requestGrabbingList(1, refreshRequestCode)
        }
    }

    fun setState(state: Int) {
        this.state = state
    }

    //更新筛选条件
    fun updateTimeFilter(
        timeFlag: String,
        startTime: String,
        endTime: String
    ) {
        // Unlike updateFilter, this always reloads, stores the times even when they are empty, and
        // leaves orderCode as it was.
        this.timeFlag = timeFlag
        this.startTime = startTime
        this.endTime = endTime
        pageIndex = 1
        requestGrabbingList(1, refreshRequestCode)
    }

    override fun getPageName(): String {
        // Suffixing state gives each instance of this fragment its own page name.
        return super.getPageName() + state
    }

    override fun getViewId2(): Int {
        // Registration happens here behind an isRegistered guard, since EventBus rejects
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return R.layout.layout_fragment_grabbing
    }

    /**
     * msg is shown in preference to desc.
     */
    override fun error(requestCode: Int, t: Base) {
        super.error(requestCode, t)
        if (t.msg != null) {
            toast(t.msg)
        } else if (t.desc != null) {
            toast(t.desc)
        }
        // A failed page keeps the current rows and steps pageIndex back, so a retry asks for the
        // same page. Failed init or refresh shows the error view, which retries on click.
        if (requestCode == loadMoreRequestCode) {
            pageIndex--
            itemAdapter!!.loadMoreModule.loadMoreFail()
        } else if (requestCode == refreshRequestCode) {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isRefreshing = false
            itemAdapter!!.setEmptyView(errorView)
        } else if (requestCode == initRequestCode) {
            itemAdapter!!.setEmptyView(errorView)
        }
    }

    /**
     * pageIndex is still 1 on first use, so this loads the first page.
     */
    override fun initData() {
        requestGrabbingList(pageIndex, initRequestCode)
    }

    override fun initListener() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)!!.setColorSchemeResources(R.color.theme_color)
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)!!.setOnRefreshListener {
            pageIndex = 1
            requestGrabbingList(1, refreshRequestCode)
        }
        itemAdapter!!.loadMoreModule.setOnLoadMoreListener { loadNextPage() }
        // The load-more listener is attached, but with isEnableLoadMore set to false the adapter
        // does not trigger it.
        itemAdapter!!.loadMoreModule.isEnableLoadMore = false
        itemAdapter!!.addChildClickViewIds(R.id.detail)
        itemAdapter!!.setOnItemChildClickListener(OnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.detail) {
                openDriverActivity(position)
            }
        })
        // Tapping a row or its detail view opens the same driver page for that position.
        itemAdapter!!.setOnItemClickListener(OnItemClickListener { adapter, view, position -> openDriverActivity(position) })
    }

    override fun initView() {
        itemAdapter = GrabbingItemAdapter(R.layout.item_grabbing_home1)
        view?.findViewById<RecyclerView>(R.id.recycler_view)!!.setAdapter(itemAdapter)
        view?.findViewById<RecyclerView>(R.id.recycler_view)!!.setLayoutManager(LinearLayoutManager(activity))
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        NetWorkConnectStatusManager.getInstance().removeListener(this)
        super.onDestroy()
    }

    /**
     * Because the subscription is sticky, the most recent posted string is also delivered right
     * after registration. The four order events reload page 1 under initRequestCode, so the swipe
     * indicator is left alone; other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onHandleEvent(event: String) {
        if (TextUtils.isEmpty(event)) {
            return
        }
        when (event) {
            "Grabbing_Fabu_Success", "Grabbing_Huozhu_Sure", "Grabbing_Huozhu_Cancel", "Grabbing_Huozhu_Delete" -> {
                pageIndex = 1
                requestGrabbingList(1, initRequestCode)
            }
            else -> {}
        }
    }

    /**
     * Reloads only when no response has arrived yet or the last one reported currTotal 0.
     */
    override fun onNetWorkConnected() {
        if (grabbingBean != null) {
            if (grabbingBean!!.currTotal != 0) return
        }
        pageIndex = 1
        requestGrabbingList(1, refreshRequestCode)
    }

    override fun onNetWorkDisconnected() {}
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        NetWorkConnectStatusManager.getInstance().addListener(this)
    }

    /**
     * The first load and a refresh replace dataList and show the empty view when no rows came
     * back, while a further page appends to it. In each case base is cast to GrabbingBean.
     */
    override fun success(requestCode: Int, base: Base) {
        if (requestCode == initRequestCode) {
            grabbingBean = base as GrabbingBean
            dataList.clear()
            if (grabbingBean != null && grabbingBean!!.data != null && grabbingBean!!.data.size > 0) {
                dataList.addAll(grabbingBean!!.data)
            } else {
                itemAdapter!!.setEmptyView(notDataView)
            }
            itemAdapter?.setList(dataList)
        } else if (requestCode == refreshRequestCode) {
            grabbingBean = base as GrabbingBean
            dataList.clear()
            if (grabbingBean != null && grabbingBean!!.data != null && grabbingBean!!.data.size > 0) {
                dataList.addAll(grabbingBean!!.data)
            } else {
                itemAdapter!!.setEmptyView(notDataView)
            }
            view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isRefreshing = false
            if(itemAdapter==null){
                itemAdapter = GrabbingItemAdapter(R.layout.item_grabbing_home1)
                view?.findViewById<RecyclerView>(R.id.recycler_view)!!.adapter = itemAdapter
            }
            itemAdapter!!.setList(dataList)

        } else if (requestCode == loadMoreRequestCode) {
            grabbingBean = base as GrabbingBean
            if (grabbingBean!!.data != null && grabbingBean!!.data.size > 0) {
                dataList.addAll(grabbingBean!!.data)
            }
            if(itemAdapter==null){
                itemAdapter = GrabbingItemAdapter(R.layout.item_grabbing_home1)
                view?.findViewById<RecyclerView>(R.id.recycler_view)!!.adapter = itemAdapter
            }
            itemAdapter!!.setList(dataList)
            // loadMoreComplete re-arms the load-more trigger for the next page; loadNextPage marks
            // the last page through loadMoreEnd.
            itemAdapter!!.loadMoreModule.loadMoreComplete()
        }
    }
}
