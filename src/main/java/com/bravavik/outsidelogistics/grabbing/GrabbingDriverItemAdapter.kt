/*
 * Fills one row of a driver list from a driver bean. Each bind writes the name, phone, rating,
 * counts and three rates as percentages, the grab time, and a price line that can carry a
 * surcharge cut from the freight formula, then loads the avatar through Glide. Last, it sets the
 * action button tv_7 and the cancel view from status, and state 6 can override that choice
 * afterwards.
 */
package com.bravavik.outsidelogistics.grabbing

import android.text.TextUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ruffian.library.widget.RImageView
import com.ruffian.library.widget.RTextView
import com.bravavik.baselibrary.bean.grabbingandbidding.GrabbingDriverBean
import com.bravavik.baselibrary.utils.StringUtils
import com.bravavik.outsidelogistics.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Starts with no data and gets its rows through the adapter's list methods; implementing
 * LoadMoreModule gives it the loadMoreModule used for paging.
 */
class GrabbingDriverItemAdapter(layoutResId: Int) :
    BaseQuickAdapter<GrabbingDriverBean.DataBean, BaseViewHolder>(layoutResId, null), LoadMoreModule {
    //定义 日期转换格式
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    override fun convert(holder: BaseViewHolder, item: GrabbingDriverBean.DataBean) {
        // A grabTime of 0 means none and shows 无; any other value is read as epoch milliseconds
        // and printed as year-month-day hours:minutes.
        holder.setText(R.id.txt_driver_name, item.driverName)
            .setText(R.id.txt_driver_phone, item.userPhone)
            .setText(R.id.den_pingjialv, "好评率：" + item.driverRating + "%")
            .setText(R.id.den_pingjiacishu, item.vehicleNumber)
            .setText(R.id.den_jjcishu, "" + item.dealNum)
            .setText(R.id.tv_on_time_deliver_rate, StringUtils.getStringFromDouble(item.onTimeDeliverRate) + "%")
            .setText(R.id.yican, StringUtils.getStringFromDouble(item.onTimeArrivalRate) + "%")
            .setText(R.id.tv_average_load_factor, StringUtils.getStringFromDouble(item.averageLoadfactor) + "%")
            .setText(
                R.id.tv_grab_time,
                if (item.grabTime == 0L) "无" else dateFormat.format(
                    Date(
                        item.grabTime
                    )
                )
            )
            .setText(R.id.tv_vehicle_type, item.vehicleTypeName)
            .setText(R.id.dashboard, item.adeline)
        var freightStr: String = ""
        // 运费公式中 "#+" 之后的部分作为附加费用显示
        if (!TextUtils.isEmpty(item.freightFormula)) {
            // Appending "+" after a "#" lets "x#" split into ["x", ""]. The empty tail then leaves
            // freightStr empty.
            var freightFormula: String = item.freightFormula
            if (freightFormula.endsWith("#")) {
                freightFormula = "$freightFormula+"
            }
            // For example "100#+50" gives ["100", "50"] and freightStr "+50". A formula with no
            // "#+" gives one part, and one with more than one "#+" gives three or more; both leave
            // freightStr empty.
            val result = freightFormula.split("#+")
            if (result.size == 2 && !TextUtils.isEmpty(result[1])) {
                freightStr = "+" + result[1]
            }
        }
        // Zero price alone shows "报价暂无". With a surcharge, the zero price is still printed
        // followed by freightStr.
        holder.setText(
            R.id.tv_price,
            if (item.price == 0.0 && TextUtils.isEmpty(freightStr)) "报价暂无" else "报价：" + StringUtils.getNumberString(
                item.price
            ) + freightStr
        )
        // Values other than 0 and 1 leave tv_road_flag with whatever text the reused view already
        // had.
        if (item.roadFlag == 1) {
            holder.setText(R.id.tv_road_flag, "有")
        } else if (item.roadFlag == 0) {
            holder.setText(R.id.tv_road_flag, "无")
        }

        val imageView: RImageView? = holder.getView(R.id.iv_driver_head)
        val avatar = item.avatar
        // An empty avatar skips the Glide load; a recycled row drops the previous driver's photo.
        if (!TextUtils.isEmpty(avatar)) {
            Glide.with(context).load(avatar).placeholder(R.drawable.failed_loading).into(
                imageView!!
            )
        } else {
            // Clearing first cancels any Glide request still pending for this view, so an earlier
            // load cannot land after the fallback image is set.
            Glide.with(context).clear(imageView!!)
            imageView.setImageResource(R.drawable.failed_loading)
        }
        val tv7 = holder.getView<RTextView>(R.id.tv_7)
        val helper = tv7!!.helper
        // Text color and background are reset before the status switch because statuses 2 and 6
        // change the background, and a reused row would otherwise keep that color.
        tv7.setTextColor(context.resources.getColor(R.color.white))
        helper.setBackgroundColorNormal(context.resources.getColor(R.color.theme_color))
        // setGone(id, false) shows a view and true hides it. Status 1 shows both with 成交, 2 shows
        // only 已成交 in gray, and 3 and 4 hide both. Status 6 shows only 取消成交 in yellow, and other
        // values show both without setting a label.
        when (item.status) {
            1
            -> {
                holder.setGone(R.id.cancel, false)
                holder.setGone(R.id.tv_7, false)
                holder.setText(R.id.tv_7, "成交")

            }
            2
            -> {
                holder.setGone(R.id.cancel, true)
                holder.setGone(R.id.tv_7, false)
                holder.setText(R.id.tv_7, "已成交")
                // Status 2 overwrites the quoted price line with the deal price and applies the
                // same zero-and-surcharge rule as the quote.
                holder.setText(
                    R.id.tv_price,
                    if (item.dealPrice == 0.0 && TextUtils.isEmpty(freightStr)) "成交价暂无" else "成交价：" + StringUtils.getNumberString(
                        item.dealPrice
                    ) + freightStr
                )

                helper.setBackgroundColorNormal(context.resources.getColor(R.color.items_gray))
            }
            3, 4
            -> {
                holder.setGone(R.id.cancel, true)
                holder.setGone(R.id.tv_7, true)
            }
            6
            -> {
                holder.setGone(R.id.cancel, true)
                holder.setGone(R.id.tv_7, false)
                holder.setText(R.id.tv_7, "取消成交")
                helper.setBackgroundColorNormal(context.resources.getColor(R.color.yellow))
            }
            else -> {
                holder.setGone(R.id.cancel, false)
                holder.setGone(R.id.tv_7, false)
            }
        }
        // This runs after the switch, so it wins: state 6 shows cancel and hides tv_7 for every
        // status except 6, which keeps its 取消成交 button.
        if (item.state == 6 && item.status != 6) {
            holder.setGone(R.id.cancel, false)
            holder.setGone(R.id.tv_7, true)
        }

    }
}
