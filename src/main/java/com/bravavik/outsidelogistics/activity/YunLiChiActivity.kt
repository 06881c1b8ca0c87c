/*
 * Drives a two-page ViewPager under three filters: a company dropdown, a departure-to-destination
 * route dropdown and a plate-number search box. initData builds both popups and requests the
 * company list, and success turns the reply into the company dropdown's rows. Each filter stores
 * its value and moves the pager to page 1 if it is not there. It then hands the value to the
 * page-1 YunlichiFragment, which currentFragment holds only after onPageSelected has reported page
 * 1. Back presses and the left-to-right gesture close the screen on page 0, while on page 1 the
 * fragment decides whether to close.
 */
package com.bravavik.outsidelogistics.activity

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.TextAppearanceSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.bean.PopBean
import com.bravavik.baselibrary.bean.yunlichi.YunlichiCompanyBean
import com.bravavik.baselibrary.dialog.AddressPopupWindow
import com.bravavik.baselibrary.dialog.CustomPopupWindow
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.baselibrary.utils.CommonUtils
import com.bravavik.baselibrary.widget.MyLinearLayout
import com.bravavik.outsidelogistics.BaseActivity
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.adapter.YunlichiFragmentAdapter
import com.bravavik.outsidelogistics.fragment.YunlichiFragment
import com.bravavik.outsidelogistics.permission.PersonHelper
import com.bravavik.outsidelogistics.push.JEventUtils
import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper
import kotlinx.android.synthetic.main.activity_yun_li_chi.*

class YunLiChiActivity<T : Base> : BaseActivity<T>(), View.OnClickListener, MyLinearLayout.OnGestureListener {

    private lateinit var popupWindow: CustomPopupWindow
    private lateinit var addressPopWindow: AddressPopupWindow
    // Request code passed to queryLogisticsCompany and matched again in success to recognise the
    // company-list reply.
    private val companyCode = 32  // 获取物流公司code
    var companyId: String = ""// 物流公司id
    private var companyName = ""// 物流公司名
    private var originatingProvince: String = ""   // 出发地省
    private var originatingCity: String = ""   // 出发地市
    private var destinationProvince = ""   // 目的地省
    private var destinationCity = ""   // 目的地市
    private var vehicleNumber = ""   // 车牌号
    // Each arrow flag flips on every open click and again on every dismiss, so a full open/close
    // pair plays both rotations and leaves the flag as it started.
    private var companyArrowDown = true
    private var routeArrowDown = true
    var fromType = 0
    private var position = 1
    private val companyNames = ArrayList<PopBean>()
    private lateinit var animation: Animation
    private lateinit var animation2: Animation
    private lateinit var pageAdapter: YunlichiFragmentAdapter
    // Mirrors the pager's selected page, 0 or 1, and is updated only in onPageSelected.
    private var currentPage: Int = 0
    // Assigned only when page 1 is selected; reading it earlier throws
    // UninitializedPropertyAccessException, which is why onReset checks isInitialized first.
    private lateinit var currentFragment: YunlichiFragment
    override fun getLayoutId() = R.layout.activity_yun_li_chi

    override fun getStatusBarColor(): Int {
        return R.color.white
    }

    override fun initData() {

        initPopupWindow()
        initAddressPopupWindow()

        CommonApi.getInstance(applicationContext).queryLogisticsCompany(
            tokens, companyId, this,
            companyCode
        )
    }

    override fun initListener() {
        iv_complete.setOnClickListener(this)
        iv_complete1.setOnClickListener(this)
        // Handles only the keyboard's search action; returning false for other actions or an empty
        // entry leaves the event unconsumed.
        et_truck_number.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) { //判断是否是“搜索”键
                // Surrounding spaces are dropped, so "  X1 " is stored as "X1", and an input of
                // only spaces counts as empty.
                val truckNumber = et_truck_number.text.toString().trim()
                if (TextUtils.isEmpty(truckNumber)) {
                    toast("请输入车牌号")
                    return@setOnEditorActionListener false
                }
                vehicleNumber = truckNumber
                if (currentPage == 1) currentFragment.setVehicleNumber(vehicleNumber)
                else {
                    // currentFragment is assigned only by onPageSelected, so the next call relies
                    // on that listener having run for page 1.
                    vp.currentItem = 1
                    currentFragment.setVehicleNumber(vehicleNumber)
                }

                CommonUtils.hideKeyboard(this)
                et_truck_number.clearFocus()
                true
            } else {
                false
            }
        }
        ll_company.setOnClickListener(this)
        ll_route.setOnClickListener(this)
        mLinearLayout.setOnGestureListener(this)
    }

    override fun initView() {
        // B-type users take the company id from the launching intent, with a missing extra giving
        // an empty id; others take the id saved in shared preferences.
        companyId = if (PersonHelper.isBType())
            intent.getStringExtra("companyId") ?: ""
        else
            SharedPreferencesWraper.getCompanyId().toString()
        fromType = intent.getIntExtra("type", 0)
        et_truck_number.hint = "请输入车牌号"
        animation = AnimationUtils.loadAnimation(this, R.anim.fastrotate)
        animation2 = AnimationUtils.loadAnimation(this, R.anim.fastrotate2)
        initViewPager()
    }

    override fun onBackPressed() {

        // On page 1 the fragment decides: if canOperateCompany is true the screen closes,
        // otherwise the fragment's own onLeftToRight handles the back press.
        if (currentPage == 1) {
            if (currentFragment.canOperateCompany()) finish()
            else currentFragment.onLeftToRight()
        } else finish()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_complete -> {
                onBackPressed()
            }

            R.id.iv_complete1 -> {
                // Toggles the search bar and picks the button image from the bar's new visibility;
                // the event is counted only when the bar is opened.
                ll_search.visibility = if (ll_search.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                if (ll_search.visibility == View.VISIBLE) {
                    JEventUtils.onCountEvent(this, "COMPANY-YLC01")
                    iv_complete1.setImageResource(R.drawable.yunlichi_search)
                } else {
                    iv_complete1.setImageResource(R.drawable.yunlichi_reset)
                }
            }
            R.id.ll_company -> {
                // Rows are set again on every open, so the dropdown shows the latest list even if
                // success skipped setData for an empty reply.
                popupWindow.setData(companyNames)
                popupWindow.showAsDropDown(v, 0, 3)
                resetImage(image1, companyArrowDown)
                companyArrowDown = !companyArrowDown
                position = 1
            }

            R.id.ll_route -> {
                addressPopWindow.showAsDropDown(v)
                resetImage(image2, routeArrowDown)
                routeArrowDown = !routeArrowDown
            }
        }
    }

    // Swipe gesture from mLinearLayout; it closes the screen only on page 0 and is ignored on page
    // 1.
    override fun onLeftToRight() {
        if (currentPage == 0) finish()
    }

    private fun initPopupWindow() {

        popupWindow = CustomPopupWindow(this)
        popupWindow.setTipSureListener {
            JEventUtils.onCountEvent(this, "COMPANY-YLC02")
            // it is the tapped row index, so it must match the order in which success added rows
            // to companyNames.
            val bean = companyNames[it]
            // A row whose vehicle count is "0" is refused: the popup closes and the stored company
            // and label stay unchanged.
            if (bean.num == "0") {
                toast("暂无车辆信息"); if (popupWindow.isShowing) popupWindow.dismiss()
                return@setTipSureListener
            }
            companyId = bean.id
            companyName = bean.name

            if (currentPage == 1) currentFragment.setCompany(companyId, companyName)
            else {
                vp.currentItem = 1
                currentFragment.setCompany(companyId, companyName)
            }
            tv_company.text = bean.name
            if (popupWindow.isShowing) popupWindow.dismiss()
        }

        popupWindow.setOnDismissListener {

            resetImage(image1, companyArrowDown)
            companyArrowDown = !companyArrowDown
        }
    }

    private fun initAddressPopupWindow() {

        addressPopWindow = AddressPopupWindow(this)
        addressPopWindow.setTipSureListener(object : AddressPopupWindow.TipSureListener {
            @SuppressLint("SetTextI18n")
            override fun onItemClick(
                originatingProvince: String,
                originatingCity: String,
                destinationProvince: String,
                destinationCity: String
            ) {
                this@YunLiChiActivity.originatingProvince = originatingProvince
                this@YunLiChiActivity.originatingCity = originatingCity
                this@YunLiChiActivity.destinationProvince = destinationProvince
                this@YunLiChiActivity.destinationCity = destinationCity
                JEventUtils.onCountEvent(this@YunLiChiActivity, "COMPANY-YLC04")
                if (currentPage == 1) currentFragment.setRoute(
                    originatingProvince,
                    originatingCity,
                    destinationProvince,
                    destinationCity
                )
                else {
                    vp.currentItem = 1
                    currentFragment.setRoute(
                        originatingProvince,
                        originatingCity,
                        destinationProvince,
                        destinationCity
                    )
                }
                // Label joins the two cities with a dash: departure "A" and destination "B" show
                // "A-B"; provinces are not shown.
                tv_route.text = "$originatingCity-$destinationCity"

                if (addressPopWindow.isShowing) addressPopWindow.dismiss()
            }

            override fun onReset() {
                JEventUtils.onCountEvent(this@YunLiChiActivity, "COMPANY-YLC03")
                this@YunLiChiActivity.originatingProvince = ""
                this@YunLiChiActivity.originatingCity = ""
                this@YunLiChiActivity.destinationProvince = ""
                this@YunLiChiActivity.destinationCity = ""
                // The stored route, the fragment's route (once page 1 has been shown) and the
                // label are cleared in every case.
                if (::currentFragment.isInitialized)
                    currentFragment.setRoute("", "", "", "")
                tv_route.text = "专线"
            }
        })
        addressPopWindow.setOnDismissListener {
            resetImage(image2, routeArrowDown)
            routeArrowDown = !routeArrowDown
        }
    }

    override fun success(i: Int, t: T) {

        if (i == companyCode) {
            val bean = t as YunlichiCompanyBean

            // Clearing first makes a repeated reply replace the rows instead of appending
            // duplicates.
            companyNames.clear()

            // map is used only to loop; the list it returns is discarded.
            bean.data.map { company ->
                val popBean = when (company.flag) {
                    0 -> {
                        PopBean(company.companyId, "自有运力", company.vehicleNum)
                    }
                    1 -> {
                        PopBean("-1", "个体司机运力", company.vehicleNum)
                    }
                    else -> {
                        PopBean(company.companyId.toString(), company.companyName, company.vehicleNum)
                    }
                }
                companyNames.add(popBean)
            }

            // An empty reply leaves the popup's earlier rows in place until the next dropdown
            // click sets them again.
            if (companyNames.size > 0) {
                popupWindow.setData(companyNames)
            }
        }
    }

    private fun resetImage(iv: ImageView, arrowDown: Boolean) {

        // A true flag plays fastrotate and a false one fastrotate2; callers flip the flag right
        // after, so the two alternate.
        iv.startAnimation(if (arrowDown) animation else animation2)
    }

    // Only the three visible labels return to their defaults; companyId, companyName and the
    // stored route and plate fields keep their values.
    fun setCompanyNull() {
        tv_company.text = "物流公司"
        tv_route.text = "专线"
        et_truck_number.setText("")
    }

    private fun initViewPager() {
        pageAdapter = YunlichiFragmentAdapter(supportFragmentManager)
        vp.adapter = pageAdapter
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                changeTitleStyle(tab, R.style.TabLayoutTextStyle)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                changeTitleStyle(tab, R.style.TextAppearanceTab1)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        tabLayout.setupWithViewPager(vp)
        // Transparent ripple colour, so tapping a tab shows no ripple.
        tabLayout.tabRippleColor = ColorStateList.valueOf(resources.getColor(R.color.transparent_white))
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Scrolling is re-enabled on every page change, but setViewPagerScroll acts only
                // when currentPage is already 1.
                setViewPagerScroll(true)
                if (position == 0) {
                    currentPage = 0
                } else if (position == 1) {
                    currentPage = 1
                    // Index 1 of the adapter's fragment list must be a YunlichiFragment, otherwise
                    // this cast throws.
                    currentFragment = pageAdapter.getFragments()[position] as YunlichiFragment
                }
            }
        })
    }

    // Replaces the tab text with a span styled by resourceId: a tab named "ABC" gets one span from
    // 0 to 3. Selected tabs use TabLayoutTextStyle and unselected ones TextAppearanceTab1. A null
    // tab or a tab without text is left unchanged.
    private fun changeTitleStyle(
        tab: TabLayout.Tab?,
        resourceId: Int
    ) {
        if (null != tab) {
            if (null != tab.text) {
                val tabName = tab.text.toString()
                val ss = SpannableString(tabName)
                val span = TextAppearanceSpan(this, resourceId)
                ss.setSpan(span, 0, tabName.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                tab.text = ss
            }
        }
    }


    // Has an effect only on page 1; on page 0 the call is ignored and the pager's scroll setting
    // stays as it was.
    fun setViewPagerScroll(isScroll: Boolean) {
        if (currentPage == 1) vp.setScroll(isScroll)
    }

}
