/*
 * Shows company groups, each a header row with a nested three-column grid of its cars. Long
 * presses and car taps go to an OnCarItemClick listener with the group position and, for cars, the
 * car's index within that group. Every bind builds a fresh CarAdapter and resets the group to
 * expanded. Any collapse made by tapping the row therefore lasts only until the row is rebound.
 */
package com.bravavik.outsidelogistics.adapter

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ruffian.library.widget.RTextView
import com.ruffian.library.widget.helper.RTextViewHelper
import com.bravavik.baselibrary.bean.yunlichi.CommonCompanyBean
import com.bravavik.outsidelogistics.R

/**
 * 常用单位
 */
class CommonCompanyAdapter(layoutId: Int) : BaseQuickAdapter<CommonCompanyBean, BaseViewHolder>(layoutId) {
    private var carItemClickListener: OnCarItemClick? = null

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun convert(holder: BaseViewHolder, item: CommonCompanyBean) {
        // Flags 0 and 1 get fixed capacity labels, and any other flag value shows companyName.
        when (item.flag) {
            0 -> holder.setText(R.id.text, "自有运力")
            1 -> holder.setText(R.id.text, "个体司机运力")
            else -> holder.setText(R.id.text, item.companyName)
        }
        val rv_car = holder.getView<RecyclerView>(R.id.rv_car)
        val line = holder.getView<View>(R.id.line)
        val helper = holder.getView<RTextView>(R.id.text).helper
        val carAdapter = CarAdapter(R.layout.item_car)
        rv_car.adapter = carAdapter
        rv_car.layoutManager = GridLayoutManager(context, 3)
        carAdapter.setList(item.cars)
        rv_car.visibility = View.VISIBLE
        line.visibility = View.VISIBLE
        // The expanded state uses the unfolding arrow, and onContainerClick swaps it with
        // bg_arrow.
        helper.setIconNormal(context.resources.getDrawable(R.drawable.bg_arrow_unfolding))
        holder.itemView.setOnClickListener { v: View? -> onContainerClick(rv_car, line, helper) }
        holder.itemView.setOnLongClickListener { v: View? -> onHeaderLongClick(holder, v) }
        carAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, v: View?, pos: Int -> onCarItemClick(holder, adapter, v, pos) }
        carAdapter.setOnItemLongClickListener { adapter: BaseQuickAdapter<*, *>, v: View?, pos: Int -> onCarItemLongClick(holder, adapter, v, pos) }
    }

    /**
     * Toggles based on the car list's current visibility. VISIBLE becomes GONE with bg_arrow, and
     * anything else (GONE or INVISIBLE) becomes VISIBLE with bg_arrow_unfolding. The divider line
     * always follows the list.
     */
    private fun onContainerClick(rv_car: RecyclerView, line: View, helper: RTextViewHelper) {
        val visibility = rv_car.visibility
        val drawableId: Int
        if (visibility == View.VISIBLE) {
            rv_car.visibility = View.GONE
            line.visibility = View.GONE
            drawableId = R.drawable.bg_arrow
        } else {
            rv_car.visibility = View.VISIBLE
            line.visibility = View.VISIBLE
            drawableId = R.drawable.bg_arrow_unfolding
        }
        helper.setIconNormal(context.resources.getDrawable(drawableId))
    }

    /**
     * Returning false leaves the long press unconsumed. The listener must be set before any
     * interaction, since it is dereferenced with !! here and in both car handlers.
     */
    private fun onHeaderLongClick(holder: BaseViewHolder, v: View?): Boolean {
        carItemClickListener!!.onCompanyLongClick(holder.bindingAdapterPosition)
        return false
    }

    /**
     * position is the outer group's adapter position, read at click time, and pos is the index
     * within that group's cars list.
     */
    private fun onCarItemClick(holder: BaseViewHolder, adapter: BaseQuickAdapter<*, *>?, v: View?, pos: Int) {
        carItemClickListener!!.onCarClick(holder.bindingAdapterPosition, pos)
    }

    private fun onCarItemLongClick(holder: BaseViewHolder, adapter: BaseQuickAdapter<*, *>?, v: View?, pos: Int): Boolean {
        carItemClickListener!!.onCarLongClick(holder.bindingAdapterPosition, pos)
        return false
    }

    fun setCarItemClickListener(carItemClickListener: OnCarItemClick?) {
        this.carItemClickListener = carItemClickListener
    }

    interface OnCarItemClick {
        fun onCompanyLongClick(position: Int)
        fun onCarClick(position: Int, carPos: Int)
        fun onCarLongClick(position: Int, carPos: Int)
    }
}
