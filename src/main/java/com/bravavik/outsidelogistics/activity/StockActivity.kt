/*
 * Shows a searchable, paged list of stock cargo from the server, lets the user check rows, and
 * opens a web view for the chosen items. Every request goes through getListData with a type code,
 * and success and error dispatch on that code: the first query and a refresh replace the list,
 * while load more appends a page. The callbacks share startIndex, the data list the adapter shows,
 * and checkedPositions, which holds indexes into data and is cleared whenever data is replaced.
 * Search, pull-to-refresh, tapping the empty or error view, and a network reconnect all reset
 * startIndex to 1 and issue a refresh.
 */
package com.bravavik.outsidelogistics.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ruffian.library.widget.REditText
import com.ruffian.library.widget.RTextView
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.bean.stock.StockBean
import com.bravavik.baselibrary.bean.stock.StockViewBean
import com.bravavik.baselibrary.constant.Ids
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.baselibrary.net.CommonObserver
import com.bravavik.baselibrary.service.NetWorkConnectStatusManager
import com.bravavik.baselibrary.utils.CommonUtils
import com.bravavik.baselibrary.utils.RepeatClickFilterUtil
import com.bravavik.outsidelogistics.LookPhotoActivity
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.adapter.StockAdapter

import kotlin.math.ceil

class StockActivity : LookPhotoActivity<Base>(), NetWorkConnectStatusManager.NetWorkConnectStatusListener {

    /**
     * 类型参数
     */
    private val queryListCode = 10
    /**
     * refreshCode also stops the swipe spinner; loadMoreCode appends to data instead of clearing
     * it.
     */
    private val refreshCode = 11
    private val loadMoreCode = 12

    // 起始页码
    private var startIndex = 1
    /**
     * Last response received. Its currTotal drives the count label, the page limit in loadMore and
     * the reconnect retry, and null means nothing has loaded yet.
     */
    private var stockBean: StockBean? = null
    /**
     * Rows backing the adapter. The item callbacks write each row's isChecked and isOpen here, so
     * those flags survive later setList calls.
     */
    private val data = ArrayList<StockBean.DataBean>()
    private var adapter : StockAdapter? = null
    /**
     * Indexes into data of checked rows, in the order they were checked. They no longer match once
     * data is replaced, so every replacing branch clears this list too.
     */
    private val checkedPositions: ArrayList<Int> = ArrayList()

    /**
     * Kept so that getListData can cancel the previous list request before it starts another.
     */
    private var frontObserver: CommonObserver<*>? = null

    override fun getLayoutId(): Int {
        return 2131558459
    }

    override fun initView() {
        findViewById<REditText>(R.id.D).hint = "请输入货物名称"
        findViewById<ImageView>(R.id.Q).visibility = View.GONE
        findViewById<TextView>(R.id.E2).text = "已导入货物数：0"
        // Removed again in onDestroy; onNetWorkConnected retries the list only if nothing useful
        // was loaded.
        NetWorkConnectStatusManager.getInstance().addListener(this)
        adapter = StockAdapter()
        adapter!!.setOnItemClickListener(object : StockAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, isChecked: Boolean) {
                if (isChecked) {
                    data[position].isChecked = true
                    checkedPositions.add(position)
                } else {
                    data[position].isChecked = false
                    // Removes the entries equal to position. The bound check is needed because
                    // removeAt shrinks the list while the loop range was fixed at the start.
                    for (i in 0 .. checkedPositions.size-1){
                        if (i <= checkedPositions.size-1) {
                            if (checkedPositions[i] == position) {
                                checkedPositions.removeAt(i)
                            }
                        }
                    }
                }
                // Updates the select-all label and icon, and toasts the checked count after every
                // toggle.
                changeChooseAll()
            }

            override fun onItemOpen(position: Int, isOpen: Boolean) {
                // Stored on the row so the expanded state is kept when the adapter rebinds it.
                data[position].isOpen = isOpen
            }
        })
        findViewById<RecyclerView>(R.id.Y0).apply {
            adapter = this@StockActivity.adapter
            layoutManager = LinearLayoutManager(this@StockActivity)
        }
    }

    override fun getStatusBarColor(): Int {
        return 2131099804
    }

    override fun initData() {
        getListData(startIndex, queryListCode)
    }

    @SuppressLint("SetTextI18n")
    override fun success(code: Int, base: Base?) {
        // Only the query and refresh branches fall through to the shared setList at the end. The
        // load-more branch appends, sets the list and completes the footer itself, then returns
        // early.
        when (code) {
            queryListCode -> {
                stockBean = base as StockBean
                data.clear()
                checkedPositions.clear()
                // currTotal is the total count reported by the server, not the size of this page.
                // For example, a 10-row page of 45 total items shows 45.
                if (stockBean != null && stockBean!!.data != null && stockBean!!.data.size > 0) {
                    findViewById<TextView>(R.id.E2).text = "已导入货物数：" + stockBean!!.currTotal
                    data.addAll(stockBean!!.data)
                } else {
                    findViewById<TextView>(R.id.E2).text = "已导入货物数：0"
                    adapter!!.setEmptyView(getEmptyDataView())
                }
                if (adapter == null) return
            }
            loadMoreCode -> {
                stockBean = base as StockBean
                // An empty page appends nothing, but the footer is still marked complete.
                if (stockBean!!.data != null && stockBean!!.data.size > 0) {
                    data.addAll(stockBean!!.data)
                }
                if (adapter == null) {
                    adapter = StockAdapter()
                    findViewById<RecyclerView>(R.id.Y0).adapter = adapter
                }
                adapter!!.setList(data)
                adapter!!.loadMoreModule.loadMoreComplete()
                return
            }
            refreshCode -> {
                stockBean = base as StockBean
                data.clear()
                checkedPositions.clear()
                if (stockBean != null && stockBean!!.data != null && stockBean!!.data.size > 0) {
                    findViewById<TextView>(R.id.E2).text = "已导入货物数：" + stockBean!!.currTotal
                    data.addAll(stockBean!!.data)
                } else {
                    findViewById<TextView>(R.id.E2).text = "已导入货物数：0"
                    adapter!!.setEmptyView(getEmptyDataView())
                }
                // Stops the pull-to-refresh spinner whether the refresh came from a swipe, a
                // search, a tap on the empty or error view, or a reconnect.
                findViewById<SwipeRefreshLayout>(R.id.y1)?.isRefreshing = false
                if (adapter == null) {
                    adapter = StockAdapter()
                    findViewById<RecyclerView>(R.id.Y0).adapter = adapter
                }
            }
            else -> return
        }
        // Hands the adapter the same data list object that the callbacks mutate.
        adapter!!.setList(data)
    }

    /**
     * A new view is inflated on each failure. Tapping it restarts from page 1 as a refresh.
     */
    private fun getErrorView(): View {
        val view: View =
            layoutInflater.inflate(2131558499, findViewById<RecyclerView>(R.id.Y0), false)
        view.setOnClickListener {
            startIndex = 1
            getListData(startIndex, refreshCode)
        }
        return view
    }

    /**
     * Has the same tap-to-retry behaviour as the error view.
     */
    private fun getEmptyDataView(): View {
        val view: View =
            layoutInflater.inflate(2131558498, findViewById<RecyclerView>(R.id.Y0), false)
        view.setOnClickListener {
            startIndex = 1
            getListData(startIndex, refreshCode)
        }
        return view
    }

    override fun error(code: Int, base: Base) {
        super.error(code, base)
        // msg is preferred over desc; if both are null, no toast is shown.
        if (base.msg != null) {
            toast(base.msg)
        } else if (base.desc != null) {
            toast(base.desc)
        }
        when (code) {
            // A failed first load or refresh shows the tappable error view, so the user can retry
            // from page 1.
            queryListCode -> adapter!!.setEmptyView(getErrorView())
            refreshCode -> {
                findViewById<SwipeRefreshLayout>(R.id.y1)?.isRefreshing = false
                adapter!!.setEmptyView(getErrorView())
            }
            // A failed page keeps the rows already loaded and is asked for again on the next
            // load-more; only the load-more footer changes.
            loadMoreCode -> {
                startIndex--
                adapter!!.loadMoreModule.loadMoreFail()
            }
        }
    }

    /**
     * 查询列表数据
     *
     * @param startIndex 起始页码
     * @param code       请求类型
     */
    private fun getListData(startIndex: Int, code: Int) {
        // Only one list request is tracked at a time, and the previous one is cancelled first.
        frontObserver?.cancel()
        // The activity is the callback, and code is passed back to success or error. The current
        // search text filters the list and may be empty.
        frontObserver = CommonApi.getInstance(applicationContext)
            .queryCargoList(tokens, getGoodsName(), startIndex, this, code)
    }

    private fun getGoodsName(): String {
        return findViewById<REditText>(R.id.D).text.toString()
    }

    override fun onDestroy() {
        // Unregistered before super so the manager stops calling back into a destroyed activity.
        NetWorkConnectStatusManager.getInstance().removeListener(this)
        super.onDestroy()
    }

    override fun onNetWorkConnected() {
        // Retries only when nothing has loaded or the last result had zero items, so a reconnect
        // leaves a loaded list alone.
        if (stockBean == null || stockBean!!.currTotal == 0) {
            startIndex = 1
            getListData(startIndex, refreshCode)
        }
    }

    override fun onNetWorkDisconnected() {}

    private fun loadMore() {
        if (stockBean != null) {
            // startIndex is the last page fetched. If PAGE_SIZE were 10 and currTotal 45, ceil
            // gives 5 pages, so pages 2 to 5 are requested and the footer shows the end after page
            // 5.
            if (startIndex < ceil(stockBean!!.currTotal * 1.0 / Ids.PAGE_SIZE)) {
                // Pre-increment makes the stored index match the page requested; error rolls it
                // back on failure.
                getListData(++startIndex, loadMoreCode)
            } else {
                adapter!!.loadMoreModule.loadMoreEnd()
            }
        }
    }

    override fun initListener() {
        //搜索查询
        findViewById<REditText>(R.id.D).setOnEditorActionListener { _, actionId, _ ->
            //处理完成后的执行逻辑
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // An empty search is refused with a toast and focus on the box, and false leaves
                // the action unhandled.
                if (TextUtils.isEmpty(getGoodsName())) {
                    findViewById<REditText>(R.id.D).requestFocus()
                    toast("请输入货物名称")
                    return@setOnEditorActionListener false
                } else {
                    startIndex = 1
                    getListData(startIndex, refreshCode)
                    CommonUtils.hideKeyboard(this)
                    findViewById<REditText>(R.id.D).clearFocus()
                }
            }

            // Reports the search action as handled; any other editor action is left to the system.
            actionId == EditorInfo.IME_ACTION_SEARCH
        }

        // 查看视图
        findViewById<RTextView>(R.id.H3).setOnClickListener {
            // isFastClick filters repeated taps.
            if (RepeatClickFilterUtil.isFastClick() || adapter == null){
                return@setOnClickListener
            }
            if (data.size == 0){
                toast("暂无数据")
                return@setOnClickListener
            }
            val adapter = adapter!!
            // The first tap only enters edit mode and shows the selection bar. A later tap opens
            // the web view for the checked rows.
            if (!adapter.isEditMode){
                adapter.isEditMode = true
                adapter.notifyDataSetChanged()
                findViewById<LinearLayout>(R.id.g0).visibility = View.VISIBLE
            }else{
                if (checkedPositions.size == 0){
                    toast("请选择要查看的视图")
                    return@setOnClickListener
                }
                val stockViewBean = StockViewBean()
                stockViewBean.cargoInfo = ArrayList()
                // Rows are sent in the order they were checked, each with its cargoId and
                // cargoCode.
                for (i in 0 .. checkedPositions.size-1){
                    stockViewBean.cargoInfo.add(StockViewBean.DataBean(data[checkedPositions[i]].cargoId, data[checkedPositions[i]].cargoCode))
                }
                stockViewBean.token = tokens
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("title", "库存视图")
                intent.putExtra("data", stockViewBean)
                startActivity(intent)
            }
        }

        // 退出选择
        findViewById<TextView>(R.id.G1).setOnClickListener {
            if (adapter == null){
                return@setOnClickListener
            }
            // Leaves edit mode and clears every check, both on the rows and in checkedPositions.
            findViewById<LinearLayout>(R.id.g0).visibility = View.GONE
            adapter!!.isEditMode = false
            for (i in 0 .. data.size-1){
                data[i].isChecked = false
            }
            adapter!!.notifyDataSetChanged()
            checkedPositions.clear()
        }

        // 全选 / 取消全选
        findViewById<RTextView>(R.id.V1).setOnClickListener {
            if (adapter == null){
                return@setOnClickListener
            }
            val adapter = adapter!!
            // The button's own text decides the direction, so it must match the strings that
            // changeChooseAll sets.
            if (findViewById<RTextView>(R.id.V1).text == "全选") {
                for (i in 0 .. data.size-1){
                    data[i].isChecked = true
                }
                adapter.notifyDataSetChanged()
                checkedPositions.clear()
                if (data.size > 0) {
                    for (i in 0 .. data.size-1){
                        // Adds every index from 0 to data.size - 1, so the two sizes match and
                        // changeChooseAll shows the cancel label.
                        checkedPositions.add(i)
                    }
                }
            }
            else{
                var i = 0
                while (i < data.size) {
                    data[i].isChecked = false
                    i++
                }
                adapter.notifyDataSetChanged()
                checkedPositions.clear()
            }
            // With an empty list both sizes are 0, so the label also switches to 取消全选.
            changeChooseAll()
        }

        // 下拉刷新
        findViewById<SwipeRefreshLayout>(R.id.y1).setColorSchemeResources(2131099804)
        findViewById<SwipeRefreshLayout>(R.id.y1).setOnRefreshListener {
            startIndex = 1
            getListData(startIndex, refreshCode)
        }

        // The adapter!! calls here rely on initView having created the adapter already.
        adapter!!.loadMoreModule.setOnLoadMoreListener { loadMore() }
        adapter!!.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        adapter!!.addChildClickViewIds(R.id.cg)
        // A tap on the cg child opens the web view for that single row, with the title built from
        // its cargo name.
        adapter!!.setOnItemChildClickListener { _, view: View, position: Int ->
            when (view.id) {
                R.id.cg -> {
                    val stockViewBean = StockViewBean()
                    stockViewBean.cargoInfo = ArrayList()
                    stockViewBean.cargoInfo.add(StockViewBean.DataBean(data[position].cargoId, data[position].cargoCode))
                    stockViewBean.token = tokens
                    val intent = Intent(this, WebViewActivity::class.java)
                    intent.putExtra("title", data[position].cargoName+"视图")
                    intent.putExtra("data", stockViewBean)
                    startActivity(intent)
                }
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun changeChooseAll() {
        // Compares counts, not contents. For example, 3 checked out of 3 rows switches to the
        // cancel-all icon and label.
        if (checkedPositions.size == data.size) {
            findViewById<RTextView>(R.id.V1).helper.setIconNormal(resources.getDrawable(2131230826))
            findViewById<RTextView>(R.id.V1).text = "取消全选"
        } else {
            findViewById<RTextView>(R.id.V1).helper.setIconNormal(resources.getDrawable(2131230827))
            findViewById<RTextView>(R.id.V1).text = "全选"
        }
        toast("选中个数为：" + checkedPositions.size)
    }

}
