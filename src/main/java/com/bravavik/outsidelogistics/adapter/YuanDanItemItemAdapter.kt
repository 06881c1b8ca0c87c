/*
 * Binds waybill rows in a load-more list: number, cities, parties, vehicle, driver, planned pickup
 * and unload times, a goods summary, and a status label whose text, color and timestamp depend on
 * the status code. Tapping a row opens a detail screen chosen by status and passes the waybill
 * code and status as extras. All timestamps are epoch milliseconds formatted by one shared
 * formatter, with 0 meaning no time.
 */
package com.bravavik.outsidelogistics.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bravavik.baselibrary.bean.waybillCode.YunDanBean
import com.bravavik.baselibrary.constant.Ids
import com.bravavik.baselibrary.utils.RepeatClickFilterUtil
import com.bravavik.baselibrary.utils.ScoreUtils
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.activity.YunDetailActivity
import com.bravavik.outsidelogistics.activity.YunDetailActivity2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 *
 * Description: 元单页面ITEM的adapter
 */
class YuanDanItemItemAdapter(layoutResId: Int) :
    BaseQuickAdapter<YunDanBean.DataBean, BaseViewHolder>(layoutResId), LoadMoreModule {

    /**
     * One formatter reused for every row, using the device's default locale.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    override fun convert(holder: BaseViewHolder, item: YunDanBean.DataBean) {
        // Holders are marked not recyclable, so each row keeps its own views, and bindings that
        // skip a view, such as for an empty goods list, do not inherit another row's values.
        holder.setIsRecyclable(false)
        holder.setText(R.id.tv_carno, "运单号：" + item.waybillCodeDisplay)
            .setText(R.id.tv_start, item.pickupCity)
            .setText(R.id.tv_end, item.unloadCity)
            .setText(R.id.tv_name_start, item.shippingName)
            .setText(R.id.tv_name_end, item.receiverName)
            .setText(R.id.tv_jihecode, item.vehicleNumber)
            .setText(R.id.tv_name_driver, item.driverName)

        // A zero planned time removes the line from layout instead of showing an epoch date.
        if (item.allocationTime == 0L) {
            holder.setGone(R.id.tv_tihuo_time, true)
        } else {
            holder.setGone(R.id.tv_tihuo_time, false)
            holder.setText(
                R.id.tv_tihuo_time,
                "预提：" + dateFormat.format(Date(item.allocationTime))
            )
        }

        if (item.appTime == 0L) {
            holder.setGone(R.id.tv_shouhuo_time, true)
        } else {
            holder.setGone(R.id.tv_shouhuo_time, false)
            holder.setText(
                R.id.tv_shouhuo_time,
                "预卸：" + dateFormat.format(Date(item.appTime))
            )
        }

        // Rapid repeated taps are dropped by the click filter. Received waybills open
        // YunDetailActivity2 and all other statuses open YunDetailActivity, and both get carCode
        // and status extras.
        holder.getView<View>(R.id.ll_all).setOnClickListener { v ->
            if (RepeatClickFilterUtil.isFastClick()) {return@setOnClickListener}
            var detailIntent: Intent
                detailIntent = if (item.status == Ids.WAYBILL_STATUS_YISHOUHUO) {
                    Intent(context, YunDetailActivity2::class.java)
                } else {
                    Intent(context, YunDetailActivity::class.java)
                }
                detailIntent.putExtra("carCode",item.waybillCode)
                detailIntent.putExtra("status",item.status)
                context.startActivity(detailIntent)
            }
        // The summary lists at most two goods, one per line, with a ... suffix when more exist.
        // For example, goods A×3, B×5 and C×1 give A | 3件 and B | 5件... on two lines, and an empty
        // list leaves rv_jianshu as the layout sets it.
        if (item.goodList.size > 0) {
            if (item.goodList.size == 1) {
                val text =StringBuilder()
                text.append(item.goodList[0].goodsName)
                text.append(" | ")
                text.append(item.goodList[0].goodsCount)
                text.append("件")
                holder.setText(R.id.rv_jianshu, text.toString())
            } else if (item.goodList.size == 2) {
                val text =StringBuilder()
                text.append(item.goodList[0].goodsName)
                text.append(" | ")
                text.append(item.goodList[0].goodsCount)
                text.append("件\n")

                text.append(item.goodList[1].goodsName)
                text.append(" | ")
                text.append(item.goodList[1].goodsCount)
                text.append("件")

                holder.setText(R.id.rv_jianshu,text.toString())
            } else if (item.goodList.size > 2) {
                val text =StringBuilder()
                text.append(item.goodList[0].goodsName)
                text.append(" | ")
                text.append(item.goodList[0].goodsCount)
                text.append("件\n")

                text.append(item.goodList[1].goodsName)
                text.append(" | ")
                text.append(item.goodList[1].goodsCount)
                text.append("件...")

                holder.setText(R.id.rv_jianshu,text.toString())
            }
            holder.setVisible(R.id.rv_jianshu, true)
        }
        val tvState = holder.getView<TextView>(R.id.tv_status)
        val ivState = holder.getView<ImageView>(R.id.ivicon)
        var status = item.status
        // Each recognized status picks its own timestamp field and color; a null or unrecognized
        // status keeps this at 0 and leaves the status text and color unchanged.
        var statusTime: Long = 0

        if (status != null) {
            when (status) {
                Ids.WAYBILL_STATUS_DAITIHUO -> {
                    holder.setText(R.id.tv_status, "待提货")
                    statusTime = item.releaseTime
                    ScoreUtils.setStateColor(context,tvState,ivState,R.color.gray_808080)
                }
                Ids.WAYBILL_STATUS_YUNSHUZHONG -> {
                    holder.setText(R.id.tv_status, "运输中")
                    statusTime = item.shipermentTime
                    ScoreUtils.setStateColor(context,tvState,ivState,R.color.green_51cf96)
                }
                Ids.WAYBILL_STATUS_YISHOUHUO -> {
                    holder.setText(R.id.tv_status, "已收货")
                    statusTime = item.recTime
                    ScoreUtils.setStateColor(context,tvState,ivState,R.color.cyan_59B2BE)
                }
                Ids.WAYBILL_STATUS_YICHANG -> {
                    holder.setText(R.id.tv_status, "异常")
                    statusTime = item.lateTime
                    ScoreUtils.setStateColor(context,tvState,ivState,R.color.yellow_fda82c)
                }
                Ids.WAYBILL_STATUS_JUSHOU -> {
                    holder.setText(R.id.tv_status, "拒收")
                    statusTime = item.antiTime
                    ScoreUtils.setStateColor(context,tvState,ivState,R.color.red_ff5850)
                }
                else -> {
                }
            }
        }

        var textView = holder.getView<TextView>(R.id.tv_time)

        // A zero time shows an empty but still visible time view.
        var dateString: String = if (statusTime == 0L) {
            ""
        } else {
            dateFormat.format(Date(statusTime))
        }
        textView.visibility = View.VISIBLE
        textView.text = dateString
    }
}
