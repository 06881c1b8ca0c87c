/*
 * Runs the order-grab pool screen. It holds a four-page ViewPager fed by GrabbingAdapter, a tab
 * strip bound to that pager, a time-range popup and a filter bar that can be shown or hidden. Time
 * filter values picked in the popup are kept in three string fields. They are pushed into
 * whichever GrabbingFragment is current when the popup is confirmed, when the page changes and on
 * every resume. An arrow image next to the date filter rotates one way when the popup opens and
 * back when it closes, driven by one shared flag.
 */
package com.bravavik.outsidelogistics.grabbing

import android.content.Intent
import android.content.res.ColorStateList
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.dialog.TimePopupWindow
import com.bravavik.baselibrary.utils.RepeatClickFilterUtil
import com.bravavik.baselibrary.widget.MyLinearLayout
import com.bravavik.outsidelogistics.BaseActivity
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.permission.PersonHelper
import com.bravavik.outsidelogistics.push.JEventUtils
import kotlinx.android.synthetic.main.activity_grabbing_list.*

class GrabbingActivity<T : Base> : BaseActivity<T>(), View.OnClickListener,
    MyLinearLayout.OnGestureListener {

    private lateinit var pageAdapter: GrabbingAdapter
    // Mirrors the selected page, updated only for indices 0 to 3; onLeftToRight reads it to decide
    // whether a swipe closes the screen.
    private var pageIndex = 0
    private lateinit var currentFragment: GrabbingFragment

    // An empty string means no value was chosen; null values from the popup are stored as empty
    // strings.
    private var timeFlagFilter = ""
    private var startTimeFilter = ""
    private var endTimeFilter = ""

    private lateinit var timePopWindow: TimePopupWindow
    private lateinit var animation: Animation
    private lateinit var animation2: Animation
    // When true, resetImage plays animation; when false, it plays animation2. It flips after each
    // play, so open and dismiss alternate directions.
    private var imageRotated = true

    private fun changeTitleStyle(tab: TabLayout.Tab?, textAppearance: Int) {
        tab?.run {
            text?.run {
                // toString drops any earlier span, so switching between bold and normal replaces
                // the style rather than stacking spans.
                val titleText = text.toString()
                val spannable = SpannableString(titleText)
                val span = TextAppearanceSpan(this@GrabbingActivity, textAppearance)
                spannable.setSpan(span, 0, titleText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                tab.text = spannable
            }
        }
    }

    private fun initTimePopupWindow() {
        timePopWindow = TimePopupWindow(this)
        timePopWindow.setTipSureListener(object : TimePopupWindow.TipSureListener {
            override fun onItemClick(timeFlag: String?, start: String?, end: String?, label: String?) {
                timeFlagFilter = timeFlag ?: ""
                startTimeFilter = start ?: ""
                endTimeFilter = end ?: ""
                q3.text = label
                // The label "自定义" counts a different event code from any other label.
                val code =
                    if (label == "自定义") "COMPANY-QDC04" else "COMPANY-QDC02"//可统计行为标记
                JEventUtils.onCountEvent(this@GrabbingActivity, code)
                // Only the visible fragment gets the new filter here; other pages receive it
                // through updateFilter when they are selected.
                currentFragment.updateTimeFilter(timeFlagFilter, startTimeFilter, endTimeFilter)
                if (timePopWindow.isShowing)
                    timePopWindow.dismiss()
            }

            // Clears the stored start and end without notifying the fragment; the change reaches
            // it on the next page change or resume.
            override fun onReset() {
                JEventUtils.onCountEvent(this@GrabbingActivity, "COMPANY-QDC03")//可统计行为标记
                startTimeFilter = ""
                endTimeFilter = ""
            }
        })
        // Dismissing the popup plays the reverse rotation, which pairs with the rotation started
        // when q2 is clicked.
        timePopWindow.setOnDismissListener { toggleImageAnimation() }

    }

    private fun resetImage(iv: ImageView, rotate: Boolean) {
        val anim = if (rotate) animation else animation2
        iv.startAnimation(anim)
    }

    override fun success(what: Int, response: T) {}

    override fun getLayoutId() = R.layout.activity_grabbing_list

    override fun getStatusBarColor() = R.color.bg_red

    override fun initData() {
    }

    override fun initListener() {
        under_layout.iv_right.setOnClickListener(this)
        under_layout.tv_right.setOnClickListener(this)
        fl_distribute.setOnClickListener(this)
        ll_bottom.setOnClickListener(this)
        q2.setOnClickListener(this)
        viewPage.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            override fun onPageSelected(index: Int) {
                // The index is used directly against the adapter's fragment list, so it must be
                // below its size of four.
                currentFragment = pageAdapter.fragments[index] as GrabbingFragment
                currentFragment.run {
                    updateFilter(timeFlagFilter, startTimeFilter, endTimeFilter, this@GrabbingActivity.getOrderCode())
                    if (index in 0..3) {
                        pageIndex = index
                        setState(index)
                    }
                }
            }

        })

    }

    override fun initView() {
        under_layout.setTitle("抢单池")
        under_layout.setRightIcon(R.mipmap.upper_left_arrow2)
        // The right-hand text shows only when PersonHelper.isBType() is true; otherwise it is
        // removed from the layout.
        if (PersonHelper.isBType())
            under_layout.tv_right.visibility = View.VISIBLE
        else
            under_layout.tv_right.visibility = View.GONE
        my_linear_layout.setOnGestureListener(this)
        animation = AnimationUtils.loadAnimation(this, R.anim.fastrotate)
        animation2 = AnimationUtils.loadAnimation(this, R.anim.fastrotate2)
        initTimePopupWindow()
        pageAdapter = GrabbingAdapter(supportFragmentManager)
        viewPage.adapter = pageAdapter
        table_title.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                changeTitleStyle(tab, R.style.BoldTheme)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                changeTitleStyle(tab, R.style.NormalTheme)
            }
        })
        // Tab labels come from the adapter's getPageTitle, so the tabs and pages stay in the same
        // order.
        table_title.setupWithViewPager(viewPage)
        table_title.tabRippleColor = ColorStateList.valueOf(resources.getColor(R.color.white))
        // Assigns the lateinit field before onResume reads it; pageIndex is 0 at this point, so
        // this is the first page.
        currentFragment = pageAdapter.fragments[pageIndex] as GrabbingFragment
        ll_bottom.visibility = View.GONE
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            under_layout.iv_right.id -> {
                // Toggles the filter bar. The event is counted and the arrow icon swapped only
                // when the bar becomes visible.
                ll_filter.visibility =
                    if (ll_filter.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                if (ll_filter.visibility == View.VISIBLE) {
                    JEventUtils.onCountEvent(this, "COMPANY-QDC01")//可统计行为标记
                    under_layout.setRightIcon(R.mipmap.upper_left_arrow)
                } else
                    under_layout.setRightIcon(R.mipmap.upper_left_arrow2)
            }
            //点击日期筛选
            R.id.q2 -> {
                timePopWindow.showAsDropDown(view)
                val ivArrow = image2
                // Example: with imageRotated true, animation plays and the flag becomes false; the
                // dismiss listener then plays animation2 and sets it back to true.
                resetImage(ivArrow, imageRotated)

                imageRotated = !imageRotated
            }
            //我要发布
            R.id.fl_distribute -> {
                //防止快速点击
                if (RepeatClickFilterUtil.isFastClick()) {
                    return
                }
                JEventUtils.onCountEvent(this, "COMPANY-QDC05")//可统计行为标记
                // Unauthorized users see a toast instead of opening FaBuGrabbingActivity; the
                // click is still counted above.
                if (PersonHelper.isAuthorized()) {
                    startActivity(Intent(this, FaBuGrabbingActivity::class.java))
                } else {
                    toast("没有发布权限")
                }
            }
        }
    }

    fun getOrderCode(): String = ""

    // A left-to-right swipe finishes the activity only on the first page, so swipes on other pages
    // are left to the pager.
    override fun onLeftToRight() {
        if (pageIndex == 0)
            finish()
    }

    private fun toggleImageAnimation() {
        val ivArrow = image2
        resetImage(ivArrow, imageRotated)
        imageRotated = !imageRotated
    }

    override fun onResume() {
        super.onResume()
        // Re-sends the current filters on every return to the screen, so the visible page
        // refreshes with the stored values.
        currentFragment.run {
            updateFilter(timeFlagFilter, startTimeFilter, endTimeFilter, this@GrabbingActivity.getOrderCode())
        }
    }


}
