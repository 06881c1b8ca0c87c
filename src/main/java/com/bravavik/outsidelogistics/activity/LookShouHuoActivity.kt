/*
 * Lists the payments collected on delivery for one waybill, with LookPhotoActivity's viewer for
 * their photos. initView reads the waybill number from the intent and sets up the list. initData
 * calls lookDaiShouFear with it, and success replaces the adapter's rows when the reply matches
 * getData. Errors toast the server's message.
 */
package com.bravavik.outsidelogistics.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.bean.waybillCode.DaiShouKuanBean
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.baselibrary.widget.MyNavigationBar
import com.bravavik.outsidelogistics.LookPhotoActivity
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.adapter.DaiShouAdapter

/**
 * 代收货款：the payments collected on delivery of a waybill, with their photos.
 */
class LookShouHuoActivity : LookPhotoActivity<Base>() {
    private lateinit var adapter: DaiShouAdapter
    /**
     * Request code given to lookDaiShouFear and checked in success.
     */
    private val getData = 234
    private var yundannumber: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_look_detail_layout
    }

    override fun initView() {
        // A missing extra gives an empty waybill number, which is still requested.
        yundannumber = intent.getStringExtra("yundannumber") ?: ""
        findViewById<MyNavigationBar>(R.id.navigation_bar).setBackIcon(R.mipmap.whiteback)
        findViewById<MyNavigationBar>(R.id.navigation_bar).setTitle("代收货款")
        adapter = DaiShouAdapter(R.layout.item_dai_shou)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
    }

    override fun initData() {
        CommonApi.getInstance(applicationContext).lookDaiShouFear(yundannumber, this, getData)
    }

    override fun success(type: Int, base: Base?) {
        if (type == getData) {
            // setList replaces, never appends, so the list always mirrors the latest reply.
            adapter.setList((base as DaiShouKuanBean).data)
        }
    }

    override fun error(type: Int, base: Base) {
        super.error(type, base)
        // msg first, then desc; if both are null, return skips the toast.
        toast(base.msg ?: base.desc ?: return)
    }
}
