/*
 * Lets a user request a password-reset code for a phone number. The send button ignores rapid taps
 * and logs an event. It then checks that the number is non-empty and passes StringUtils.isMatch,
 * puts the number into the inherited confirmation dialog and shows it. upload() sends the
 * forgetPassword request tagged with forgetPasswordCode, and the reply comes back through success
 * or error.
 */
package com.bravavik.outsidelogistics.activity

import android.text.TextUtils
import com.ruffian.library.widget.REditText
import com.ruffian.library.widget.RTextView
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.baselibrary.utils.CountDownTimer
import com.bravavik.baselibrary.utils.RepeatClickFilterUtil
import com.bravavik.baselibrary.utils.StringUtils
import com.bravavik.baselibrary.widget.MyNavigationBar
import com.bravavik.outsidelogistics.BaseQueRenActivity
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.push.JEventUtils

/**
 * 忘记密码界面
 */
class ForgetPasswordActivity<T : Base> : BaseQueRenActivity<T>() {
    /**
     * Tags the forgetPassword request so that success reacts only to its reply.
     */
    private val forgetPasswordCode = 300
    override fun getLayoutId(): Int {
        return 2131558512
    }

    override fun initData() {}
    override val tiShi2: String
        get() = "忘记密码"

    override fun initListener() {
        super.initListener()
        findViewById<RTextView>(R.id.tv_send_code).setOnClickListener {
            if (RepeatClickFilterUtil.isFastClick()) {
                return@setOnClickListener
            }
            JEventUtils.onCountEvent(this@ForgetPasswordActivity, "COMPANY-WJMM")
            val phone = findViewById<REditText>(R.id.edt_phone).text.toString()
            if (TextUtils.isEmpty(phone)) {
                toast("请输入手机号")
                return@setOnClickListener
            }
            if (!StringUtils.isMatch(phone)) {
                toast("手机号格式不正确")
                return@setOnClickListener
            }
            setDialogTip("发送验证码到：$phone")
            sureDialog.show()
        }
    }

    override fun initView() {
        findViewById<MyNavigationBar>(R.id.navigation_bar).setBackIcon(R.mipmap.whiteback)
    }

    override fun upload() {
        // Reads the phone field again at send time instead of reusing the value checked in the
        // click listener.
        val phone = findViewById<REditText>(R.id.edt_phone).text.toString()
        CommonApi.getInstance(applicationContext).forgetPassword(phone, this, forgetPasswordCode)
    }

    override fun error(type: Int, base: T) {
        super.error(type, base)
        // Prefers desc over msg; when both are empty no toast is shown, though the base class
        // error has already run.
        if (!TextUtils.isEmpty(base.desc)) {
            toast(base.desc)
        } else if (!TextUtils.isEmpty(base.msg)) {
            toast(base.msg)
        }
    }

    override fun success(type: Int, base: T) {
        if (type == forgetPasswordCode) {
            toast(base.msg)
            // Starts the countdown on the send button only after the server accepts the request,
            // with the same 60000 and 1000 arguments LoginActivity gives its SMS countdown.
            CountDownTimer(this, findViewById<RTextView>(R.id.tv_send_code), 60000, 1000).start()
        }
    }
}
