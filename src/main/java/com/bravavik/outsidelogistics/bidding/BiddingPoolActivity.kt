/*
 * Hosts a ViewPager of BiddingFragment pages tied to a TabLayout, with a collapsible filter bar
 * that offers three dropdowns: a status list, a TimePopupWindow and an AddressPopupWindow. Each
 * dropdown callback stores its choice in the activity's filter fields and calls the matching
 * method on currentFragment right away. When the user swipes to another page, onPageSelected swaps
 * currentFragment and replays every stored filter through filterByCondition, so filters carry
 * across pages. initView must run before any click or dropdown callback, because it creates the
 * popups, animations, adapter and first currentFragment that those handlers read.
 */
package com.bravavik.outsidelogistics.bidding

import android.content.res.ColorStateList
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.TextAppearanceSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.bravavik.baselibrary.adapter.PopAdapter
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.bean.PopBean
import com.bravavik.baselibrary.dialog.AddressPopupWindow
import com.bravavik.baselibrary.dialog.TimePopupWindow
import com.bravavik.baselibrary.widget.MyLinearLayout
import com.bravavik.outsidelogistics.BaseActivity
import com.bravavik.outsidelogistics.R

class BiddingPoolActivity<T : Base> : BaseActivity<T>(), View.OnClickListener,
    MyLinearLayout.OnGestureListener {

    private lateinit var pageAdapter: BiddingFragmentAdapter
    /**
     * The page that the filter callbacks write to. It is first set at the end of initView and
     * reassigned in onPageSelected, so it is uninitialized before initView finishes.
     */
    private lateinit var currentFragment: BiddingFragment
    /**
     * Only 0 or 1 is ever stored here. It drives updateTabVisibility and decides whether a
     * left-to-right gesture closes the screen.
     */
    private var currentPosition = 0

    private lateinit var popAdapter: PopAdapter
    private lateinit var popupWindow: PopupWindow
    private lateinit var timePopWindow: TimePopupWindow
    private lateinit var addressPopWindow: AddressPopupWindow
    private lateinit var rotateAnimation: Animation
    private lateinit var reverseRotateAnimation: Animation
    /**
     * Backing list for popAdapter, rebuilt from scratch on every status-bar click. Positions
     * passed to the item click handler index this list.
     */
    private val popData: MutableList<PopBean> = ArrayList()

    // Each flag picks which rotation the arrow icon plays next and flips after every use
    private var image1Flipped = true
    private var image2Flipped = true
    private var image4Flipped = true

    /**
     * Filter state kept across page changes. Each field starts as an empty string.
     */
    private var filterTimeFlag = ""
    private var filterStartTime = ""
    private var filterEndTime = ""
    private var originatingProvince = ""
    private var originatingCity = ""
    private var destinationProvince = ""
    private var destinationCity = ""
    // 5 means no status filter ("all")
    private var statusFilter = 5

    /**
     * Restyles a tab title by wrapping its whole text in a TextAppearanceSpan built from the given
     * style, and leaves a tab with no text untouched. The tab selection listener calls it so
     * selected and unselected tabs show different text styles.
     */
    private fun changeTitleStyle(tab: TabLayout.Tab?, styleRes: Int) {
        if (tab == null || tab.text == null) {
            return
        }
        val title = tab.text.toString()
        val span = SpannableString(title)
        span.setSpan(
            TextAppearanceSpan(this, styleRes),
            0,
            title.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tab.text = span
    }

    private fun initAddressPopupWindow() {
        addressPopWindow = AddressPopupWindow(this)
        addressPopWindow.setTipSureListener(object : AddressPopupWindow.TipSureListener {
            // Stores the chosen route with nulls turned into empty strings, pushes it to the shown
            // page and closes the popup.
            override fun onItemClick(startProvince: String?, startCity: String?, endProvince: String?, endCity: String?) {
                this@BiddingPoolActivity.originatingProvince = startProvince.orEmpty()
                this@BiddingPoolActivity.originatingCity = startCity.orEmpty()
                this@BiddingPoolActivity.destinationProvince = endProvince.orEmpty()
                this@BiddingPoolActivity.destinationCity = endCity.orEmpty()
                currentFragment.filterByArea(
                    this@BiddingPoolActivity.originatingProvince,
                    this@BiddingPoolActivity.originatingCity,
                    this@BiddingPoolActivity.destinationProvince,
                    this@BiddingPoolActivity.destinationCity
                )
                if (addressPopWindow.isShowing) {
                    addressPopWindow.dismiss()
                }
            }

            // Clears the stored route and reloads the shown page with empty area values. The popup
            // stays open here.
            override fun onReset() {
                originatingProvince = ""
                originatingCity = ""
                destinationProvince = ""
                destinationCity = ""
                currentFragment.filterByArea("", "", "", "")
            }
        })
        // Dismissal plays the opposite rotation to the one started on open and flips the flag
        // back, returning the arrow to its resting direction.
        addressPopWindow.setOnDismissListener {
            val imageView = findViewById<ImageView>(R.id.image4)
            resetImage(imageView, image4Flipped)
            image4Flipped = !image4Flipped
        }
    }

    /**
     * Builds the status dropdown as a focusable, full-width popup holding a RecyclerView list.
     * Tapping the popup's background view closes it.
     */
    private fun initPopupWindow() {
        val popView = View.inflate(this, R.layout.popup_specific_recyclerview, null)
        val rvPop = popView.findViewById<RecyclerView>(R.id.recyclerViewpop)
        popAdapter = PopAdapter(R.layout.item_pop)
        rvPop.adapter = popAdapter
        rvPop.layoutManager = LinearLayoutManager(this)
        popupWindow = PopupWindow(
            popView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        popupWindow.animationStyle = R.style.AnimTop
        popupWindow.isOutsideTouchable = true
        popupWindow.isTouchable = true
        popupWindow.isClippingEnabled = true
        popupWindow.isSplitTouchEnabled = true
        popView.setOnClickListener {
            if (popupWindow.isShowing) {
                popupWindow.dismiss()
            }
        }
        popupWindow.setOnDismissListener {
            val imageView = findViewById<ImageView>(R.id.image1)
            resetImage(imageView, image1Flipped)
            image1Flipped = !image1Flipped
        }
        // Turns the tapped entry into a status code. The '全部' entry maps to 5, the no-filter
        // value, and restores the bar label. Any other entry uses its own id, so tapping '议价中' (id
        // '2') gives statusId 2 and shows that name as the label.
        popAdapter.setOnItemClickListener { _, _, position ->
            val statusName = popData[position].name
            val statusId: Int
            if (TextUtils.equals("全部", statusName)) {
                findViewById<TextView>(R.id.tv_status_a3).text = "状态"
                statusId = 5
            } else {
                findViewById<TextView>(R.id.tv_status_a3).text = statusName
                statusId = popData[position].id.toInt()
            }
            statusFilter = statusId
            // The choice is stored before reloading so that a later page switch replays it through
            // filterByCondition.
            currentFragment.setStateAndReload(statusId)
            if (popupWindow.isShowing) {
                popupWindow.dismiss()
            }
        }
    }

    private fun initTimePopupWindow() {
        timePopWindow = TimePopupWindow(this)
        timePopWindow.setTipSureListener(object : TimePopupWindow.TipSureListener {
            // Stores the time selection with nulls turned into empty strings. A label of '时间' puts
            // back the default bar text '发布时间', and any other label is shown as is.
            override fun onItemClick(timeFlag: String?, startTime: String?, endTime: String?, label: String?) {
                this@BiddingPoolActivity.filterTimeFlag = timeFlag.orEmpty()
                this@BiddingPoolActivity.filterStartTime = startTime.orEmpty()
                filterEndTime = endTime.orEmpty()
                if (label == "时间") {
                    findViewById<TextView>(R.id.tv_time).text = "发布时间"
                } else {
                    findViewById<TextView>(R.id.tv_time).text = label
                }
                currentFragment.setTimeRange(
                    this@BiddingPoolActivity.filterTimeFlag,
                    this@BiddingPoolActivity.filterStartTime,
                    filterEndTime
                )
                if (timePopWindow.isShowing) {
                    timePopWindow.dismiss()
                }
            }

            // Clears only the start and end times. The stored time flag and the shown page are
            // left as they are.
            override fun onReset() {
                filterStartTime = ""
                filterEndTime = ""
            }
        })
        timePopWindow.setOnDismissListener {
            val imageView = findViewById<ImageView>(R.id.image2)
            resetImage(imageView, image2Flipped)
            image2Flipped = !image2Flipped
        }
    }

    /**
     * Picks the animation from the flag. On first open the flag is true, so rotateAnimation plays
     * and the caller sets the flag to false; on dismiss, false selects reverseRotateAnimation and
     * the flag returns to true. Callers must flip the flag after each call to keep open and close
     * paired.
     */
    private fun resetImage(imageView: ImageView, isFlipped: Boolean) {
        val animation = if (isFlipped) rotateAnimation else reverseRotateAnimation
        imageView.startAnimation(animation)
    }

    /**
     * Shows the filter entries that apply to the current page: page 0 offers only the address
     * entry and page 1 only the status entry. The time entry is hidden in both cases, and any
     * other position changes nothing.
     */
    fun updateTabVisibility() {
        when (currentPosition) {
            0 -> {
                findViewById<LinearLayout>(R.id.ll_status).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_time).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_japan).visibility = View.VISIBLE
            }
            1 -> {
                findViewById<LinearLayout>(R.id.ll_status).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_time).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_japan).visibility = View.GONE
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_bidding_pool

    override fun getStatusBarColor(): Int = R.color.app_tab_background

    /**
     * Always empty; passed as the order code argument to filterByCondition on each page switch.
     */
    val orderCode: String get() = ""

    override fun initData() {
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_status).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_time).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_japan).setOnClickListener(this)
        findViewById<MyLinearLayout>(R.id.rootLayout).setOnGestureListener(this)
        findViewById<ViewPager>(R.id.vpp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Replays all stored filters on the newly selected page before setting its type, so a
            // filter chosen on one page also applies after swiping. Only positions 0 and 1 update
            // currentPosition and the filter bar; any other position keeps the previous values.
            override fun onPageSelected(position: Int) {
                currentFragment = pageAdapter.getFragments()[position] as BiddingFragment
                currentFragment.filterByCondition(
                    statusFilter,
                    filterTimeFlag,
                    filterStartTime,
                    filterEndTime,
                    orderCode,
                    originatingProvince,
                    originatingCity,
                    destinationProvince,
                    destinationCity
                )
                if (position != 0) {
                    if (position == 1) {
                        currentPosition = 1
                        currentFragment.setType(1)
                        updateTabVisibility()
                    }
                } else {
                    currentPosition = 0
                    currentFragment.setType(0)
                    updateTabVisibility()
                }
            }
        })
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_ww_icon).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_ww_icon).setImageResource(R.mipmap.waybill_shaixuan)
        findViewById<ImageView>(R.id.iv_ww_icon).setOnClickListener(this)
        // The animations are loaded before the popups are built because each popup's dismiss
        // listener calls resetImage, which reads them.
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.fastrotate)
        reverseRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.fastrotate2)
        initAddressPopupWindow()
        initPopupWindow()
        initTimePopupWindow()
        pageAdapter = BiddingFragmentAdapter(supportFragmentManager)
        val viewPager = findViewById<ViewPager>(R.id.vpp)
        viewPager.adapter = pageAdapter
        findViewById<TabLayout>(R.id.tl_one).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                changeTitleStyle(tab, R.style.BiddingTabSelectedTextStyle)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                changeTitleStyle(tab, R.style.BiddingTabUnselectedTextStyle)
            }
        })
        // Linking the TabLayout to the ViewPager makes tab taps change pages, which in turn fires
        // the onPageSelected listener registered in initListener.
        findViewById<TabLayout>(R.id.tl_one)
            .setupWithViewPager(findViewById<ViewPager>(R.id.vpp))
        findViewById<TabLayout>(R.id.tl_one)
            .tabRippleColor = ColorStateList.valueOf(getResources().getColor(R.color.transparent))
        // Starts with the page at currentPosition, which is 0 on first creation, so filter
        // callbacks have a target before any page change.
        currentFragment = pageAdapter.getFragments()[currentPosition] as BiddingFragment
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_back -> finish()
            // Toggles the filter bar, matches the icon to the new state and refreshes which filter
            // entries are shown for the current page.
            R.id.iv_ww_icon -> {
                findViewById<LinearLayout>(R.id.ll_show_tab_a10).visibility =
                    if (findViewById<LinearLayout>(R.id.ll_show_tab_a10).visibility == View.VISIBLE) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                findViewById<ImageView>(R.id.iv_ww_icon).setImageResource(
                    if (findViewById<LinearLayout>(R.id.ll_show_tab_a10).visibility == View.VISIBLE) {
                        R.mipmap.waybill_shaixuan1
                    } else {
                        R.mipmap.waybill_shaixuan
                    }
                )
                updateTabVisibility()
            }
            R.id.ll_status -> {
                // The list is rebuilt on each open with ids '0' to '4'. The item click handler
                // relies on these ids and on '全部' being the entry that maps to 5.
                popData.clear()
                popData.add(PopBean("0", "全部"))
                popData.add(PopBean("1", "刚发布"))
                popData.add(PopBean("2", "议价中"))
                popData.add(PopBean("3", "已结束"))
                popData.add(PopBean("4", "招标成功"))
                popAdapter.setList(popData)
                // Opening starts the arrow rotation; the matching reverse rotation runs from the
                // popup's dismiss listener.
                popupWindow.showAsDropDown(view, 0, 3)
                val imageView = findViewById<ImageView>(R.id.image1)
                resetImage(imageView, image1Flipped)
                image1Flipped = !image1Flipped
            }
            R.id.ll_time -> {
                timePopWindow.showAsDropDown(view)
                val imageView = findViewById<ImageView>(R.id.image2)
                resetImage(imageView, image2Flipped)
                image2Flipped = !image2Flipped
            }
            R.id.ll_japan -> {
                addressPopWindow.showAsDropDown(view)
                val imageView = findViewById<ImageView>(R.id.image4)
                resetImage(imageView, image4Flipped)
                image4Flipped = !image4Flipped
            }
        }
    }

    /**
     * A left-to-right swipe closes the screen only on the first page; on other pages this handler
     * does nothing.
     */
    override fun onLeftToRight() {
        if (currentPosition == 0) {
            finish()
        }
    }

    /**
     * Empty, so results delivered through this callback are ignored.
     */
    override fun success(type: Int, data: T) {
    }
}
