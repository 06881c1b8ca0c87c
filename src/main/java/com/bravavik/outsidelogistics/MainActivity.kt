/*
 * Hosts three fragments in a ViewPager tied to a TabLayout and opens on the middle page. Every
 * page change posts the matching string from tabEvents on the default EventBus, so fragments
 * subscribed to those strings can reload. initData asks for the company information, and success
 * saves its id and name in SharedPreferencesWraper for later screens.
 */
package com.bravavik.outsidelogistics

import androidx.viewpager.widget.ViewPager
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.bean.info.CompanyOwnBean
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.outsidelogistics.adapter.MainActivityPageAdapter
import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper
import com.google.android.material.tabs.TabLayout
import org.greenrobot.eventbus.EventBus

/**
 * 主界面: the waybill list, the home dashboard and the me centre in a pager with a tab bar. Each
 * tab change posts the event its page reloads on. The own company is fetched and stored here, the
 * first screen after login.
 */
class MainActivity<T : Base> : LookPhotoActivity<T>() {
    /**
     * Passed with queryCompanyInformation so success can tell the company reply from others.
     */
    private val companyRequestCode = 100
    /**
     * One entry per page, indexed by position: position 1 posts TabChange2HomeFragment.
     */
    private val tabEvents = arrayOf("TabChange1YunDanFragment", "TabChange2HomeFragment", "TabChange3MeFragment")

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        val pager = findViewById<ViewPager>(R.id.vp_main)
        pager.adapter = MainActivityPageAdapter(supportFragmentManager)
        // With limit 2, all three pages stay alive, so a tab switch does not recreate fragments;
        // the posted event is what reloads them.
        pager.offscreenPageLimit = 2
        findViewById<TabLayout>(R.id.tab_main).setupWithViewPager(pager)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                EventBus.getDefault().post(tabEvents[position])
            }
        })
        // Moving from page 0 to 1 fires onPageSelected, so the home event is posted once at start.
        pager.currentItem = 1
    }

    override fun initData() {
        CommonApi.getInstance().queryCompanyInformation(getTokens(), this, companyRequestCode)
    }

    override fun success(successCode: Int, bean: T) {
        if (successCode == companyRequestCode) {
            // Other request codes are ignored; this cast relies on the company request answering
            // with CompanyOwnBean.
            val data = (bean as CompanyOwnBean).data
            SharedPreferencesWraper.setCompanyId(data.companyId)
            SharedPreferencesWraper.setCompanyName(data.companyName)
        }
    }
}
