/*
 * Pages through the account's messages with one loader, load(page), shared by the first load,
 * pull-to-refresh and the scroll to the end. loading stops a scroll from sending a second request
 * while one is out. success takes the page number and total from the reply, works out the page
 * count, and either replaces the list or appends to it. success and error both clear loading and
 * the refresh spinner.
 */
package com.bravavik.outsidelogistics.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.bean.info.MessageBean
import com.bravavik.baselibrary.constant.Ids
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.outsidelogistics.BaseActivity
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.adapter.MessageItemAdapter

/**
 * 消息: the messages of the account, a page at a time; the next page loads when the list is
 * scrolled to its end, and a pull reloads from the first.
 */
class MessageActivity : BaseActivity<Base>() {
    private val requestCode = 1
    private val adapter = MessageItemAdapter(R.layout.item_message)
    /**
     * page is the last page received and pages the page count; both start at 1, so no further page
     * is asked for before the first reply.
     */
    private var page = 1
    private var pages = 1
    private var loading = false

    override fun getLayoutId(): Int {
        return R.layout.activity_message
    }

    override fun initView() {
        val list = findViewById<RecyclerView>(R.id.rv_message)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false once the list cannot move further down; on page
                // 2 of 3 this asks for page 3.
                if (!recyclerView.canScrollVertically(1) && !loading && page < pages) {
                    load(page + 1)
                }
            }
        })
        // A pull asks for page 1, whose reply replaces the list.
        findViewById<SwipeRefreshLayout>(R.id.refresh_message).setOnRefreshListener { load(1) }
    }

    override fun initData() {
        load(1)
    }

    private fun load(page: Int) {
        // Set before the request so scroll events while it is out send no other.
        loading = true
        CommonApi.getInstance().homeMessage(getTokens(), page, this, requestCode)
    }

    override fun success(successCode: Int, bean: Base) {
        loading = false
        findViewById<SwipeRefreshLayout>(R.id.refresh_message).isRefreshing = false
        val messages = bean as MessageBean
        // Taken from the reply, not from the request, so the next scroll asks for the page after
        // the one actually received.
        page = messages.currPage
        // Ceiling division of currTotal by Ids.PAGE_SIZE: for a page size of 10, 25 messages give
        // 34/10 = 3 pages, 30 give 39/10 = 3, and 0 give 0.
        pages = (messages.currTotal + Ids.PAGE_SIZE - 1) / Ids.PAGE_SIZE
        // Page 1 or below replaces the list, so a refresh drops older rows; later pages append.
        if (page <= 1) {
            adapter.setList(messages.data)
        } else {
            adapter.addData(messages.data)
        }
    }

    override fun error(errorCode: Int, bean: Base) {
        super.error(errorCode, bean)
        loading = false
        findViewById<SwipeRefreshLayout>(R.id.refresh_message).isRefreshing = false
        // Falls back to desc, then to an empty string, when msg is null or empty.
        toast(if (bean.msg.isNullOrEmpty()) bean.desc ?: "" else bean.msg)
    }
}
