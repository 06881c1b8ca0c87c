/*
 * Shows the receipt photos of one waybill in a list, with LookPhotoActivity's viewer for enlarging
 * them. initView reads the waybill number from the intent and sets up the list. initData requests
 * the receipts for that number, and success fills the adapter when the reply carries getData.
 * Failures show the server's message.
 */
package com.bravavik.outsidelogistics.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.bean.waybillCode.HuiDanBean
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.baselibrary.widget.MyNavigationBar
import com.bravavik.outsidelogistics.LookPhotoActivity
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.adapter.HuiDanAdapter

/**
 * 回单：the receipt photos of a waybill, a tap shows one large.
 */
class LookHuiDanActivity : LookPhotoActivity<Base>() {
    private lateinit var adapter: HuiDanAdapter
    /**
     * Request code passed with lookReceipt and checked in success.
     */
    private val getData = 234
    private var yundannumber: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_look_detail_layout
    }

    override fun initView() {
        // A missing extra becomes an empty number, which is still sent to the server.
        yundannumber = intent.getStringExtra("yundannumber") ?: ""
        findViewById<MyNavigationBar>(R.id.navigation_bar).setBackIcon(R.mipmap.whiteback)
        findViewById<MyNavigationBar>(R.id.navigation_bar).setTitle("回单")
        adapter = HuiDanAdapter(R.layout.item_dai_shou)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
    }

    override fun initData() {
        CommonApi.getInstance(applicationContext).lookReceipt(yundannumber, this, getData)
    }

    override fun success(type: Int, base: Base?) {
        if (type == getData) {
            // setList replaces the rows rather than appending, so a repeated reply does not
            // duplicate them.
            adapter.setList((base as HuiDanBean).data)
        }
    }

    override fun error(type: Int, base: Base) {
        super.error(type, base)
        // Shows msg, else desc; when both are null the elvis return leaves without a toast, after
        // the base handling has run.
        toast(base.msg ?: base.desc ?: return)
    }
}
