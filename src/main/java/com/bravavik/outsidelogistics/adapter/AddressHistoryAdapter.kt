/*
 * Binds saved address entries into rows that show one detail line each and carry edit and delete
 * buttons. Those button taps and whole-row taps go to a single optional
 * AddressHistoryAdapterListener. Each button stores the row position in its tag, and the click
 * handlers read it back to report which row was tapped. When no listener is set, all three kinds
 * of tap are dropped.
 */
package com.bravavik.outsidelogistics.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bravavik.baselibrary.bean.order.AddressBean
import com.bravavik.outsidelogistics.R

class AddressHistoryAdapter : BaseQuickAdapter<AddressBean.DataBean, BaseViewHolder>(R.layout.item_address_history),
    OnItemClickListener {
    private var listener: AddressHistoryAdapterListener? = null
    override fun convert(holder: BaseViewHolder, item: AddressBean.DataBean) {
        // Street is preferred. When street is empty, the address is treated as "#"-separated and
        // its fourth field is shown; for example "a#b#c#d" shows "d", while "a#b" has too few
        // fields and is shown whole.
        var detailAddress = item.address
        if (TextUtils.isEmpty(item.street)) {
            val fields = detailAddress.split("#").toTypedArray()
            detailAddress = if (fields.size >= 4) fields[3] else item.address
        } else {
            detailAddress = item.street
        }
        holder.setText(R.id.tv_detail_address, detailAddress)
        val btn_edit = holder.getView<ImageView>(R.id.btn_edit)
        val btn_delete = holder.getView<ImageView>(R.id.btn_delete)
        // This is the position as of this bind. It is stored in both button tags and cast back to
        // Int by onDeleteClick and onEditClick.
        val adapterPosition = holder.bindingAdapterPosition
        btn_delete.tag = adapterPosition
        btn_delete.setOnClickListener { v: View -> onDeleteClick(item, v) }
        btn_edit.tag = adapterPosition
        btn_edit.setOnClickListener { v: View -> onEditClick(item, v) }
    }

    private fun onDeleteClick(item: AddressBean.DataBean, v: View) {
        val position = v.tag as Int
        if (listener != null) {
            listener!!.onItemDelete(position, item)
        }
    }

    private fun onEditClick(item: AddressBean.DataBean, v: View) {
        val position = v.tag as Int
        if (listener != null) {
            listener!!.onItemEdie(position, item)
        }
    }

    fun setListener(listener: AddressHistoryAdapterListener?) {
        this.listener = listener
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (listener != null) {
            listener!!.onItemClicked(adapter, view, position)
        }
    }

    interface AddressHistoryAdapterListener {
        fun onItemEdie(position: Int, dataBean: AddressBean.DataBean?)
        fun onItemDelete(position: Int, dataBean: AddressBean.DataBean?)
        fun onItemClicked(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int)
    }

    /**
     * Registers the adapter as its own row-click listener, so row taps reach onItemClicked.
     */
    init {
        setOnItemClickListener(this)
    }
}
