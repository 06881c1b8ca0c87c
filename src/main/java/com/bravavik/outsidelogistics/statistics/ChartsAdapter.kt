/*
 * Binds each StaticData to a preview row showing its fieldName; ivImg is hidden only on the row at
 * adapter position 0 and shown on every other row.
 */
package com.bravavik.outsidelogistics.statistics

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bravavik.baselibrary.bean.statistics.StaticData
import com.bravavik.outsidelogistics.R

class ChartsAdapter : BaseQuickAdapter<StaticData, BaseViewHolder>(R.layout.item_statistics_preview) {
    override fun convert(holder: BaseViewHolder, item: StaticData) {
        holder.setVisible(R.id.ivImg, holder.bindingAdapterPosition != 0)
        holder.setText(R.id.tvText, item.fieldName)
    }
}
