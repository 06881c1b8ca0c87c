/*
 * Shows four pages of BiddingFragment under a TabLayout, with a filter panel, a time-range popup
 * and a publish button in the title bar. The popup's result is stored in three fields and pushed
 * to the current page. Whenever the page changes or the activity resumes, the stored range is sent
 * again to whichever fragment is current. currentFragment tracks the visible page and is first set
 * at the end of initView, so initView must run before any listener or onResume reaches it.
 */
package com.bravavik.outsidelogistics.bidding

import android.content.Intent
import android.content.res.ColorStateList
import android.text.Spannable
import android.text.SpannableString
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
import kotlinx.android.synthetic.main.activity_bidding.*

class BiddingActivity<T : Base> : BaseActivity<T>(), View.OnClickListener ,
        MyLinearLayout.OnGestureListener{


    // Holds the same fragment instances the ViewPager shows; pages are read back from it by
    // position and cast to BiddingFragment.
    private lateinit var pageAdapter: BiddingAdapter
    private lateinit var currentFragment: BiddingFragment
    private lateinit var timePopWindow: TimePopupWindow
    // Index of the last selected page, 0 to 3. It starts at 0, so the first page is current after
    // initView, and the swipe-to-close gesture only acts while it is 0.
    private var selectedTab = 0

    private lateinit var rotateAnimation : Animation
    private lateinit var rotateBackAnimation : Animation
    // Chooses which animation the next changesAnimation call plays: true plays rotateAnimation,
    // then the flag flips, so opening and dismissing the popup alternate the two.
    private var imageFlipped = true
    //时间
    private var filterTimeFlag = ""
    // Last chosen time range; empty strings mean nothing chosen yet, and null values from the
    // popup are stored as empty.
    private var filterStartTime = ""
    private var filterEndTime = ""

    // Replaces the tab text with a SpannableString whose whole length carries the given text
    // appearance; a tab without text is left unchanged.
    private fun changeTitleStyle(tab: TabLayout.Tab?, titleStyle: Int) {
        if (tab?.text == null) {
            return
        }
        val tabTextStr = tab.text.toString()
        val spannableString = SpannableString(tabTextStr)
        spannableString.setSpan(TextAppearanceSpan(this, titleStyle), 0, tabTextStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tab.text = spannableString
    }

    private fun initTimePopupWindow(){
        timePopWindow = TimePopupWindow(this)
        // On confirm, stores the range, shows the label in q3, logs one event for the custom label
        // and another for any preset, applies the range to the current page and closes the popup
        // if it is still showing.
        timePopWindow.setTipSureListener(object : TimePopupWindow.TipSureListener{
            override fun onItemClick(timeFlag: String?,startTime: String?,endTime: String?,label:String?) {

                filterTimeFlag = timeFlag ?: ""
                filterStartTime = startTime ?: ""
                filterEndTime = endTime ?: ""

                q3.text = label

                JEventUtils.onCountEvent(this@BiddingActivity,if (label == "自定义") "COMPANY-ZBC04" else "COMPANY-ZBC02")
                currentFragment.setTimeRange(filterTimeFlag,filterStartTime,filterEndTime)

                if (timePopWindow.isShowing)
                    timePopWindow.dismiss()
            }

            // Clears only the start and end times; the flag, the label and the current page's
            // range are not touched here, so the cleared bounds reach a page only on the next page
            // change or resume.
            override fun onReset() {
                JEventUtils.onCountEvent(this@BiddingActivity,"COMPANY-ZBC03")
                filterStartTime = ""
                filterEndTime = ""
            }
        })
        // Dismissal by any path, including the confirm handler above, flips the arrow image back.
        timePopWindow.setOnDismissListener {
            changesAnimation()
        }
    }

    private fun changesAnimation(){

        resetImage(K,imageFlipped)
        imageFlipped = !imageFlipped

    }


    private fun resetImage(view: ImageView, isFlipped: Boolean) {
        view.startAnimation(if (isFlipped)rotateAnimation else rotateBackAnimation)
    }


    fun getOrderCode(): String {
        return ""
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_bidding
    }

    override fun getStatusBarColor(): Int {
        return R.color.white
    }

    override fun initData() {

    }

    override fun initListener() {
        K0.tv_right.setOnClickListener(this)
        K0.iv_right.setOnClickListener(this)
        C0.setOnClickListener(this)
        g0.setOnClickListener(this)
        //切换标签
        P3.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Each selection resends the stored time range and getOrderCode() to the newly shown
            // page, then records its position as selectedTab and passes it to setState; the when
            // branch covers all four pages BiddingAdapter provides.
            override fun onPageSelected(position: Int) {
                //传递参数，为了判断点击了哪个标签
                currentFragment = pageAdapter.getFragments()[position] as BiddingFragment
                currentFragment.filterByTime(filterTimeFlag,filterStartTime,filterEndTime,getOrderCode())

                when(position){
                    0,1,2,3 -> {
                        selectedTab = position
                        currentFragment.setState(position)
                    }
                }

            }

        })
    }

    override fun initView() {

        K0.setTitle("招标池")
        K0.setRightIcon(R.drawable.nav_nav_icon_filtrate_unselect)


        J0.setOnGestureListener(this)

        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.fastrotate)
        rotateBackAnimation = AnimationUtils.loadAnimation(this, R.anim.fastrotate2)

        initTimePopupWindow()

        pageAdapter = BiddingAdapter(supportFragmentManager)
        P3.adapter = pageAdapter
        // The listener is added before setupWithViewPager builds the tabs from the adapter's
        // titles, and from then on each tab change restyles the text as selected or unselected.
        z1.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {
                changeTitleStyle(tab, R.style.bidTabUnSelect)
            }
            override fun onTabSelected(tab: TabLayout.Tab) {
                changeTitleStyle(tab, R.style.bidTabSelected)
            }
        })
        z1.setupWithViewPager(P3)
        z1.setTabRippleColor(ColorStateList.valueOf(resources.getColor(R.color.green_0bd681)))
        // selectedTab is still 0 here, so the first page is current until onPageSelected changes
        // it.
        currentFragment = pageAdapter.getFragments()[selectedTab] as BiddingFragment

        g0.visibility = View.GONE
    }



    override fun success(code: Int, t: T) {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Toggles the filter panel i0 and swaps the title-bar icon to match; the event is
            // logged only when the panel opens.
            K0.iv_right.id -> {
                //筛选
                i0.run {
                    visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
                    if (visibility == View.VISIBLE){
                        JEventUtils.onCountEvent(this@BiddingActivity,"COMPANY-ZBC01")
                        K0.setRightIcon(R.drawable.nav_nav_icon_filtrate_select)
                    } else {
                        K0.setRightIcon(R.drawable.nav_nav_icon_filtrate_unselect)
                    }
                }
            }
            2131362281 -> {
                //时间筛选
                timePopWindow.showAsDropDown(v)
                changesAnimation()
            }
            K0.tv_right.id -> {

                // Fast repeat clicks are dropped before the event is logged or any screen is
                // opened.
                if (RepeatClickFilterUtil.isFastClick())
                    return

                JEventUtils.onCountEvent(this,"COMPANY-ZBC05")
                //发布竞标
                if (PersonHelper.isAuthorized()){
                    startActivity(Intent(this, FaBuBiddingActivity::class.java))
                }else{
                    toast("没有发布权限")
                }
            }

        }
    }

    override fun onLeftToRight() {
        // 可以从屏幕的左方向向右方向滑动，关闭当前Activity
        if (selectedTab == 0)
            finish()
    }

    override fun onResume() {
        super.onResume()
        // Resends the stored range to the current page each time the activity returns to the
        // foreground.
        currentFragment.filterByTime(filterTimeFlag,filterStartTime,filterEndTime,getOrderCode())
    }
}
