/*
 * Binds timeline rows with a title, an optional location, a date and hour, and a status dot. It
 * hides the connecting line above the first entry and below the last.
 */
package com.bravavik.outsidelogistics.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bravavik.baselibrary.bean.waybillCode.TimeZhouBean
import com.bravavik.outsidelogistics.R

class TimeStatesAdapter(layoutResId: Int) :
    BaseQuickAdapter<TimeZhouBean.DataBean, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: TimeZhouBean.DataBean) {

        holder.setText(R.id.tv_state, item.title).setText(R.id.tv_location, item.describe)

        //如果是最后一条不显示绿线
        holder.setVisible(R.id.iv_green_line2, !item.last)

        //如果是大于0 显示绿线 默认不显示
        holder.setVisible(R.id.iv_green_line3, !item.first)

        //如果没有那么就不显示
        holder.setGone(R.id.tv_location, TextUtils.isEmpty(item.describe))

        // Expects a space-separated date and time with a colon in the time part; for example, a
        // time part of 08:30 puts 08 in tv_month. A value without a space or colon throws.
        if (!TextUtils.isEmpty(item.time)) {
            val date = item.time.split(" ")
            holder.setText(R.id.tv_data, date[0])
            val time = date[1]
            val indexTime = time.indexOf(":")
            holder.setText(R.id.tv_month, time.substring(0,indexTime))
        }

        // Only a positive icon resource replaces the image; otherwise the layout's or an earlier
        // image remains.
        val imageView = holder.getView<ImageView>(R.id.iv_icon)
        // 赋于小圆点不同颜色
        if (item.icon > 0) {
            imageView.setImageResource(item.icon)
        }
    }
}
