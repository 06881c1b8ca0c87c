/*
 * Home dashboard with seven tiles, each of which opens its own activity when tapped. initData
 * requests the last update info from CommonApi, tagged with requestCode. success then fills each
 * tile's warning label and update time from the returned LastTimeBean. The fragment registers
 * itself with EventBus when its layout id is requested. Receiving the string event
 * "TabChange2HomeFragment" repeats the request, so the tiles refresh when this tab is shown again.
 */
package com.bravavik.outsidelogistics.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.bean.info.LastTimeBean
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.baselibrary.utils.DateUtils
import com.bravavik.baselibrary.utils.RepeatClickFilterUtil
import com.bravavik.outsidelogistics.BaseFragment
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.activity.MessageActivity
import com.bravavik.outsidelogistics.activity.OrderListActivity2
import com.bravavik.outsidelogistics.activity.StockActivity
import com.bravavik.outsidelogistics.activity.YunLiChiActivity
import com.bravavik.outsidelogistics.bidding.BiddingActivity
import com.bravavik.outsidelogistics.bidding.BiddingPoolActivity
import com.bravavik.outsidelogistics.grabbing.GrabbingActivity
import com.bravavik.outsidelogistics.permission.PersonHelper
import com.bravavik.outsidelogistics.push.JEventUtils
import com.bravavik.outsidelogistics.statistics.StatisticsActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseFragment<Base>(), View.OnClickListener {
    
    /**
     * Tag for the queryLastTime request. success ignores responses carrying any other code.
     */
    private val requestCode = 233

    /**
     * An empty message hides the label with GONE, so it takes no space. A non-empty one makes it
     * visible and shows the text.
     */
    private fun setWarningText(textView: TextView, warningText: String) {
        if (TextUtils.isEmpty(warningText)) {
            textView.visibility = View.GONE
        } else {
            textView.visibility = View.VISIBLE
            textView.text = warningText
        }
    }


    @SuppressLint("SetTextI18n")
    private fun setUpdateTime(textView: TextView, updateTimeText: String) {
        if (!TextUtils.isEmpty(updateTimeText)) {
            textView.text = DateUtils.getDate(updateTimeText) + "更新"
        }
    }


    override fun getViewId2(): Int {
        // The isRegistered check keeps a repeated call from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        return R.layout.fragment_home
    }

    override fun initData() {
        // The fragment passes itself as the callback, so the reply arrives in success with code
        // 233.
        CommonApi.getInstance().queryLastTime(tokens, this, requestCode)
    }

    override fun initListener() {

        val orderLayout = requireView().findViewById<LinearLayout>(R.id.ll_order)
        orderLayout.setOnClickListener(this)

        val stockLayout = requireView().findViewById<LinearLayout>(R.id.ll_stock)
        stockLayout.setOnClickListener(this)

        val grabbingLayout = requireView().findViewById<LinearLayout>(R.id.ll_grabbing)
        grabbingLayout.setOnClickListener(this)

        val biddingLayout = requireView().findViewById<LinearLayout>(R.id.ll_bidding)
        biddingLayout.setOnClickListener(this)

        val yunliLayout = requireView().findViewById<LinearLayout>(R.id.ll_yunli)
        yunliLayout.setOnClickListener(this)

        val statisticsLayout = requireView().findViewById<LinearLayout>(R.id.ll_statistics)
        statisticsLayout.setOnClickListener(this)

        val messageLayout = requireView().findViewById<LinearLayout>(R.id.ll_message)
        messageLayout.setOnClickListener(this)

    }

    override fun initView() {
        // INVISIBLE hides the stock tile but keeps its space, so the other tiles do not shift.
        if (PersonHelper.isCType()) {
            val stockLayout = requireView().findViewById<LinearLayout>(R.id.ll_stock)
            stockLayout.visibility = View.INVISIBLE
        }
    }

    override fun onClick(v: View?) {
        // Declared once. Each branch that launches an activity assigns it right before
        // startActivity.
        val intent: Intent?
        when (v?.id) {
            //订单
            R.id.ll_order -> {
                // In every branch the fast-click check comes first. A rapid repeat tap returns
                // before any event is counted or activity started.
                if (RepeatClickFilterUtil.isFastClick()) {
                    return
                }
                // Each counted tile sends its own event tag. The stock, statistics and message
                // tiles count none.
                JEventUtils.onCountEvent(context, "COMPANY-ZY04")
                intent = Intent(activity, OrderListActivity2::class.java)
                startActivity(intent)
            }

            //库存
            R.id.ll_stock -> {
                if (RepeatClickFilterUtil.isFastClick()) {
                    return
                }
                intent = Intent(activity, StockActivity::class.java)
                startActivity(intent)
            }

            //抢单
            R.id.ll_grabbing -> {
                if (RepeatClickFilterUtil.isFastClick()) {
                    return
                }
                JEventUtils.onCountEvent(context, "COMPANY-ZY02")
                intent = Intent(activity, GrabbingActivity::class.java)
                startActivity(intent)
            }

            //招投标
            R.id.ll_bidding -> {
                if (RepeatClickFilterUtil.isFastClick()) {
                    return
                }
                JEventUtils.onCountEvent(context, "COMPANY-ZY03")
                // B-type users go to BiddingActivity, and all others go to BiddingPoolActivity.
                intent = if (PersonHelper.isBType()) {
                    Intent(activity, BiddingActivity::class.java)
                } else {
                    Intent(activity, BiddingPoolActivity::class.java)
                }
                startActivity(intent)
            }

            //运力池
            R.id.ll_yunli -> {
                if (RepeatClickFilterUtil.isFastClick()) {
                    return
                }
                JEventUtils.onCountEvent(context, "COMPANY-ZY01")
                intent = Intent(activity, YunLiChiActivity::class.java)
                // YunLiChiActivity receives fixed extras here: type 0 and an empty companyId.
                intent.putExtra("type", 0)
                intent.putExtra("companyId", "")
                startActivity(intent)
            }

            //统计
            R.id.ll_statistics -> {
                if (RepeatClickFilterUtil.isFastClick()) {
                    return
                }
                intent = Intent(activity, StatisticsActivity::class.java)
                startActivity(intent)
            }

            //消息
            R.id.ll_message -> {
                if (RepeatClickFilterUtil.isFastClick()) {
                    return
                }
                intent = Intent(activity, MessageActivity::class.java)
                startActivity(intent)
            }
            else -> {
            }
        }
    }


    /**
     * Delivered on the main thread. Any string other than "TabChange2HomeFragment" is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHandleEvent(event: String) {
        if ("TabChange2HomeFragment" == event) {
            initData()
        }
    }

    override fun success(requestCode: Int, base: Base) {
        // base is cast to LastTimeBean only after the code matches, since other requests may
        // return other Base types.
        if (requestCode == this.requestCode) {
            val bean = base as LastTimeBean
            // Each message field drives one tile's warning label. An empty field hides that label.
            setWarningText(requireView().findViewById<TextView>(R.id.warn_stock), bean.data.inventoryMsg)
            setWarningText(requireView().findViewById<TextView>(R.id.warn_order), bean.data.orderMsg)
            setWarningText(requireView().findViewById<TextView>(R.id.warn_yunli), bean.data.transportMsg)
            setWarningText(requireView().findViewById<TextView>(R.id.warn_grabbing), bean.data.grabMsg)
            setWarningText(requireView().findViewById<TextView>(R.id.warn_bidding), bean.data.tendMsg)

            //统计
            setWarningText(requireView().findViewById<TextView>(R.id.warn_statistics), bean.data.staticMsg)

            // Each time field sets one tile's update label. An empty field keeps whatever text the
            // label already had.
            setUpdateTime(requireView().findViewById<TextView>(R.id.tv_time_stock), bean.data.inventoryTime)
            setUpdateTime(requireView().findViewById<TextView>(R.id.tv_time_order), bean.data.orderTime)
            setUpdateTime(requireView().findViewById<TextView>(R.id.tv_time_yunli), bean.data.transportTime)
            setUpdateTime(requireView().findViewById<TextView>(R.id.tv_time_grabbing), bean.data.grabTime)
            setUpdateTime(requireView().findViewById<TextView>(R.id.tv_time_bidding), bean.data.tendTime)

            //统计时间
            setUpdateTime(requireView().findViewById<TextView>(R.id.tv_time_statistics), bean.data.staticTime)
        }
    }
}
