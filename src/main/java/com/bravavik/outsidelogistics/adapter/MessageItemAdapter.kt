/*
 * Binds message rows in a list, setting the content text and an icon and colored label chosen by
 * the item's title. It also binds a date header showing month-day and year, which is visible on
 * the first row and wherever a row's month-day differs from the previous row's. Consecutive
 * messages with the same month-day therefore share one visible header.
 */
package com.bravavik.outsidelogistics.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bravavik.baselibrary.bean.info.MessageBean
import com.bravavik.baselibrary.utils.DateUtils
import com.bravavik.outsidelogistics.R

/**
 *
 * Description: 消息页面的adapter
 */
class MessageItemAdapter(layoutResId: Int) :
    BaseQuickAdapter<MessageBean.DataBean, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: MessageBean.DataBean) {
        holder.setText(R.id.tv_title, item.content)
        var imageView = holder.getView<ImageView>(R.id.ivicon)
        var titleView = holder.getView<TextView>(R.id.tv_name)

        // Only the two listed titles change the icon, color and label; any other title leaves
        // those views as the layout or an earlier binding set them.
        when {
            TextUtils.equals("运单拒收", item.title) -> {
                imageView.setImageResource(R.drawable.waybill_reject)
                titleView.setTextColor(context.resources.getColor(R.color.red_ff5850))
                titleView.text = "运单拒收"
            }
            TextUtils.equals("异常报警", item.title) -> {
                imageView.setImageResource(R.drawable.waybill_abnormal)
                titleView.setTextColor(context.resources.getColor(R.color.yellow_fda82c))
                titleView.text = "运单异常"
            }
        }

        val tvData = holder.getView<TextView>(R.id.tv_month)
        val tvYear = holder.getView<TextView>(R.id.tv_year)
        val iv = holder.getView<ImageView>(R.id.ivdata)

        // Used to look up the previous row; a value of -1 (no position) matches neither branch
        // below and leaves the header views untouched.
        val position = holder.bindingAdapterPosition

        // An empty createTime yields empty month-day and year strings instead of calling
        // DateUtils.
        var monthDay: String = if (TextUtils.isEmpty(item.createTime)) {
            ""
        } else {
            DateUtils.getSelfFormat(item.createTime, "MM-dd")
        }
        var year: String = if (TextUtils.isEmpty(item.createTime)) {
            ""
        } else {
            DateUtils.getSelfFormat(item.createTime, "yyyy")
        }

        when {
            position == 0 -> {
                tvData.visibility = View.VISIBLE
                tvData.text = monthDay
                tvYear.visibility = View.VISIBLE
                tvYear.text = year
                iv.visibility = View.VISIBLE
            }
            position >= 1 -> {
                val previousItem = getItem(position - 1)
                var previousMonthDay: String = if (TextUtils.isEmpty(previousItem?.createTime)) {
                    ""
                } else {
                    DateUtils.getSelfFormat(previousItem?.createTime, "MM-dd")
                }

                // The header shows only when both month-day strings are non-empty and differ;
                // equal strings, or an empty one on either side, hide it.
                if (!TextUtils.isEmpty(previousMonthDay) && !TextUtils.isEmpty(monthDay) && previousMonthDay != monthDay) {
                    tvData.visibility = View.VISIBLE
                    tvData.text = monthDay
                    tvYear.visibility = View.VISIBLE
                    tvYear.text = year
                    iv.visibility = View.VISIBLE

                } else {
                    // INVISIBLE rather than GONE keeps the header's space so rows stay aligned;
                    // the text is still set.
                    tvData.visibility = View.INVISIBLE
                    tvData.text = monthDay
                    tvYear.visibility = View.INVISIBLE
                    tvYear.text = year
                    iv.visibility = View.INVISIBLE
                }
            }
        }

    }
}
