/*
 * Changes the login password in two stages. The save tap checks the old, new and confirm fields
 * and then only opens the inherited sureDialog, whose prompt is tiShi2. upload builds the request
 * from the old and new fields plus the phone number read in initData, tagged editCode. Success
 * shows the message and closes the screen; on error, desc is shown in preference to msg.
 */
package com.bravavik.outsidelogistics.activity

import android.text.TextUtils

import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.baselibrary.utils.RepeatClickFilterUtil
import com.bravavik.outsidelogistics.BaseQueRenActivity
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.push.JEventUtils
import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper
import kotlinx.android.synthetic.main.activity_editpassword.*

class EditPassWordActivity<T : Base> : BaseQueRenActivity<T>() {
    // Tag matched in success so only the password-update reply closes the screen.
    private val editCode = 32454
    private var phoneNumber = ""

    // Confirmation prompt text ("confirm the change?") supplied to the base class's dialog.
    override val tiShi2: String get() = "确认修改吗？"

    override fun getLayoutId(): Int {
        return R.layout.activity_editpassword
    }

    override fun initData() {
        // The stored phone number is sent with the update, so it must be saved before this screen
        // opens.
        phoneNumber = SharedPreferencesWraper.getPhone()
    }

    override fun initView() {
        navigation_bar.setBackIcon(R.mipmap.arrow)
    }

    override fun initListener() {
        tv_save.setOnClickListener{
            if (RepeatClickFilterUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The event is counted before validation, so failed attempts are counted too.
            JEventUtils.onCountEvent(this@EditPassWordActivity, "COMPANY-XGMM")
            val oldPass = et_old_password.text.toString()
            val newPass = et_new_password.text.toString()
            val queRenPass = et_confirm_password.text.toString()
            if (TextUtils.isEmpty(oldPass)) {
                toast("请输入旧密码")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(newPass)) {
                toast("请输入新密码")
                return@setOnClickListener
            } else if (newPass.length < 4) {
                toast("新登录密码不符合规范，请输入4-6位新密码")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(queRenPass)) {
                toast("请确认新密码")
                return@setOnClickListener
            }
            if (!TextUtils.equals(newPass, queRenPass)) {
                toast("两次输入的新密码不一致，请重新确认新密码")
                return@setOnClickListener
            }
            // No request is sent here; the request itself is built in upload.
            sureDialog.show()
        }
    }

    // The fields are read again here, so the values sent are whatever they hold when upload runs.
    override fun upload() {
        val newpass = et_new_password.text.toString()
        val oldpass = et_old_password.text.toString()
        CommonApi.getInstance(applicationContext).updatePassWord(oldpass, newpass, phoneNumber, this, editCode)
    }

    override fun success(code: Int, t: T) {
        if (code == editCode) {
            toast(t.msg)
            finish()
        }
    }

    override fun error(code: Int, error: T) {
        super.error(code, error)
        // desc wins over msg; if both are empty, no message is shown.
        if (!TextUtils.isEmpty(error.getDesc())) {
            toast(error.getDesc())
        } else if (!TextUtils.isEmpty(error.msg)) {
            toast(error.msg)
        }
    }
}
