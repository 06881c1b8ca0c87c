/*
 * Settings screen that shows the app's version name and opens password editing. Its logout
 * overwrites the stored token, opens the login screen and finishes itself. It sends no CommonApi
 * requests, so success has nothing to handle.
 */
package com.bravavik.outsidelogistics.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.widget.TextView

import com.ruffian.library.widget.RTextView
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.utils.RepeatClickFilterUtil
import com.bravavik.baselibrary.widget.MyNavigationBar
import com.bravavik.outsidelogistics.BaseActivity
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.push.JEventUtils
import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper

class SettingActivity : BaseActivity<Base>() {
    override fun getLayoutId(): Int {
        return 2131558456
    }

    override fun initData() {
        try {
            // Looks up this app's own package; on failure the catch only logs, and the version
            // field keeps what the layout set.
            val info = packageManager.getPackageInfo(
                this.applicationInfo.packageName, 0
            )
            findViewById<RTextView>(R.id.G3).setText(info!!.versionName)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    override fun initListener() {
        findViewById<RTextView>(R.id.O2).setOnClickListener {
            if (RepeatClickFilterUtil.isFastClick())
                return@setOnClickListener
            JEventUtils.onCountEvent(this, "COMPANY-GRZX03")
            startActivity(Intent(this,EditPassWordActivity::class.java))
        }
        findViewById<TextView>(R.id.q2).setOnClickListener {
           if (RepeatClickFilterUtil.isFastClick())
                return@setOnClickListener
            JEventUtils.onCountEvent(this, "COMPANY-GRZX04")
            // The token is overwritten before LoginActivity starts, and finish removes this screen
            // so back does not return to it.
            SharedPreferencesWraper.setToken("")
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
    }

    override fun initView() {
        findViewById<MyNavigationBar>(R.id.K0).setBackIcon(2131230806)
    }

    override fun success(code: Int, data: Base?) {

    }
}
