/*
 * Loads and shows the refusal record of one waybill. initView takes the waybill number from the
 * intent, and initData requests the record with lookRefuseFreight. success writes the reason,
 * description and handling opinion into their TextViews, and the time when one is set.
 */
package com.bravavik.outsidelogistics.activity

import android.widget.TextView
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.bean.waybillCode.RefuseDetailBean
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.baselibrary.utils.DateUtils
import com.bravavik.baselibrary.widget.MyNavigationBar
import com.bravavik.outsidelogistics.BaseActivity
import com.bravavik.outsidelogistics.R

/**
 * 拒收详情：why the receiver refused a waybill, as JuShouActivity submitted it.
 */
class LookJuShouDetailActivity : BaseActivity<Base>() {
    /**
     * Request code sent with lookRefuseFreight and matched in success.
     */
    private val getData = 234
    private var yundannumber: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_look_jushou_detail
    }

    override fun initView() {
        // A missing extra leaves an empty number, which is still sent.
        yundannumber = intent.getStringExtra("yundannumber") ?: ""
        findViewById<MyNavigationBar>(R.id.navigation_bar).setBackIcon(R.mipmap.whiteback)
    }

    override fun initData() {
        CommonApi.getInstance(applicationContext).lookRefuseFreight(yundannumber, this, getData)
    }

    override fun success(type: Int, base: Base?) {
        if (type == getData) {
            val data = (base as RefuseDetailBean).data
            findViewById<TextView>(R.id.tv_refuse_reason).text = data.antiReason
            findViewById<TextView>(R.id.tv_refuse_description).text = data.antiDescription
            findViewById<TextView>(R.id.tv_processing_opinion).text = data.antiSolve
            // Only a positive antiTime is formatted; 0 leaves the time field as the layout has it.
            if (data.antiTime > 0) {
                findViewById<TextView>(R.id.tv_refuse_time).text = DateUtils.getDefaultDate(data.antiTime)
            }
        }
    }

    override fun error(type: Int, base: Base) {
        super.error(type, base)
        // Toasts msg, falling back to desc; with neither it returns silently after super.error.
        toast(base.msg ?: base.desc ?: return)
    }
}
