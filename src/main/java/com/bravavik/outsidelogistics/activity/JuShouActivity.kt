/*
 * Collects a rejection for the order named by yundannumber and submits it. A picker built in
 * initData offers three fixed reasons and writes the chosen one into tv_refuse_reason. The submit
 * button reads that text plus two free-text fields, requires all three, and calls
 * refuseOrderFreight tagged with getCode. On success the activity returns result code 100 with
 * extra type = 1 to its caller and closes.
 */
package com.bravavik.outsidelogistics.activity

import android.content.Intent
import android.text.TextUtils
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.baselibrary.widget.MyNavigationBar
import com.bravavik.outsidelogistics.BaseActivity
import com.bravavik.outsidelogistics.R

/**
 * 拒收原因
 */
class JuShouActivity : BaseActivity<Base>() {
    private val getCode = 234
    private var yundannumber = ""
    private lateinit var pvOptions: OptionsPickerView<String>
    /**
     * Backs the picker; its order must match the indices the select listener receives, so options1
     * = 0 yields the first entry added below.
     */
    private var list: MutableList<String> = ArrayList()
    override fun getLayoutId(): Int {
        return R.layout.activity_jushou_layout
    }

    override fun initData() {
        // 拒收原因选择器
        pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
            findViewById<TextView>(R.id.tv_refuse_reason).text = list[options1]
        }) //点击确定按钮响应事件
            .setSubmitColor(resources.getColor(R.color.colorBlackF4))
            .setCancelColor(resources.getColor(R.color.color1097e0))
            .setContentTextSize(16)
            .setLineSpacingMultiplier(2f)
            .build<String>()
        // Filled after the builder runs, which works because the listener reads list only when a
        // choice is confirmed.
        list.add("货损")
        list.add("货差")
        list.add("其他")
        // Always true here, since three items were just added.
        if (list.size > 0) {
            pvOptions.setPicker(list)
        }
    }

    override fun initListener() {
        super.initListener()
        findViewById<LinearLayout>(R.id.ll_refuse_reason).setOnClickListener { v -> pvOptions.show() }
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            // The reason comes from the view's text rather than a stored index, so any non-blank
            // text there passes the first check.
            val refuseReason = findViewById<TextView>(R.id.tv_refuse_reason).text.toString().trim()
            val refuseDescription = findViewById<EditText>(R.id.edt_refuse_description).text.toString().trim()
            val processingOpinion = findViewById<EditText>(R.id.edt_processing_opinion).text.toString().trim()
            if (TextUtils.isEmpty(refuseReason)) {
                toast("请选择拒收原因")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(refuseDescription)) {
                toast("请填写拒收描述")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(processingOpinion)) {
                toast("请填写处理意见")
                return@setOnClickListener
            }
            // tokens is inherited from BaseActivity; yundannumber is empty if the launching intent
            // carried no such extra.
            CommonApi.getInstance(applicationContext).refuseOrderFreight(tokens, refuseReason, refuseDescription, processingOpinion, yundannumber, this, getCode, true)
        }
    }

    override fun initView() {
        findViewById<MyNavigationBar>(R.id.navigation_bar).setBackIcon(R.mipmap.whiteback)
        yundannumber = intent.getStringExtra("yundannumber") ?: ""
    }

    override fun error(type: Int, base: Base) {
        super.error(type, base)
        if (base.msg != null) {
            toast(base.msg)
        }
    }

    override fun success(type: Int, base: Base?) {
        if (type == getCode) {
            if (base?.msg != null) {
                toast(base.msg)
            }
            val intent = Intent()
            intent.putExtra("type", 1)
            // Callers can read code 100 and type 1 to learn that the rejection went through; error
            // never sets a result.
            setResult(100, intent)
            finish()
        }
    }
}
