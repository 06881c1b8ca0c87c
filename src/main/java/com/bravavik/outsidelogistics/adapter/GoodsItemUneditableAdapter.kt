/*
 * Shows goods lines (name, count, weight, volume, type) in fields that are disabled after each
 * bind. Items that allow it can be edited in place through a per-row edit button. The button
 * toggles one adapter-wide editing flag. The first tap enables the fields permitted by the item's
 * isEdit* flags. The next tap validates the input, copies the field text into the GoodsVo and
 * reports it through onItemEditClick. Row taps are throttled by RepeatClickFilterUtil before being
 * passed to onItemClick.
 */
package com.bravavik.outsidelogistics.adapter

import android.annotation.SuppressLint
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bravavik.baselibrary.bean.waybillCode.GoodsVo
import com.bravavik.baselibrary.utils.FilterFactoryUtil
import com.bravavik.baselibrary.utils.RepeatClickFilterUtil
import com.bravavik.baselibrary.utils.StringUtils
import com.bravavik.baselibrary.utils.ToastUtil
import com.bravavik.outsidelogistics.R

class GoodsItemUneditableAdapter : BaseQuickAdapter<GoodsVo, BaseViewHolder>, OnItemClickListener {
    private var goodItemClickListener: OnGoodItemClickListener? = null
    /**
     * This flag is shared by all rows. While one row is in edit mode, tapping another row's edit
     * button runs the finish branch against that other row's fields.
     */
    private var editing = false
    /**
     * When true, finishing requires only a non-blank name, and the count is not checked.
     */
    private var editNameOnly = false

    constructor(layoutId: Int) : super(layoutId) {
        super.setOnItemClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: GoodsVo) {
        val tv_name = holder.getView<TextView>(R.id.tv_name)
        val tv_num = holder.getView<TextView>(R.id.tv_num)
        val tv_weight = holder.getView<TextView>(R.id.tv_weight)
        val tv_volume = holder.getView<TextView>(R.id.tv_volume)
        val tv_type = holder.getView<TextView>(R.id.tv_type)
        val btn_edit = holder.getView<ImageView>(R.id.btn_edit)
        tv_name.text = if (TextUtils.isEmpty(item.name)) "" else item.name
        // Zero values are shown as empty text, and saving an empty field writes zero back, so 0
        // and blank map to the same value; for example, weight 0.0 displays "" and is saved again
        // as 0.0.
        tv_num.text = if (item.num == 0) "" else item.num.toString() + ""
        tv_weight.text =
            if (item.weight == 0.0) "" else StringUtils.getStringFromDouble(
                item.weight
            )
        tv_volume.text =
            if (item.unit == 0.0) "" else StringUtils.getStringFromDouble(
                item.unit
            )
        tv_type.text = if (TextUtils.isEmpty(item.type)) "" else item.type
        if (!item.canEdit) {
            //不能编辑
            btn_edit.visibility = View.GONE
        } else {
            // Numeric range filters are attached only for items with canEdit, which are the only
            // rows whose edit button is visible.
            tv_weight.filters = arrayOf<InputFilter>(
                FilterFactoryUtil.createNumRangeFilter()
            )
            tv_volume.filters = arrayOf<InputFilter>(
                FilterFactoryUtil.createNumRangeFilter()
            )
            btn_edit.visibility = View.VISIBLE
        }
        // Every bind disables all fields, so a rebound row is read-only even if editing is still
        // true.
        tv_name.isEnabled = false
        tv_num.isEnabled = false
        tv_weight.isEnabled = false
        tv_volume.isEnabled = false
        tv_type.isEnabled = false
        btn_edit.setOnClickListener { v: View ->
            onEditButtonClick(
                tv_name,
                tv_num,
                item,
                tv_weight,
                tv_volume,
                tv_type,
                btn_edit,
                holder,
                v
            )
        }
    }

    private fun onEditButtonClick(
        tv_name: TextView,
        tv_num: TextView,
        item: GoodsVo,
        tv_weight: TextView,
        tv_volume: TextView,
        tv_type: TextView,
        btn_edit: ImageView,
        holder: BaseViewHolder,
        v: View
    ) {
        if (isEditing()) {
            if (editNameOnly) {
                // The name is trimmed of every char <= ' ' before the blank check, and the same
                // trim is applied when it is saved.
                if (TextUtils.isEmpty(tv_name.text.toString().trim { it <= ' ' })) {
                    ToastUtil.showShortToast("请输入货物名称")
                    tv_name.requestFocus()
                    return
                }
            } else {
                if (TextUtils.isEmpty(tv_name.text.toString().trim { it <= ' ' })) {
                    ToastUtil.showShortToast("请输入货物名称")
                    tv_name.requestFocus()
                    return
                }
                if (TextUtils.isEmpty(tv_num.text.toString())) {
                    ToastUtil.showShortToast("请输入数量")
                    tv_num.requestFocus()
                    return
                }
                // This is reached only after the empty check, so the parsed string is non-empty;
                // input such as "00" also counts as zero.
                if (tv_num.text.toString().toInt() == 0) {
                    ToastUtil.showShortToast("数量不能为0")
                    tv_num.requestFocus()
                    return
                }
            }
            // The flag is cleared only after validation passes. A failed check returns with
            // editing still true and the finish icon still shown.
            editing = false
            item.name = tv_name.text.toString().trim { it <= ' ' }
            if (TextUtils.isEmpty(tv_num.text.toString())) {
                item.num = 0
            } else {
                item.num = tv_num.text.toString().toInt()
            }
            if (TextUtils.isEmpty(tv_weight.text.toString())) {
                item.weight = 0.0
            } else {
                item.weight = tv_weight.text.toString().toDouble()
            }
            if (TextUtils.isEmpty(tv_volume.text.toString())) {
                item.unit = 0.0
            } else {
                item.unit = tv_volume.text.toString().toDouble()
            }
            item.type = tv_type.text.toString().trim { it <= ' ' }
            btn_edit.setImageResource(R.drawable.ic_goods_edit)
            // Reports the holder's adapter position read at click time, not at bind time.
            if (goodItemClickListener != null) goodItemClickListener!!.onItemEditClick(
                item,
                holder.bindingAdapterPosition
            )
        } else {
            // Opens editing by enabling each field according to isEditName, isEditNum,
            // isEditWeight, isEditUnit and isEditType, then moves focus to the name field.
            editing = true
            tv_name.isEnabled = item.isEditName
            tv_num.isEnabled = item.isEditNum
            tv_weight.isEnabled = item.isEditWeight
            tv_volume.isEnabled = item.isEditUnit
            tv_type.isEnabled = item.isEditType
            btn_edit.setImageResource(R.drawable.ic_goods_finish)
            tv_name.requestFocus()
        }
    }

    fun setGoodItemClickListener(goodItemClickListener: OnGoodItemClickListener?) {
        this.goodItemClickListener = goodItemClickListener
    }

    interface OnGoodItemClickListener {
        fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int)
        fun onItemEditClick(goodsVo: GoodsVo, position: Int)
    }

    /**
     * Each position is its own view type, so holders and their filters are not recycled across
     * rows.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    fun isEditing(): Boolean {
        return editing
    }

    fun setEditNameOnly(editNameOnly: Boolean) {
        this.editNameOnly = editNameOnly
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A tap that comes too soon after the previous one is dropped before it reaches the
        // listener.
        if (RepeatClickFilterUtil.isFastClick()) {
            return
        }
        if (goodItemClickListener != null) {
            goodItemClickListener!!.onItemClick(adapter, view, position)
        }
    }
}
