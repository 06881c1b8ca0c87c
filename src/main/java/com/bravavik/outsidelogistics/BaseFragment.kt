/*
 * Base for the app's fragments. It inflates the subclass layout and reads the stored token, then
 * runs initView, initData and initListener once the view exists. A 401 result leads to the login
 * screen, using the activity kept from onAttach when getActivity() is null. Page views go to
 * JAnalytics only while the fragment is both shown and marked visible. Hide changes, pause and
 * resume, and the visibility hint each report a start or an end.
 */
package com.bravavik.outsidelogistics

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cn.jiguang.analytics.android.api.JAnalyticsInterface
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.base.BaseView
import com.bravavik.baselibrary.constant.Ids
import com.bravavik.baselibrary.utils.ToastUtil
import com.bravavik.outsidelogistics.activity.LoginActivity
import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper

abstract class BaseFragment<T : Base> : Fragment(), BaseView<T> {

    private var attachedActivity: Activity? = null
    lateinit var rootView: View

    protected var token: String = ""

    abstract fun getViewId2(): Int

    abstract fun initView()

    protected open fun initData() {}

    protected open fun initListener() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must be an Activity, because any other type makes this cast throw.
        this.attachedActivity = context as Activity?
    }

    fun getAttachedActivity(): Activity? = attachedActivity

    fun getTokens(): String = tokens

    val tokens: String
        /**
         * Ids.TOKEN_STR takes precedence when it is non-empty. The JVM name keeps this getter
         * apart from getTokens.
         */
        @JvmName("tokensValue") get() = if (TextUtils.isEmpty(Ids.TOKEN_STR)) {
            token
        } else {
            Ids.TOKEN_STR
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? {
        rootView = inflater.inflate(getViewId2(), null)

        // The token is read here, before onViewCreated runs the init methods that may use it.
        token = SharedPreferencesWraper.getToken()

        return rootView
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        initView()
        initData()
        initListener()
    }

    fun toast(content: String) {
        ToastUtil.showShortToast(content)
    }

    override fun error(errorCode: Int, t: T) {
        if (t.code == 401) {
            if (activity != null) {
                val intent = Intent(activity, LoginActivity::class.java)
                startActivity(intent)
                activity?.finish()
            } else {
                attachedActivity?.let {
                    val intent = Intent(it, LoginActivity::class.java)
                    startActivity(intent)
                    it.finish()
                }
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        this.attachedActivity = null
    }

    /**
     * Left empty, so loading calls from fragment presenters show no dialog.
     */
    override fun finishLoading() {
    }

    override fun loading() {

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            JAnalyticsInterface.onPageEnd(activity, getPageName())
        } else {
            JAnalyticsInterface.onPageStart(activity, getPageName())
        }
    }

    override fun onPause() {
        super.onPause()
        // 监测只有当前页面在展示且用户可见时 才进行页面跟踪
        if (!isHidden && userVisibleHint) {
            JAnalyticsInterface.onPageEnd(activity, getPageName())
        }
    }

    override fun onResume() {
        super.onResume()
        // 监测只有当前页面在展示且用户可见时 才进行页面跟踪
        if (!isHidden && userVisibleHint) {
            JAnalyticsInterface.onPageStart(activity, getPageName())
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reports only while resumed. Before that point, onResume sends the start once the
        // fragment is shown and visible.
        if (isResumed) {
            if (isVisibleToUser) {
                JAnalyticsInterface.onPageStart(activity, getPageName())
            } else {
                JAnalyticsInterface.onPageEnd(activity, getPageName())
            }
        }
    }

    /**
     * Subclasses can override this to report a page name other than the class's simple name.
     */
    protected open fun getPageName(): String = this.javaClass.simpleName
}
