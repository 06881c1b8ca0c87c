/*
 * Shows a full-screen dialog that turns a rule string into a row of tags, with number input boxes
 * for the blank slots, and keeps the rule text up to date as the user types. parseRule fills two
 * index-aligned lists: items, which holds one typed entry per token for the adapter, and
 * ruleParts, which holds each token's text. Each input box writes its edits back into both lists
 * at its own index, and getRuleText and hasEmptyInput read from those lists. Both buttons report
 * to a TipSureListener, which must be set before either button is clicked.
 */
package com.bravavik.outsidelogistics.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.bravavik.baselibrary.base.BaseDialog
import com.bravavik.baselibrary.utils.FilterFactoryUtil
import com.bravavik.baselibrary.utils.RepeatClickFilterUtil
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.bean.GuiZeMultiBean2
import com.bravavik.outsidelogistics.flowlayout.FlowLayout
import com.bravavik.outsidelogistics.flowlayout.TagAdapter
import com.bravavik.outsidelogistics.flowlayout.TagFlowLayout

class InputRuleDialog @JvmOverloads constructor(context: Activity, content: String, cancelName: String?, sureName: String, head: String = "") : BaseDialog(context, R.style.CommonDialog), View.OnClickListener {

    /**
     * Stays index-aligned with items, so one adapter position addresses both lists. An empty input
     * slot is held as "____".
     */
    private val ruleParts = mutableListOf<String>()
    /**
     * Holds the text after "#+" with "+" put in front, or "" when that text is empty. parseRule
     * only reassigns it when the rule has exactly one "#+", so otherwise it keeps its previous
     * value.
     */
    private var ruleSuffix = ""

    /**
     * parseRule sets these item types: 1 is an input box, 2 is plain text, 3 is an operator symbol
     * and 4 is the suffix.
     */
    private var items: MutableList<GuiZeMultiBean2> = mutableListOf()
    private lateinit var adapter:TagAdapter<GuiZeMultiBean2>


    private var tipSureListener: TipSureListener? = null
    private val flowLayout: TagFlowLayout


    /**
     * Strips commas and brackets from the list's toString. For example, the parts ____, + and 5
     * print as "[____, +, 5]" and become "____ + 5", with one space between parts. A comma inside
     * a part is removed as well.
     */
    fun getRuleText():String{
        return ruleParts.toString().replace(",","").replace("[","").replace("]","")
    }

    /**
     * Returns true only when at least one type 1 item is empty and no type 1 item has text. Inputs
     * "" and "3" give false, and a rule with no input items also gives false.
     */
    fun hasEmptyInput():Boolean{
        var isEmpty = false
        val valStr = StringBuilder()
        items.forEach {
            if (it.itemType ==1){
                if (TextUtils.isEmpty(it.content)){
                    isEmpty = true
                }else{
                    valStr.append(it.content)
                }
            }
        }
        return isEmpty && TextUtils.isEmpty(valStr)
    }

    /**
     * Example: "____|+|5#+10" splits at "#+" into "____|+|5" and "10". This gives items of types
     * 1, 3 and 2 plus a type 4 item "+10", and ruleParts becomes ____, +, 5, +10.
     */
    fun parseRule(ruleText: String) {
        // A trailing "#" becomes "#+", so the split yields an empty second part and an empty
        // suffix item.
        val withDelimiter = if (ruleText.endsWith("#")) "$ruleText+" else ruleText
        val withLeadingSlot = if (!withDelimiter.startsWith("____")) "____$withDelimiter" else withDelimiter
        val parts = withLeadingSlot.split("#+")
        val formulas: List<String> = parts[0].split("|")
        items.clear()
        ruleParts.clear()
        for (i in formulas.indices) {
            val formula = formulas[i]
            val multiBean2 = GuiZeMultiBean2()
            when(formula){
                "____" ->{
                    multiBean2.itemType = 1
                    multiBean2.content = ""
                }
                else ->{
                    multiBean2.itemType = if (formula in listOf("(", ")", "+", "-", "/", "×")) 3 else 2
                    multiBean2.content = formula
                }
            }
            ruleParts.add(formula)
            items.add(multiBean2)
        }
        // Without a "#+" there is only one part, so no suffix item is added. More than one "#+"
        // also skips it.
        if (parts.size == 2) {
            val multiBean2 = GuiZeMultiBean2()
            multiBean2.itemType = 4
            multiBean2.content = if (!TextUtils.isEmpty(parts[1])){
                ruleSuffix = "+${parts[1]}"
                "+${parts[1]}"
            }else{
                ruleSuffix = parts[1]
                parts[1]
            }
            items.add(multiBean2)
            ruleParts.add(ruleSuffix)
        }
        adapter.notifyDataChanged()
    }

    private val headView: TextView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_rule_input, null)
        headView = view.findViewById<TextView>(R.id.tv_tip_head)
        val contentView = view.findViewById<TextView>(R.id.tip_content)
        flowLayout = view.findViewById<TagFlowLayout>(R.id.id_flowlayout)
        val tvQuit = view.findViewById<TextView>(R.id.tv_left)
        val tvSure = view.findViewById<TextView>(R.id.tv_right)
        val viewDivider = view.findViewById<View>(R.id.view_divider)
        contentView.text = content
        if (!TextUtils.isEmpty(head)) {
            headView.visibility = View.VISIBLE
            headView.text = head
        } else {
            headView.visibility = View.GONE
        }
        tvQuit.setOnClickListener(this)
        tvSure.setOnClickListener(this)
        if (TextUtils.isEmpty(cancelName)) {
            tvQuit.visibility = View.GONE
            viewDivider.visibility = View.GONE
        } else {
            tvQuit.text = cancelName
        }
        tvSure.text = sureName
        setContentView(view)
        // Setting both dimensions to MATCH_PARENT and removing the decor padding makes the dialog
        // fill the screen.
        val layoutParams: WindowManager.LayoutParams = window!!.attributes
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        window!!.decorView.setPadding(0, 0, 0, 0)
        window!!.attributes = layoutParams
        // The back key cancels the dialog, but a touch outside it does not.
        setCancelable(true)
        setCanceledOnTouchOutside(false)



        adapter = object : TagAdapter<GuiZeMultiBean2>(items) {
            override fun getView(parent: FlowLayout, position: Int, t: GuiZeMultiBean2): View? {
                var view: View? = null
                when (t.itemType) {
                    1 -> {
                        view =
                            LayoutInflater.from(context).inflate(R.layout.layout_select_input, flowLayout, false)
                        val editText: EditText = view.findViewById(R.id.content)
                        //这里加入数字范围的输入限制
                        editText.filters = arrayOf<InputFilter>(FilterFactoryUtil.createNumRangeFilter())
                        // The watcher writes to index position in items and ruleParts. That index
                        // is captured when this view is created, so the watcher relies on both
                        // lists staying aligned with the adapter.
                        editText.addTextChangedListener(object : TextWatcher {
                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                                // Stores the old text only when it is non-empty. onTextChanged
                                // then overwrites it with the new text.
                                val currentText = s?.toString()
                                if (!currentText.isNullOrEmpty()){
                                    val multiBean2 = items[position]
                                    multiBean2.content = currentText
                                    items[position] = multiBean2
                                }

                            }

                            @SuppressLint("SetTextI18n")
                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                                //输入不为空
                                val currentText = s?.toString()
                                // Clearing the box puts "____" back into ruleParts, so getRuleText
                                // still shows the blank slot. Meanwhile items receives the empty
                                // text that hasEmptyInput checks.
                                if (!currentText.isNullOrEmpty()){
                                    ruleParts[position] = currentText
                                }else{
                                    ruleParts[position] = "____"
                                }
                                val multiBean2 = items[position]
                                multiBean2.content = currentText
                                items[position] = multiBean2
                            }

                            override fun afterTextChanged(s: Editable?) {}
                        })
                    }
                    2 -> {
                        view = LayoutInflater.from(context)
                            .inflate(R.layout.layout_select_normal, flowLayout, false)
                        val textView: TextView = view.findViewById(R.id.tv_content)
                        textView.text = t.content
                    }
                    // Operators use the same layout as plain text and the suffix. Only the item
                    // type differs.
                    3 -> {
                        view = LayoutInflater.from(context)
                            .inflate(R.layout.layout_select_normal, flowLayout, false)
                        val textView: TextView = view.findViewById(R.id.tv_content)
                        textView.text = t.content
                    }
                    4 -> {
                        view = LayoutInflater.from(context)
                            .inflate(R.layout.layout_select_normal, flowLayout, false)
                        val textView: TextView = view.findViewById(R.id.tv_content)
                        textView.text = t.content
                    }
                }
                return view
            }
        }
        flowLayout.adapter = adapter
    }

    fun setTipSureListener(tipSureListener: TipSureListener): InputRuleDialog {
        this.tipSureListener = tipSureListener
        return this
    }

    override fun onClick(v: View) {
        // Clicks that RepeatClickFilterUtil.isFastClick reports are dropped. Neither branch
        // dismisses the dialog.
        if (RepeatClickFilterUtil.isFastClick()) {
            return
        }
        if (v.id == R.id.tv_right) {
            tipSureListener!!.onSure()
        } else if (v.id == R.id.tv_left) {
            tipSureListener!!.onCancel()
        }
    }

    interface TipSureListener {
        fun onCancel()
        fun onSure()
    }
}
