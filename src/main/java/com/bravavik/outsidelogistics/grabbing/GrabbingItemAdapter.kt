/*
 * Binds each GrabbingBean.DataBean order to a row of a load-more list, showing the route cities,
 * the two planned times, remarks, a budget line, a goods summary and a state badge. convert fills
 * the row in one pass. The freight formula is split to extend the budget text. item.state picks
 * the badge text, its colour and which timestamp the date line shows. The two SimpleDateFormat
 * fields are reused for every row this adapter binds.
 */
package com.bravavik.outsidelogistics.grabbing

import android.text.Html
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ruffian.library.widget.RTextView
import com.bravavik.baselibrary.bean.grabbingandbidding.GrabbingBean
import com.bravavik.baselibrary.utils.ScoreUtils
import com.bravavik.baselibrary.utils.StringUtils
import com.bravavik.outsidelogistics.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class GrabbingItemAdapter(layoutResId: Int) : BaseQuickAdapter<GrabbingBean.DataBean, BaseViewHolder>(layoutResId),
    LoadMoreModule {
    /**
     * Year-to-minute pattern, used only for the planned pickup and unload times.
     */
    private val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    /**
     * Month-day pattern for the state date line; which timestamp field it formats depends on
     * item.state.
     */
    private val shortDateFormat = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
    override fun convert(holder: BaseViewHolder, item: GrabbingBean.DataBean) {
        holder
            .setText(R.id.tvLoading, item.pickupCity)
            .setText(R.id.tvUnloading, item.unloadCity)

            .setText(R.id.tvMiddleIncludeTime, "预提：" + if (item.allocationTime == 0L) "无" else
                dateTimeFormat.format(Date(item.allocationTime)))
            .setText(R.id.tvMiddleAddTime, "预卸：" + if (item.appTime == 0L) "无" else
                dateTimeFormat.format(Date(item.appTime)))

            .setText(R.id.tvRemark, "备注：" + item.remarks)

        // Extra freight part after "#+" in the formula is appended to the budget
        var freightStr = ""
        if (!TextUtils.isEmpty(item.freightFormula)) {
            // Traced cases: 100# becomes 100#+ and splits into [100, ""], which adds nothing;
            // 100#+50 splits into [100, 50], which adds +50.
            val formula = if (item.freightFormula.endsWith("#")) item.freightFormula + "+" else item.freightFormula
            val formulaParts = formula.split("#+")
            // A formula with more than one #+ splits into three or more parts and adds nothing.
            if (formulaParts.size == 2 && !TextUtils.isEmpty(formulaParts[1])) {
                freightStr = "+" + formulaParts[1]
            }
        }
        // The no-budget text appears only when freight is exactly 0.0 and there is no extra part.
        // Otherwise the text is the StringUtils form of freight followed by any extra. For
        // example, freight 200 with formula x#+50 shows ¥, then 200 as formatted, then +50.
        holder.setText(R.id.tvFreight, if (item.freight == 0.0 && TextUtils.isEmpty(freightStr))
            "暂无预算" else "预算：¥" + StringUtils.getNumberString(item.freight) + freightStr)


        // One or two goods show one per line as name | count. Three or more show only the first
        // two, with ... after the second count. With no goods, tvInfo is not set here.
        if (item.goods.size > 0) {
            if (item.goods.size == 1) {
                holder.setText(R.id.tvInfo, Html.fromHtml("${item.goods[0].name}" + "<font color='#777777'> | </font>"
                        + "${item.goods[0].num}" + "<font color='#777777'>件</font>"))
            } else if (item.goods.size == 2) {
                holder.setText(R.id.tvInfo, Html.fromHtml("${item.goods[0].name}" + "<font color='#777777'> | </font>"
                        + "${item.goods[0].num}" + "<font color='#777777'>件<br></font>"
                        + "${item.goods[1].name}" + "<font color='#777777'> | </font>"
                        + "${item.goods[1].num}" + "<font color='#777777'>件</font>"))
            } else if (item.goods.size > 2) {
                holder.setText(R.id.tvInfo, Html.fromHtml("${item.goods[0].name}" + "<font color='#777777'> | </font>"
                        + "${item.goods[0].num}" + "<font color='#777777'>件<br></font>"
                        + "${item.goods[1].name}" + "<font color='#777777'> | </font>"
                        + "${item.goods[1].num}" + "<font color='#777777'>件...</font>"))
            }
        }

        // The RTextView's style helper, used to recolour the badge background for each state.
        val helper = holder.getView<RTextView>(R.id.tvState).helper
        val tvMiddleState = holder.getView<TextView>(R.id.tvMiddleState)
        val ivDelete = holder.getView<ImageView>(R.id.ivDelete)

        // Each state branch sets badge text, middle text, the badge background and the date line.
        // It also passes one colour to ScoreUtils.setStateColor along with tvMiddleState and
        // ivDelete. States 1 and 6 both take their date from grabbingTime.
        when (item.state) {
            0 -> {
                holder.setText(R.id.tvState, "已发布")
                holder.setText(R.id.tvMiddleState, "刚发布")
                ScoreUtils.setStateColor(context, tvMiddleState, ivDelete, R.color.colorPrimary)
                helper.setBackgroundColorNormal(context.resources.getColor(R.color.colorPrimary))
                holder.setText(
                    R.id.tvDate,
                    shortDateFormat.format(Date(item.releaseTime)) + "发布"
                )
            }

            1 -> {
                holder.setText(R.id.tvState, "议价中")
                holder.setText(R.id.tvMiddleState, "议价中")
                ScoreUtils.setStateColor(context, tvMiddleState, ivDelete, R.color.blue)
                helper.setBackgroundColorNormal(context.resources.getColor(R.color.blue))
                holder.setText(
                    R.id.tvDate,
                    shortDateFormat.format(Date(item.grabbingTime)) + "最新议价"
                )
            }

            2 -> {
                holder.setText(R.id.tvState, "已成交")
                holder.setText(R.id.tvMiddleState, "已成交")
                ScoreUtils.setStateColor(context, tvMiddleState, ivDelete, R.color.green)
                helper.setBackgroundColorNormal(context.resources.getColor(R.color.green))
                holder.setText(R.id.tvDate, shortDateFormat.format(Date(item.dealTime)) + "成交")
            }

            3 -> {
                holder.setText(R.id.tvState, "已撤销")
                holder.setText(R.id.tvMiddleState, "已撤销")
                ScoreUtils.setStateColor(context, tvMiddleState, ivDelete, R.color.gray)
                helper.setBackgroundColorNormal(context.resources.getColor(R.color.gray))
                holder.setText(R.id.tvDate, shortDateFormat.format(Date(item.deleteTime)) + "撤销")
            }

            6 -> {
                holder.setText(R.id.tvState, "待确认")
                holder.setText(R.id.tvMiddleState, "待确认")
                ScoreUtils.setStateColor(context, tvMiddleState, ivDelete, R.color.red)
                helper.setBackgroundColorNormal(context.resources.getColor(R.color.red))
                holder.setText(R.id.tvDate, shortDateFormat.format(Date(item.grabbingTime)) + "待确认")
            }

            else -> {
                // Any state other than 0, 1, 2, 3 or 6 is shown exactly like state 0, dated from
                // releaseTime.
                holder.setText(R.id.tvState, "已发布")
                holder.setText(R.id.tvMiddleState, "刚发布")
                ScoreUtils.setStateColor(context, tvMiddleState, ivDelete, R.color.colorPrimary)
                helper.setBackgroundColorNormal(context.resources.getColor(R.color.colorPrimary))
                holder.setText(
                    R.id.tvDate,
                    shortDateFormat.format(Date(item.releaseTime)) + "发布"
                )
            }
        }
    }
}
