/*
 * Lists freight formula rules. The top label is shown on the first row only, and the bottom label
 * on each row whose deleteFlag is not "0".
 */
package com.bravavik.outsidelogistics.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bravavik.baselibrary.bean.order.FreightFormulaBean
import com.bravavik.baselibrary.utils.StringUtils
import com.bravavik.outsidelogistics.R

class GuiZeAdapter(layoutId: Int) : BaseQuickAdapter<FreightFormulaBean.DataBean, BaseViewHolder>(layoutId) {
    override fun convert(holder: BaseViewHolder, item: FreightFormulaBean.DataBean) {
        if (holder.layoutPosition == 0) {
            holder.setVisible(R.id.tv_top, true)
        } else {
            holder.setVisible(R.id.tv_top, false)
        }
        var formula = StringUtils.replaceContainChar(item.formula)
        // At most one trailing "+" is dropped; for example "a+b+" becomes "a+b".
        formula = if (formula.endsWith("+")) formula.substring(0, formula.length - 1) else formula
        holder.setText(R.id.text, formula)
        // Any other value, including null, shows the bottom label.
        if (TextUtils.equals("0", item.deleteFlag)) {
            holder.setVisible(R.id.tv_bottom, false)
        } else {
            holder.setVisible(R.id.tv_bottom, true)
        }
    }
}
