/*
 * Shows a logistics company's profile: name, address, fleet size, four performance rates and three
 * document-submission states. initData displays the name passed in the intent straight away. It
 * then requests details from one of two CommonApi endpoints chosen by the "type" extra, and both
 * answer under one request code. success overwrites the name with the server's value and fills the
 * remaining fields. If the response has no metrics block, it falls back to zero placeholders.
 */
package com.bravavik.outsidelogistics.activity

import android.annotation.SuppressLint

import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.base.MyApplication
import com.bravavik.baselibrary.bean.yunlichi.ShowWuiuCompanyBean
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.baselibrary.utils.ScoreUtils
import com.bravavik.baselibrary.utils.StringUtils
import com.bravavik.outsidelogistics.BaseActivity
import com.bravavik.outsidelogistics.R
import kotlinx.android.synthetic.main.activity_wuliu_shang.*

class WuLiuShangActivity : BaseActivity<Base>() {
    // Shared by both endpoints, so success fills the screen the same way for either type.
    private val requestCode = 2342
    // Defaults to 1 both here and in initData when the extra is absent, giving the
    // lookWuLiuCompanyInfo endpoint.
    private var type = 1
    private var companyId = ""
    private var companyName = ""
    override fun getLayoutId() = R.layout.activity_wuliu_shang

    // Unlike the timeline screen, this handler toasts only msg and has no desc fallback; a null
    // msg shows nothing.
    override fun error(what: Int, t: Base) {
        super.error(what, t)
        val msg = t.msg
        if (msg != null) {
            toast(msg)
        }
    }

    override fun initData() {
        type = intent.getIntExtra("type", 1)
        // A missing id or name becomes an empty string rather than null, so the request and
        // setText always receive a value.
        companyId = intent.getStringExtra("id") ?: ""
        companyName = intent.getStringExtra("name") ?: ""
        setText(companyName, tv_name)
        // A type other than 1 or 2 sends no request, leaving only the intent's name on screen.
        if (type == 1) {
            CommonApi.getInstance(applicationContext).lookWuLiuCompanyInfo(companyId, this, requestCode)
        } else if (type == 2) {
            CommonApi.getInstance(applicationContext).queryCompanyInfo(companyId, this, requestCode)
        }
    }

    override fun initView() {
        navigationBar.setBackIcon(R.drawable.icon_back)

    }

    @SuppressLint("SetTextI18n")
    override fun success(what: Int, response: Base?) {
        if (what == requestCode) {
            val successInfo = response as ShowWuiuCompanyBean
            tv_name.text = successInfo.data.companyName
            ytv14.text = successInfo.data.address
            // The vehicle count is shown with a "辆" suffix.
            ytv18.text = successInfo.data.count.toString() + "辆"
            if (successInfo.data.data != null) {
                // Each metric is formatted by StringUtils.getStringFromDouble with 1 as its second
                // argument, and its text colour comes from ScoreUtils for the same value.
                ytv2.text = StringUtils.getStringFromDouble(successInfo.data.data.arrivalRate, 1) + "%"
                ytv2.setTextColor(ScoreUtils.getScoreColor(MyApplication.getContext(), successInfo.data.data.arrivalRate))
                ytv3.text = StringUtils.getStringFromDouble(successInfo.data.data.deliveryRate, 1) + "%"
                ytv3.setTextColor(ScoreUtils.getScoreColor(MyApplication.getContext(), successInfo.data.data.deliveryRate))
                ytv4.text = StringUtils.getStringFromDouble(successInfo.data.data.score, 1) + "分"
                ytv4.setTextColor(ScoreUtils.getScoreColor(MyApplication.getContext(), successInfo.data.data.score))
                ytv5.text = StringUtils.getStringFromDouble(successInfo.data.data.vehicleAverageLoadfactor, 1) + "%"
                ytv5.setTextColor(ScoreUtils.getScoreColor(MyApplication.getContext(), successInfo.data.data.vehicleAverageLoadfactor))
            } else {
                // The placeholders leave text colours as they were, and the score shows "0"
                // without the "分" suffix used when a score exists.
                ytv2.text = "0%"
                ytv3.text = "0%"
                ytv5.text = "0%"
                ytv4.text = "0"
            }
            // A flag of 0 means not submitted and any other value means submitted; ytv8 shows
            // qualFlag, ytv20 roadFlag and ytv17 dangerFlag.
            if (successInfo.data.qualFlag == 0) {
                ytv8.text = "未提交"
            } else {
                ytv8.text = "已提交"
            }

            if (successInfo.data.roadFlag == 0) {
                ytv20.text = "未提交"
            } else {
                ytv20.text = "已提交"
            }

            if (successInfo.data.dangerFlag == 0) {
                ytv17.text = "未提交"
            } else {
                ytv17.text = "已提交"
            }
        }
    }
}
