/*
 * Shows orders on two ViewPager pages of OrderListItemFragment and lets the user narrow them by
 * shipper, receiver, time range and order code. initData sends two CommonApi queries whose request
 * codes are matched in success, which caches the results in faHuoBeans and shouHuoBeans; the
 * shipper and receiver clicks turn those caches into PopBean rows for one shared
 * CustomPopupWindow. Each confirmed pick is pushed into currentFragment, and onPageSelected and
 * onResume re-send every stored filter through setFilters. Each filter arrow rotates when its
 * popup opens and back when it is dismissed, driven by one boolean per filter. currentFragment and
 * orderPageAdapter are lateinit and set in initView, so every callback that reads them needs
 * initView to have run first.
 */
package com.bravavik.outsidelogistics.activity

import android.content.res.ColorStateList
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.TextAppearanceSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.ruffian.library.widget.REditText
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.bean.PopBean
import com.bravavik.baselibrary.bean.order.FaHuoBeans
import com.bravavik.baselibrary.bean.order.ReceiveBean
import com.bravavik.baselibrary.dialog.CustomPopupWindow
import com.bravavik.baselibrary.dialog.TimePopupWindow
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.baselibrary.utils.CommonUtils
import com.bravavik.baselibrary.utils.DateUtils
import com.bravavik.baselibrary.widget.MyLinearLayout
import com.bravavik.outsidelogistics.BaseActivity
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.adapter.OrderFragmentAdapter
import com.bravavik.outsidelogistics.fragment.OrderListItemFragment
import com.bravavik.outsidelogistics.push.JEventUtils

import java.util.Calendar

/**
 * T is the response type that success and error receive, and it is cast there to the concrete bean
 * for each request code.
 */
class OrderListActivity2<T : Base> : BaseActivity<T>(), View.OnClickListener, MyLinearLayout.OnGestureListener {
    override fun getStatusBarColor(): Int {
        return 2131099804
    }


    /**
     * Reads the field's current text on every access, with no caching, so it is empty until
     * something is typed. Both the search action and setFilters use it.
     */
    val orderCode: String
        get() = findViewById<REditText>(R.id.D).text.toString()


    private var timePopWindow: TimePopupWindow? = null
    private var popupWindow: CustomPopupWindow? = null
    private var faHuoBeans: FaHuoBeans? = null
    private var shouHuoBeans: ReceiveBean? = null
    /**
     * fahuoWindow (0) and shouhuoWindow (1) are compared with popWindowType to tell which list the
     * shared popup is showing.
     */
    private var fahuoWindow = 0
    private val shouhuoWindow = 1
    private lateinit var currentFragment: OrderListItemFragment
    /**
     * Starts at 0, the same value as fahuoWindow, until a list is opened.
     */
    private var popWindowType = 0
    /**
     * Stays null until the time popup is confirmed.
     */
    private var timeFlag: String? = null
    /**
     * shipperId and receiverId are null at first, become "" after the "全部" row is picked, and
     * otherwise hold the id of the chosen row.
     */
    private var shipperId: String? = null
    private var receiverId: String? = null
    /**
     * Only 0 and 1 are ever assigned, in onPageSelected. onLeftToRight reads it.
     */
    private var currentPage = 0//滑动至第几页

    /**
     * Backing rows for the shared popup, cleared and rebuilt on every open. Row 0 is always the
     * "全部" entry, so the index the popup reports lines up with the rows built for the list that is
     * showing.
     */
    private val data = ArrayList<PopBean>()

    override fun initData() {
        //初始化弹窗
        initPopupWindow()
        //初始化时间筛选弹窗
        initTimePopupWindow()

        // fahuoCode and shouhuoCode are the request codes that success later uses to tell the two
        // responses apart.
        CommonApi.getInstance(applicationContext).querySendInformation(tokens, this, fahuoCode)
        CommonApi.getInstance(applicationContext).queryTakeInformation(tokens, this, shouhuoCode)

    }


    override fun initListener() {
        findViewById<ImageView>(R.id.P).setOnClickListener(this)
        findViewById<ImageView>(R.id.Q).setOnClickListener(this)
        // An empty search returns false so the action is not consumed and focus goes back to the
        // field. A search with text returns true after the keyword is applied. Any other action
        // returns false.
        findViewById<REditText>(R.id.D).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (TextUtils.isEmpty(orderCode)) {
                    findViewById<REditText>(R.id.D).requestFocus()
                    toast("请输入订单号")
                    return@setOnEditorActionListener false
                }
                // Only the visible page gets the keyword directly. The other page receives
                // orderCode through setFilters when it is selected.
                currentFragment.setKeyword(orderCode)
                CommonUtils.hideKeyboard(this)
                findViewById<REditText>(R.id.D).clearFocus()
                true
            } else {
                return@setOnEditorActionListener false
            }
        }
        findViewById<LinearLayout>(R.id.q1).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.E).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.C1).setOnClickListener(this)
        findViewById<MyLinearLayout>(R.id.J0).setOnGestureListener(this)

        findViewById<ViewPager>(R.id.M0).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Assumes every adapter fragment is an OrderListItemFragment. All filters are sent
                // again, so the newly shown page catches up with picks made while it was hidden.
                currentFragment = orderPageAdapter.fragments[position] as OrderListItemFragment
                currentFragment.setFilters(shipperId, receiverId, timeFlag, startTime, endTime, orderCode)
                // Any position other than 0 or 1 leaves currentPage and the tab type unchanged.
                when (position) {
                    0 -> {
                        currentPage = 0
                        currentFragment.setTabType(0)
                    }
                    1 -> {
                        currentPage = 1
                        currentFragment.setTabType(1)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    private var receiverArrowDown = true
    private var shipperArrowDown = true
    private var timeArrowDown = true
    private var openedFilter = 1
    private lateinit var animation: Animation
    private lateinit var animation2: Animation
    /**
     * An empty string means no range is set, and onReset sets both back to it.
     */
    private var startTime = ""
    private var endTime = ""

    private fun initPopupWindow() {
        popupWindow = CustomPopupWindow(this)
        // index points into data. popWindowType decides whether the pick updates the shipper or
        // the receiver filter.
        popupWindow!!.setTipSureListener { index ->
            if (popWindowType == fahuoWindow) {
                JEventUtils.onCountEvent(this, "COMPANY-DDLB02")

                val name = data[index].name

                // For example, with data = [全部, A with id "7"], index 1 sets the label to A and
                // shipperId to "7", then calls setGoodsType("7"). Index 0 restores the label and
                // clears the id to "".
                if (TextUtils.equals("全部", name)) {
                    findViewById<TextView>(R.id.f2).text = "发货方"
                    shipperId = ""
                } else {
                    findViewById<TextView>(R.id.f2).text = name
                    shipperId = data[index].id
                }
                currentFragment.setGoodsType(shipperId)
            } else if (popWindowType == shouhuoWindow) {
                JEventUtils.onCountEvent(this, "COMPANY-DDLB03")
                val name = data[index].name

                if (TextUtils.equals("全部", name)) {
                    findViewById<TextView>(R.id.j3).text = "收货方"
                    receiverId = ""
                } else {
                    findViewById<TextView>(R.id.j3).text = name
                    receiverId = data[index].id
                }
                // The receiver id goes to setVehicleType, while the shipper branch above calls
                // setGoodsType.
                currentFragment.setVehicleType(receiverId)
            }

            // Dismissing here also fires the dismiss listener below, which rotates the open arrow
            // back.
            if (popupWindow!!.isShowing) popupWindow!!.dismiss()

        }
        // openedFilter records which arrow was rotated on open: 1 for J (receiver), 2 for K (shipper).
        // The open and dismiss calls each flip the same flag. For example, with receiverArrowDown = true,
        // opening plays animation and sets receiverArrowDown = false, and dismissing then plays animation2 and
        // sets it back to true.
        popupWindow!!.setOnDismissListener {
            if (openedFilter == 1) {
                val view = findViewById<ImageView>(R.id.J)
                resetImage(view, receiverArrowDown)
                receiverArrowDown = !receiverArrowDown
            } else if (openedFilter == 2) {
                val view = findViewById<ImageView>(R.id.K)
                resetImage(view, shipperArrowDown)
                shipperArrowDown = !shipperArrowDown
            }
        }

    }

    private fun initTimePopupWindow() {
        // Both calendars come from the same call, and only start is moved back 20 years, so the
        // selectable range ends at the current date-time.
        val start = DateUtils.getDateTimeCalendar()
        val end = DateUtils.getDateTimeCalendar()
        start.add(Calendar.YEAR, -20)
        timePopWindow = TimePopupWindow(this)
        timePopWindow!!.setDateRange(start, end)
        timePopWindow!!.setTipSureListener(object : TimePopupWindow.TipSureListener {
            // The parameters shadow the fields of the same names, which is why the assignments use
            // this@OrderListActivity2. The stored fields turn null into "", but setRegionTime
            // receives the raw parameters, which may be null.
            override fun onItemClick(timeFlag: String?, startTime: String?, endTime: String?, value: String?) {
                this@OrderListActivity2.timeFlag = timeFlag
                this@OrderListActivity2.startTime = startTime ?: ""
                this@OrderListActivity2.endTime = endTime ?: ""
                findViewById<TextView>(R.id.q3).text = value
                // The value "自定义" logs one event id, and every other value logs the other.
                val eventId = if (value == "自定义") "COMPANY-DDLB06" else "COMPANY-DDLB04"
                JEventUtils.onCountEvent(this@OrderListActivity2, eventId)
                currentFragment.setRegionTime(timeFlag, startTime, endTime)
                if (timePopWindow!!.isShowing) {
                    timePopWindow!!.dismiss()
                }
            }

            // Only clears the stored start and end times. timeFlag, the label and the fragment's
            // filters are left as they were.
            override fun onReset() {
                JEventUtils.onCountEvent(this@OrderListActivity2, "COMPANY-DDLB05")

                startTime = ""
                endTime = ""
            }
        })

        // Pairs with the C1 click: each open and each dismiss flips timeArrowDown once, so the
        // arrow ends where it started.
        timePopWindow!!.setOnDismissListener {
            val view = findViewById<ImageView>(R.id.L)
            resetImage(view, timeArrowDown)
            timeArrowDown = !timeArrowDown
        }

    }

    override fun getLayoutId(): Int {
        return 2131558454
    }


    override fun initView() {
        findViewById<REditText>(R.id.D).hint = "请输入订单号"

        orderPageAdapter = OrderFragmentAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.M0).adapter = orderPageAdapter
        // Keeps up to two pages on each side alive, so both order pages stay alive.
        findViewById<ViewPager>(R.id.M0).offscreenPageLimit = 2
        // Selected and unselected tabs get different text-appearance styles through
        // changeTitleStyle.
        findViewById<TabLayout>(R.id.z1).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                changeTitleStyle(tab, 2131951956)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                changeTitleStyle(tab, 2131951954)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
        findViewById<TabLayout>(R.id.z1).setupWithViewPager(findViewById(R.id.M0))
        findViewById<TabLayout>(R.id.z1).tabRippleColor = ColorStateList.valueOf(resources.getColor(2131099972))

        // currentPage is still 0 here, so the first adapter fragment becomes the initial target.
        // This requires the adapter to hold its fragments as soon as it is constructed.
        currentFragment = orderPageAdapter.fragments[currentPage] as OrderListItemFragment
        animation = AnimationUtils.loadAnimation(this, R.anim.rotate)
        animation2 = AnimationUtils.loadAnimation(this, R.anim.rotate2)
    }

    private lateinit var orderPageAdapter: OrderFragmentAdapter


    /**
     * Wraps the whole title, from 0 to its length, in one TextAppearanceSpan and assigns it back.
     * A null tab or null text is skipped.
     */
    private fun changeTitleStyle(tab: TabLayout.Tab?, resId: Int) {
        if (tab != null && tab.text != null) {
            val tabTitle = tab.text!!.toString()
            val ss = SpannableString(tabTitle)
            ss.setSpan(TextAppearanceSpan(this, resId), 0, tabTitle.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            tab.text = ss
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.P -> finish()
            R.id.Q -> {
                // Toggles the visibility of i0 and swaps the icon on Q to match. The count event
                // is logged only when the view becomes visible.
                findViewById<LinearLayout>(R.id.i0).visibility = if (findViewById<LinearLayout>(R.id.i0).visibility == View.VISIBLE) View.GONE else View.VISIBLE
                if (findViewById<LinearLayout>(R.id.i0).visibility == View.VISIBLE) {
                    JEventUtils.onCountEvent(this, "COMPANY-DDLB01")
                    findViewById<ImageView>(R.id.Q).setImageResource(2131230924)
                } else {
                    findViewById<ImageView>(R.id.Q).setImageResource(2131230926)
                }
            }
            R.id.q1              -> {
                CommonUtils.hideKeyboard(this)
                findViewById<REditText>(R.id.D).clearFocus()
                // Opens only when the cached receiver response has at least one row, and otherwise
                // shows a toast. data is rebuilt each time, so no rows are left over from the
                // shipper list.
                if (shouHuoBeans != null && shouHuoBeans!!.data != null && shouHuoBeans!!.data.size > 0) {
                    data.clear()
                    data.add(PopBean("0", "全部"))
                    shouHuoBeans!!.data.forEach {
                        data.add(PopBean(it?.receiverId, it.companyName))
                    }

                    popupWindow!!.setData(data)

                    popupWindow!!.showAsDropDown(v, 0, 3)
                    // popWindowType is set before any row can be picked, so the sure-listener
                    // sends the pick to the matching filter.
                    popWindowType = shouhuoWindow
                    val view = findViewById<ImageView>(R.id.J)
                    resetImage(view, receiverArrowDown)
                    receiverArrowDown = !receiverArrowDown
                    openedFilter = 1
                } else {
                    toast("暂无收货方")
                }
            }
            R.id.E -> {
                CommonUtils.hideKeyboard(this)
                findViewById<REditText>(R.id.D).clearFocus()
                if (faHuoBeans != null && faHuoBeans!!.data != null && faHuoBeans!!.data.size > 0) {
                    data.clear()
                    data.add(PopBean("0", "全部"))
                    faHuoBeans!!.data.forEach {
                        data.add(PopBean(it?.shipperId.toString(), it.companyName))
                    }
                    popupWindow!!.setData(data)
                    popWindowType = fahuoWindow
                    popupWindow!!.showAsDropDown(v, 0, 3)
                    val view = findViewById<ImageView>(R.id.K)
                    resetImage(view, shipperArrowDown)
                    shipperArrowDown = !shipperArrowDown
                    openedFilter = 2
                } else {
                    toast("暂无发货方")
                }
            }
            R.id.C1 -> {
                CommonUtils.hideKeyboard(this)
                findViewById<REditText>(R.id.D).clearFocus()
                // The time popup needs no fetched data, so it always opens, and it flips the arrow
                // the same way the list filters do.
                timePopWindow!!.showAsDropDown(v)
                val view = findViewById<ImageView>(R.id.L)
                resetImage(view, timeArrowDown)
                timeArrowDown = !timeArrowDown
            }
        }
    }

    /**
     * Plays animation when arrowDown is true and animation2 when it is false. Callers flip the
     * flag afterwards, so repeated calls alternate between the two animations.
     */
    private fun resetImage(view: ImageView, arrowDown: Boolean) {
        view.startAnimation(if (arrowDown) animation else animation2)
    }


    /**
     * 0x22 is 34 and 0x23 is 35. success ignores any other code.
     */
    private val fahuoCode = 0x22
    private val shouhuoCode = 0x23
    /**
     * Each cast relies on the code-to-bean pairing set up in initData.
     */
    override fun success(code: Int, base: T) {
        if (code == fahuoCode) {
            faHuoBeans = base as FaHuoBeans
        } else if (code == shouhuoCode) {
            shouHuoBeans = base as ReceiveBean
        }
    }

    /**
     * After the base handling, only codes 9901 and 9902 show the response's desc as a toast.
     */
    override fun error(code: Int, base: T) {
        super.error(code, base)
        if (base.code == 9901) {
            toast(base.desc)

        } else if (base.code == 9902) {
            toast(base.desc)
        }
    }

    /**
     * A left-to-right swipe closes the screen only on the first page. On any other page it does
     * nothing.
     */
    override fun onLeftToRight() {
        if (currentPage == 0) {
            finish()
        }

    }

    override fun onResume() {
        super.onResume()
        // Re-sends every stored filter, including the current search text, each time the screen
        // resumes.
        currentFragment.setFilters(shipperId, receiverId, timeFlag, startTime, endTime, orderCode)
    }
}
