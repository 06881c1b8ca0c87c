/*
 * Shows the surcharge items of one waybill, identified by the 'yundannumber' extra, in a list
 * filled from a single lookWayPay request. The reply arrives in success or error under getCode.
 * Data fills the adapter, while an empty reply or a failure shows a placeholder view, and tapping
 * either placeholder sends the request again.
 */
package com.bravavik.outsidelogistics.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.bean.waybillCode.FeiYongBean
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.outsidelogistics.LookPhotoActivity
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.adapter.FeiYongItemItemAdapter
import kotlinx.android.synthetic.main.activity_feiyong_detail.*

/**
 * 运单附加费用详情
 */
class FeiYongDetailActivity : LookPhotoActivity<Base>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_feiyong_detail
    }

    private lateinit var adapter: FeiYongItemItemAdapter
    private var yundannumber = ""

    override fun initView() {
        // A missing extra becomes an empty string, which is still sent to the server.
        yundannumber = intent.getStringExtra("yundannumber") ?: ""
        navigationBar.setBackIcon(R.mipmap.ic_blue_back)
        navigationBar.tv_title.setText("附加费用详情")

        adapter = FeiYongItemItemAdapter(R.layout.item_feiyong)
        rv_data.adapter = adapter
        rv_data.layoutManager = LinearLayoutManager(this)
    }

    override fun initData() {
        CommonApi.getInstance(applicationContext).lookWayPay(
            yundannumber,
            this,
            getCode
        )
    }

    // The only request code used here; both callbacks ignore any other.
    private val getCode = 23423

    override fun success(i: Int, t: Base?) {
        when (i) {
            getCode -> {

                var data = (t as FeiYongBean).data
                // Null or empty data shows the empty placeholder instead of the list.
                if (data != null && data.size > 0) {
                    adapter.setList(data.toMutableList())
                } else {
                    adapter.setEmptyView(getEmptyDataView())
                }

            }

        }
    }

    override fun error(i: Int, t: Base) {
        // Base handling runs before the error placeholder is set.
        super.error(i, t)
        when (i) {
            getCode -> {

                adapter.setEmptyView(getErrorView())
            }

        }
    }

    private fun getEmptyDataView(): View {
        val view: View = layoutInflater.inflate(
            R.layout.view_empty_data,
            rv_data, false
        )
        // Tapping the placeholder repeats the request through initData.
        view.setOnClickListener { initData() }
        return view
    }

    // 加载失败
    private fun getErrorView(): View {
        val view: View = layoutInflater.inflate(
            R.layout.view_error,
            rv_data, false
        )
        view.setOnClickListener { initData() }
        return view
    }
}
