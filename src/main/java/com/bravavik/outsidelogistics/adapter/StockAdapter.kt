/*
 * Binds stock rows in a load-more list, showing cargo name, type, stock figures with units, an
 * expandable detail area and a selection checkbox. Expanded state comes from each item's isOpen
 * flag and selection from its isChecked flag, and the checkbox appears only while isEditMode is
 * true. Taps on the header area and on the whole row go to the OnItemClickListener with the
 * holder's adapter position. That listener must be set before any such tap, since it is
 * dereferenced with !!.
 */
package com.bravavik.outsidelogistics.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ruffian.library.widget.RTextView
import com.bravavik.baselibrary.bean.stock.StockBean
import com.bravavik.outsidelogistics.R

/**
 *
 * Description: 库存adapter
 */
class StockAdapter : BaseQuickAdapter<StockBean.DataBean, BaseViewHolder>(R.layout.item_stock),
    LoadMoreModule {
    interface OnItemClickListener {
        fun onItemClick(position: Int, isSelected: Boolean)
        fun onItemOpen(position: Int, isOpen: Boolean)
    }

    /**
     * Shared by every row and overwritten on each bind and tap, so it holds only the last value
     * handled, not per-row state.
     */
    private var isSelected = false
    private var itemListener: OnItemClickListener? = null
    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemListener = listener
    }

    /**
     * Read during convert, so a change shows only on rows bound afterwards.
     */
    var isEditMode = false
    private var isOpen = false

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun convert(holder: BaseViewHolder, item: StockBean.DataBean) {
        val yuanxinView = holder.getView<View>(R.id.item_divide)
        val yuanxin1View = holder.getView<View>(R.id.item_divide1)
        val bottomView = holder.getView<RTextView>(R.id.rv_bottom)
        val helper = bottomView.helper
        yuanxinView.visibility = View.GONE
        yuanxin1View.visibility = View.GONE
        helper.setIconNormal(context.resources.getDrawable(R.drawable.gengduo))

        // Reapplied from item.isOpen on every bind so a reused view shows this item's expansion
        // state.
        if (!item.isOpen) {
            yuanxinView.visibility = View.GONE
            yuanxin1View.visibility = View.GONE
            helper.setIconNormal(context.resources.getDrawable(R.drawable.gengduo))
        } else {
            yuanxinView.visibility = View.VISIBLE
            yuanxin1View.visibility = View.VISIBLE
            helper.setIconNormal(context.resources.getDrawable(R.drawable.shouqi))
        }
        //设置每个点击事件单独属于每个独立的ITEMTView
        //点击更多
        holder.getView<View>(R.id.llyuancard)
            .setOnClickListener {
                // The adapter never writes item.isOpen, so the state a later bind or tap sees
                // depends on what the listener does with the reported value.
                if (item.isOpen) {
                    yuanxinView.visibility = View.GONE
                    yuanxin1View.visibility = View.GONE
                    helper.setIconNormal(context.resources.getDrawable(R.drawable.gengduo))
                    isOpen = false
                } else {
                    yuanxinView.visibility = View.VISIBLE
                    yuanxin1View.visibility = View.VISIBLE
                    helper.setIconNormal(context.resources.getDrawable(R.drawable.shouqi))
                    isOpen = true
                }
                itemListener!!.onItemOpen(holder.adapterPosition, isOpen)
            }
        holder.setText(R.id.rv_bottom, item.cargoName)
            .setText(R.id.tv_column4, item.cargoType)
            .setText(R.id.tv_os_ss, item.safeInvetry)
            .setText(R.id.tv_dqxs, item.aveConsum)
            .setText(R.id.tv_fgzl, item.sourceNum)
            .setText(R.id.rv_jianshu, item.stockNum)

        // With no unit the count falls back to 个. For example, curInvetry 12 with sourceUnit kg
        // gives 12kg and kg/天, while an empty unit gives 12个.
        if (TextUtils.isEmpty(item.sourceUnit)) {
            holder.setText(R.id.tv_column5, item.curInvetry + "个")
                .setText(R.id.tv_os_ss_units, "个")
                .setText(R.id.tv_dqxs_units, "个/天")
        } else {
            holder.setText(R.id.tv_column5, item.curInvetry + item.sourceUnit)
                .setText(R.id.tv_os_ss_units, item.sourceUnit)
                .setText(R.id.tv_dqxs_units, item.sourceUnit + "/天")
        }

        val checkBox: CheckBox = holder.getView<CheckBox>(R.id.chb_select)
        // The box ignores direct taps; selection is toggled only through the row click below.
        checkBox.isClickable = false
        isSelected = item.isChecked
        checkBox.isChecked = isSelected
        if (isEditMode) {
            holder.setVisible(R.id.chb_select, true)
        } else {
            // Outside edit mode the box is removed from layout rather than just hidden.
            holder.setGone(R.id.chb_select, true)
        }
        holder.getView<View>(R.id.ll_all)
            .setOnClickListener { v: View? ->
                if (isEditMode) {
                    // The new state is taken from the box's current check, and item.isChecked is
                    // not updated here, so the next bind resets the box from the item unless the
                    // listener changes it.
                    isSelected = !checkBox.isChecked
                    checkBox.isChecked = isSelected
                    itemListener!!.onItemClick(holder.adapterPosition, isSelected)
                }
            }
    }
}
