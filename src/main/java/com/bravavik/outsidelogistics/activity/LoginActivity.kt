/*
 * Signs a user in with phone and password, and can also request an SMS code through a button shown
 * only before the first successful login. Clicks from the three buttons go to onClick, which
 * ignores rapid taps, logs a JEventUtils event and validates input before calling CommonApi with
 * either getSmsCode or loginCode. For a login, success stores the token, flags and phone in
 * SharedPreferencesWraper and Ids.TOKEN_STR, then opens MainActivity. For an SMS reply it starts a
 * countdown on the code button.
 */
package com.bravavik.outsidelogistics.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import cn.jpush.android.api.JPushInterface
import com.ruffian.library.widget.REditText
import com.ruffian.library.widget.RTextView
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.base.MyApplication
import com.bravavik.baselibrary.bean.info.LoginBean
import com.bravavik.baselibrary.constant.Ids
import com.bravavik.baselibrary.dialog.EnvironmentDialog
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.baselibrary.utils.CountDownTimerUtils
import com.bravavik.baselibrary.utils.RepeatClickFilterUtil
import com.bravavik.baselibrary.utils.StringUtils
import com.bravavik.outsidelogistics.BaseActivity
import com.bravavik.outsidelogistics.MainActivity
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.push.JEventUtils
import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper

/**
 * 登录界面
 */
class LoginActivity<T : Base> : BaseActivity<T>(), View.OnClickListener {
    private var loginCode = 300
    private val getSmsCode = 234
    override fun getLayoutId(): Int {
        return R.layout.activity_login_layout
    }

    override fun initData() {
        // setFirstLogin(false) in success hides the code button on later launches.
        if (SharedPreferencesWraper.isFirstLogin()) {
            findViewById<View>(R.id.tv_get_code).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.tv_get_code).visibility = View.GONE
        }
        // Prefills the last phone that logged in successfully, as saved in success.
        val phone = SharedPreferencesWraper.getPhone()
        if (!TextUtils.isEmpty(phone)) {
            findViewById<REditText>(R.id.edt_phone).setText(phone)
        }
    }

    override fun initListener() {
        findViewById<View>(R.id.tv_get_code).setOnClickListener(this)
        findViewById<View>(R.id.tv_login).setOnClickListener(this)
        findViewById<View>(R.id.tv_forget_password).setOnClickListener(this)
        // Returning true consumes the long press, so no ordinary click also fires.
        findViewById<View>(R.id.tv_environment).setOnLongClickListener { v: View? ->
            EnvironmentDialog(this@LoginActivity).show()
            true
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Back also closes the app's other activities through MyApplication.finishActivities,
        // after super has handled this one.
        MyApplication.finishActivities()
    }

    override fun initView() {}
    override fun onClick(view: View?) {
        when (view?.id) {
            // 获取验证码
            2131362766 -> {
                if (RepeatClickFilterUtil.isFastClick()) {
                    return
                }
                JEventUtils.onCountEvent(this@LoginActivity, "COMPANY-DL03")
                val phone = findViewById<REditText>(R.id.edt_phone).text.toString()
                if (TextUtils.isEmpty(phone)) {
                    toast("请输入手机号")
                    return
                }
                // Only the SMS request is guarded by the format check; the login branch below
                // checks emptiness only.
                if (StringUtils.isMatch(phone)) {
                    CommonApi.getInstance(applicationContext).verificationCode(phone, this, getSmsCode)
                } else {
                    toast("手机号格式不正确")
                }
            }
            // 忘记密码
            2131362694 -> {
                if (RepeatClickFilterUtil.isFastClick()) {
                    return
                }
                JEventUtils.onCountEvent(this@LoginActivity, "COMPANY-DL02")
                val intent = Intent(this, ForgetPasswordActivity::class.java)
                startActivity(intent)
            }
            // 登录
            2131362708 -> {
                if (RepeatClickFilterUtil.isFastClick()) {
                    return
                }
                JEventUtils.onCountEvent(this@LoginActivity, "COMPANY-DL01")
                val phone = findViewById<REditText>(R.id.edt_phone).text.toString()
                val password = findViewById<REditText>(R.id.edt_password).text.toString()
                if (TextUtils.isEmpty(phone)) {
                    toast("请输入手机号")
                    return
                }
                if (TextUtils.isEmpty(password)) {
                    toast("请输入密码")
                    return
                }
                // The password is sent as typed, with no format check, and the reply is matched by
                // loginCode.
                CommonApi.getInstance(applicationContext).queryUserList(phone, password, "1", "", this, loginCode, true)
            }
        }
    }

    override fun error(type: Int, base: T) {
        super.error(type, base)
        // Falls back to desc only when msg is null, so an empty msg still wins and yields an empty
        // toast.
        var msg = base.msg
        if (msg == null) {
            msg = base.desc
        }
        toast(msg)
    }

    override fun success(type: Int, base: T) {
        if (type == loginCode) {
            // The cast assumes the login reply is a LoginBean; any other type throws here.
            val loginBean = base as LoginBean
            // With null or empty data the method does nothing, so the user stays on this screen
            // with no message.
            if (loginBean.data != null && loginBean.data.size > 0) {
                SharedPreferencesWraper.setToken(loginBean.data[0].token)
                // The first entry's token goes both to preferences and to Ids.TOKEN_STR, so both
                // hold the same value after login.
                Ids.TOKEN_STR = loginBean.data[0].token
                SharedPreferencesWraper.setUFlag(loginBean.data[0].uFlag)
                SharedPreferencesWraper.setFlag(loginBean.data[0].flag)
                SharedPreferencesWraper.setFirstLogin(false)
                SharedPreferencesWraper.setPhone(findViewById<REditText>(R.id.edt_phone).text.toString())
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                // The push alias is the phone as typed, sent with sequence 0 after MainActivity
                // has been started.
                JPushInterface.setAlias(applicationContext, 0, findViewById<REditText>(R.id.edt_phone).text.toString())
                finish()
            }
        } else if (type == getSmsCode) {
            toast(base.msg)
            // Unlike the other countdowns, CountDownTimerUtils takes no context, only the button
            // and the same 60000 and 1000.
            CountDownTimerUtils(findViewById<RTextView>(R.id.tv_get_code), 60000, 1000).start()
        }
    }
}
