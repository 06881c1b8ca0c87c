/*
 * Base for the app's screens. It applies the status bar style, inflates the subclass layout,
 * builds a progress dialog and caches the stored token, then calls initView, initData and
 * initListener in that order. BaseView callbacks map loading and finishLoading to that dialog and
 * send a 401 result to the login screen. On each start it can ask for storage permission, and
 * onRequestPermissionsResult then reports success through the registered callback, asks again, or
 * opens a tip dialog that leads to the app settings page. Page start and end go to JAnalytics on
 * resume and pause.
 */
package com.bravavik.outsidelogistics

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import cn.jiguang.analytics.android.api.JAnalyticsInterface
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.base.BaseView
import com.bravavik.baselibrary.base.CustomProgressDialog
import com.bravavik.baselibrary.constant.Ids
import com.bravavik.baselibrary.dialog.TipDialog
import com.bravavik.baselibrary.utils.PermissionUtil
import com.bravavik.baselibrary.utils.StatusBarUtil
import com.bravavik.baselibrary.utils.ToastUtil
import com.bravavik.outsidelogistics.activity.LoginActivity
import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper
import kotlin.jvm.JvmField

abstract class BaseActivity<T : Base> : AppCompatActivity(), BaseView<T> {

    /**
     * Set through setCallBack. Its PermissionSure runs only when every result in a permission
     * reply is granted.
     */
    private var callback: PermissionUtil.PermissionCallBack? = null

    private var dialog: CustomProgressDialog? = null
    private var tipDialog: TipDialog? = null

    /**
     * Read once in onCreate. getTokens falls back to it only when Ids.TOKEN_STR is empty.
     */
    private var token: String = ""

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initData()

    protected open fun initListener() {

    }

    @JvmField
    var needPermission = true//是否需要请求读写权限

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView. The dialog and token are set before initView, so subclass
        // init code can already call loading() and getTokens().
        setStatusBar()
        setContentView(getLayoutId())
        dialog = CustomProgressDialog(this, "加载中")
        dialog?.setCanceledOnTouchOutside(false)
        token = SharedPreferencesWraper.getToken()
        initView()
        initData()
        initListener()
    }

    private fun setStatusBar() {
        // Below Android 6 the status bar keeps whatever the theme sets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isUseFullScreenMode()) {
                StatusBarUtil.transparencyBar(this)
            } else {
                StatusBarUtil.setStatusBarColor(this, getStatusBarColor())
            }
            if (isUseBlackFontWithStatusBar()) {
                StatusBarUtil.setLightStatusBar(this, true, isUseFullScreenMode())
            }
        }
    }

    /**
     * 状态栏字体是否采用黑色主题（即：表示亮色系）
     * 也就是状态说明文字是否采用黑色
     *
     * @return true 表示黑色文字
     * false 表示白色文字
     */
    protected open fun isUseBlackFontWithStatusBar(): Boolean {
        return true
    }

    /**
     * 设置状态栏颜色（绘制效果）
     */
    protected open fun getStatusBarColor(): Int {
        return R.color.white
    }

    /**
     * 是否使用全屏模式
     */
    protected open fun isUseFullScreenMode(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        if (this.dialog != null) {
            if (this.dialog!!.isShowing) {
                this.dialog?.dismiss()
            }
        }
        this.dialog = null
        if (tipDialog?.isShowing == true) {
            tipDialog?.dismiss()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val lastIndex = grantResults.size - 1
        if (lastIndex >= 0) {
            // PermissionSure is called once every permission is granted. The first denial with no
            // rationale to show (don't ask again) opens the settings prompt and returns. Otherwise
            // the request is sent again once and returns: 256 is storage and 257 is camera.
            for (i in 0..lastIndex) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (i == lastIndex) callback?.PermissionSure()
                    continue
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        showPermissionDialog(requestCode)
                        return
                    }
                }
                // Reached only for a denial whose rationale can still be shown. For example,
                // results of [granted, denied] under code 256 skip index 0, then run the storage
                // check again for index 1. Any other code just returns.
                if (requestCode == 256) {
                    PermissionUtil.checkStoragePermission(this@BaseActivity)
                } else if (requestCode == 257) {
                    PermissionUtil.checkCameraPermission(this@BaseActivity)
                }
                return
            }
        }
    }

    private fun showPermissionDialog(requestCode: Int) {
        val content: String
        if (requestCode == 256) {
            content = "我们非常重视您对个人信息的保护，为保障app稳定运行，请您给予必要的存储权限，点击设置，手动赋予权限"
        } else if (requestCode == 257) {
            content = "此项操作需要拍照权限，您已禁用，请手动赋予"
        } else {
            content = "您已禁用权限，请手动授予"
        }
        // The dialog is built once and reused, so a later call keeps the text chosen the first
        // time. Only the listener is replaced, with one for the current requestCode.
        if (tipDialog == null) {
            tipDialog = TipDialog(this, content, "取消", "设置", "温馨提示")
        }
        tipDialog?.setSureListener(object : TipDialog.TipSureListener {
            override fun onSure() {
                val uri = Uri.parse("package:" + packageName)
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
                startActivity(intent)
                setTipDialog(null)
            }

            override fun onCancel() {
                // Cancelling a storage request closes the screen, while cancelling any other
                // request keeps it open. Both buttons drop the dialog, so the next denial builds a
                // fresh one.
                if (requestCode == 256) finish()
                setTipDialog(null)
            }
        })
        tipDialog?.show()
    }

    override fun onStart() {
        super.onStart()
        // Repeats on every start, so coming back from the settings page checks storage again.
        if (needPermission) {
            PermissionUtil.checkStoragePermission(this)
        }
    }

    fun toast(content: String) {
        ToastUtil.showShortToast(content)
    }

    override fun error(errorCode: Int, t: T) {
        // Every other code is ignored here.
        if (t.code == 401) {
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    override fun loading() {
        if (dialog != null) {
            if (!dialog!!.isShowing) {
                dialog?.show()
            }
        }
    }

    override fun finishLoading() {
        // Any exception thrown while dismissing is only printed. After onDestroy the dialog is
        // null and nothing happens.
        try {
            if (dialog != null) {
                if (dialog!!.isShowing) {
                    dialog?.dismiss()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun checkEmpty(editText: EditText, tip: String): Boolean {
        val content = editText.text.toString()
        if (TextUtils.isEmpty(content)) {
            toast(tip)
            return false
        }
        return true
    }

    fun setCallBack(callBack: PermissionUtil.PermissionCallBack) {
        this.callback = callBack
    }

    fun setTipDialog(dialog: TipDialog?) {
        tipDialog = dialog
    }

    fun getTipDialog(): TipDialog? {
        return tipDialog
    }

    fun getTokens(): String {
        // A non-empty Ids.TOKEN_STR takes precedence over the token read in onCreate.
        return if (TextUtils.isEmpty(Ids.TOKEN_STR)) {
            token
        } else {
            Ids.TOKEN_STR
        }
    }

    /**
     * getTokens() as a property, for the Kotlin screens that read it so.
     */
    val tokens: String
        /**
         * The JVM name differs from getTokens, so the getter and that function do not share a
         * signature.
         */
        @JvmName("tokensValue") get() = getTokens()

    fun setText(content: String?, textView: TextView) {
        // Null or empty content leaves the TextView's current text in place.
        if (!TextUtils.isEmpty(content)) {
            textView.text = content
        }
    }

    override fun onPause() {
        super.onPause()
        // Ends the page under the class's simple name, matching the start sent in onResume.
        JAnalyticsInterface.onPageEnd(applicationContext, javaClass.simpleName)
    }

    override fun onResume() {
        super.onResume()
        JAnalyticsInterface.onPageStart(applicationContext, javaClass.simpleName)
    }
}
