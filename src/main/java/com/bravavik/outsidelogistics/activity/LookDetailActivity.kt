/*
 * Shows the list returned by lookWayException for yundannumber in a RecyclerView backed by
 * YiChangAdapter. initView reads the extra and wires the adapter, and initData fires the request
 * tagged getData. success either replaces the list or shows an empty view, while error shows an
 * error view. Both placeholder views call initData again when tapped, so they act as retry
 * buttons.
 */
package com.bravavik.outsidelogistics.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.bean.waybillCode.YiChangBean
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.baselibrary.widget.MyNavigationBar
import com.bravavik.outsidelogistics.LookPhotoActivity
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.adapter.YiChangAdapter

/**
 * 异常详情界面
 */
class LookDetailActivity : LookPhotoActivity<Base>() {
    private lateinit var adapter: YiChangAdapter
    private lateinit var bean: YiChangBean
    private val getData = 234
    private var yundannumber: String = ""
    private val list: MutableList<YiChangBean.DataBean> = ArrayList()
    private fun getEmptyDataView(): View {
        // Passing attachToRoot false leaves the view unattached, so it can be handed to the
        // adapter.
        val view: View = layoutInflater.inflate(R.layout.empty_view, findViewById<RecyclerView>(R.id.recycler_view), false)
        view.setOnClickListener { v -> initData() }
        return view
    }

    private fun getErrorView(): View {
        val view: View = layoutInflater.inflate(R.layout.error_view, findViewById<RecyclerView>(R.id.recycler_view), false)
        view.setOnClickListener { v -> initData() }
        return view
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_look_detail_layout
    }

    override fun initData() {
        // Uses whatever yundannumber holds at call time: the extra read in initView, or the empty
        // string before that.
        CommonApi.getInstance(applicationContext).lookWayException(yundannumber, this, getData)
    }

    override fun initView() {
        yundannumber = intent.getStringExtra("yundannumber") ?: ""
        findViewById<MyNavigationBar>(R.id.navigation_bar).setBackIcon(R.mipmap.whiteback)
        adapter = YiChangAdapter(R.layout.item_yichng_layout)
        findViewById<RecyclerView>(R.id.recycler_view).setAdapter(adapter)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
    }

    override fun error(type: Int, base: Base) {
        super.error(type, base)
        if (type == getData) {
            adapter.setEmptyView(getErrorView())
        }
    }

    override fun success(type: Int, base: Base?) {
        if (type == getData) {
            // The cast assumes the getData reply is a YiChangBean.
            bean = base as YiChangBean
            if (bean.data.isNotEmpty()) {
                // Clearing first keeps a retry from appending duplicates of rows already shown.
                list.clear()
                list.addAll(bean.data)
                adapter.setList(list)
            } else {
                adapter.setEmptyView(getEmptyDataView())
            }
        }
    }
}
