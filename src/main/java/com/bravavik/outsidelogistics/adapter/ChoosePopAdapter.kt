/*
 * Lists PopBean options with a checkbox each. Tapping anywhere on the row flips the checkbox and
 * reports the row position and the new state to an OnItemClickListener. The initial state comes
 * from item.isChecked on every bind. A flip updates only the view and the checked field, not the
 * PopBean itself.
 */
package com.bravavik.outsidelogistics.adapter

import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bravavik.baselibrary.bean.PopBean
import com.bravavik.outsidelogistics.R

/**
 * 展示复选框的Pop
 */
class ChoosePopAdapter : BaseQuickAdapter<PopBean, BaseViewHolder>(R.layout.item_choose_pop),
    LoadMoreModule {
    private var itemEnabled = true
    private var itemClickListener: OnItemClickListener? = null
    private var checked = false
    override fun convert(holder: BaseViewHolder, item: PopBean) {
        holder.setText(R.id.text, item.name)
        val checkBox = holder.getView<CheckBox>(R.id.cb)
        /**
         * checkbox不直接响应点击，由条目点击切换选中状态
         */
        checkBox.isClickable = false
        checked = item.isChecked
        checkBox.isChecked = checked

        val rl_item = holder.getView<View>(R.id.rl_item)
        // itemEnabled is read at bind time, so setItemEnabled affects only rows bound after the
        // call.
        rl_item.isEnabled = itemEnabled
        rl_item.setOnClickListener { v: View? ->
            onCheckBoxClick(checkBox, holder, v)
        }
    }

    /**
     * 对当前checkBox的选中状态取反并回调
     */
    private fun onCheckBoxClick(checkBox: CheckBox, holder: BaseViewHolder, v: View?) {
        val checked = !checkBox.isChecked
        checkBox.isChecked = checked
        this@ChoosePopAdapter.checked = checked
        // setItemClickListener must have been given a non-null listener before any row is tapped,
        // because the listener is dereferenced with !!.
        itemClickListener!!.onItemClick(holder.bindingAdapterPosition, this@ChoosePopAdapter.checked)
    }

    fun setItemEnabled(itemEnabled: Boolean) {
        this.itemEnabled = itemEnabled
    }

    /**
     * Each position gets its own view type, so a holder bound for one row is never reused for
     * another.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    fun setItemClickListener(itemClickListener: OnItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(pos: Int, checked: Boolean)
    }
}
