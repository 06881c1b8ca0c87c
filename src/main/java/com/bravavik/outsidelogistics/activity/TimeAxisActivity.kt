/*
 * Shows a waybill's status timeline as a vertical list. initData picks one of three CommonApi
 * endpoints from the "type" extra, and all three report under the same request code. success then
 * marks the first and last entries and maps each entry's Chinese title to a drawable. It swaps the
 * newest (first) entry's icon for its highlighted "_current" variant before handing the list to
 * the adapter. initView must have created the adapter before success runs, because success writes
 * to it.
 */
package com.bravavik.outsidelogistics.activity

import androidx.recyclerview.widget.LinearLayoutManager

import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.bean.waybillCode.TimeZhouBean
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.outsidelogistics.BaseActivity
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.adapter.TimeStatesAdapter
import kotlinx.android.synthetic.main.activity_time_axis.*

class TimeAxisActivity : BaseActivity<Base>() {
    // Created in initView and given the finished list in success; it renders one item_time_status
    // row per timeline entry.
    private lateinit var statesAdapter: TimeStatesAdapter
    // Selects the endpoint in initData: 0 is the plain freight lookup, 1 the bidding timeline, 2
    // the grab-order timeline.
    private var type = 0

    // One request code serves all three endpoints, so success handles every response the same way
    // whatever type was used.
    private val timeAxisCode = 242

    // Holds the entries of the latest response; success replaces it by reference each time rather
    // than appending.
    private var listStatusData = mutableListOf<TimeZhouBean.DataBean>()

    // Toasts the server's msg, falling back to desc; when both are null it returns after the base
    // handling and shows nothing.
    override fun error(what: Int, t: Base) {
        super.error(what, t)
        val msg = t.msg ?: t.desc ?: return
        toast(msg)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_time_axis
    }

    override fun initData() {
        /**
         * 运单ID
         */
        val waybillid = intent.getStringExtra("yundannumber")
        // Any type other than 0, 1 or 2 sends no request, so the list stays empty.
        type = intent.getIntExtra("type", 0)
        if (type == 0)
            // Only the type 0 lookup is sent without getTokens(); types 1 and 2 pass the login
            // token first.
            CommonApi.getInstance().lookFrightInfo(waybillid, this, timeAxisCode)
        else if (type == 1) {
            CommonApi.getInstance().biddingTimerShaft(getTokens(), waybillid, this, timeAxisCode)
        } else if (type == 2) {
            CommonApi.getInstance().garbOrderTimerShaft(getTokens(), waybillid, this, timeAxisCode)
        }
    }

    override fun initView() {
        navigationBar.setBackIcon(R.drawable.icon_back)
        statesAdapter = TimeStatesAdapter(R.layout.item_time_status)
        recyclerView.adapter = statesAdapter
        recyclerView.layoutManager = LinearLayoutManager(this)

    }

    override fun success(what: Int, response: Base?) {
        when (what) {
            timeAxisCode -> {
                listStatusData.clear()
                // The cast assumes every response under timeAxisCode is a TimeZhouBean, which
                // holds because all three calls use this code.
                listStatusData = (response as TimeZhouBean).data
                // A one-entry list has index 0 equal to size - 1, so that entry is marked both
                // first and last.
                for (i in listStatusData.indices) {
                    if (i == 0)
                        listStatusData[i].first = true
                    if (i == listStatusData.size - 1)
                        listStatusData[i].last = true

                    // Titles not listed here leave the bean's existing icon untouched; both "成交"
                    // titles share icon_combine and both "撤销" titles share icon_revoke.
                    when (listStatusData[i].title) {
                        "抢单已发布" -> listStatusData[i].icon = R.drawable.icon_load
                        "抢单已成交" -> listStatusData[i].icon = R.drawable.icon_combine
                        "抢单已撤销" -> listStatusData[i].icon = R.drawable.icon_revoke
                        "招标已发布" -> listStatusData[i].icon = R.drawable.icon_tender_publish
                        "招标已成交" -> listStatusData[i].icon = R.drawable.icon_combine
                        "招标已撤销" -> listStatusData[i].icon = R.drawable.icon_revoke
                        "订单已导入" -> listStatusData[i].icon = R.drawable.icon_yundanyidadru
                        "产生附加费用" -> listStatusData[i].icon = R.drawable.icon_cost
                        "运单已发布" -> listStatusData[i].icon = R.drawable.icon_yundan_dispatched
                        "运单已发货" -> listStatusData[i].icon = R.drawable.icon_fahuo
                        "代收货款" -> listStatusData[i].icon = R.drawable.icon_pay
                        "回单拍照" -> listStatusData[i].icon = R.drawable.icon_return
                        "运单异常" -> listStatusData[i].icon = R.drawable.icon_yichang
                        "运单拒收" -> listStatusData[i].icon = R.drawable.icon_jushou
                        "运单收货" -> listStatusData[i].icon = R.drawable.icon_shouhuo
                    }

                }
                // 第一项使用高亮图标
                if (listStatusData.size >= 1) {
                    listStatusData[0].first = true
                    // Only the first entry gets a highlighted icon, e.g. a first title of "运单已发货"
                    // maps to icon_fahuo above and then becomes icon_fahuo_current here;
                    // icon_shouhuo has no "_current" case and stays plain.
                    when (listStatusData[0].icon) {
                        R.drawable.icon_tender_publish -> listStatusData[0].icon =
                            R.drawable.icon_tender_publish_current//招标已发布
                        R.drawable.icon_pay -> listStatusData[0].icon = R.drawable.icon_pay_current//代收货款
                        R.drawable.icon_combine -> listStatusData[0].icon = R.drawable.icon_combine_current//已成交
                        R.drawable.icon_yundan_dispatched -> listStatusData[0].icon =
                            R.drawable.icon_yundan_dispatched_current//运单已发布
                        R.drawable.icon_load -> listStatusData[0].icon = R.drawable.icon_load_current//抢单已发布
                        R.drawable.icon_return -> listStatusData[0].icon = R.drawable.icon_return_current//回单拍照
                        R.drawable.icon_yundanyidadru -> listStatusData[0].icon =
                            R.drawable.icon_yundanyidadru_current//订单已导入
                        R.drawable.icon_jushou -> listStatusData[0].icon = R.drawable.icon_jushou_current//运单拒收
                        R.drawable.icon_revoke -> listStatusData[0].icon = R.drawable.icon_revoke_current//已撤销
                        R.drawable.icon_fahuo -> listStatusData[0].icon = R.drawable.icon_fahuo_current//运单已发货
                        R.drawable.icon_yichang -> listStatusData[0].icon = R.drawable.icon_yichang_current//运单异常
                        R.drawable.icon_cost -> listStatusData[0].icon = R.drawable.icon_cost_current//产生附加费用
                    }
                }
                // The loop has already set last on the final entry; this guard re-marks it only
                // when there are at least two entries.
                if (listStatusData.size >= 2) {
                    listStatusData[listStatusData.size - 1].last = true
                }
                // Called only after all flags and icons are set, so the adapter never sees a
                // half-prepared list.
                statesAdapter.setList(listStatusData)

            }
        }
    }
}
