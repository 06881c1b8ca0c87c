/*
 * Manages a company's freight-cost formulas and the surcharge items they may reference, entirely
 * through server calls whose replies return to success or error keyed by a request code. Startup
 * loads the formula list, and every successful add, delete or set-default triggers a fresh query;
 * surcharge adds and deletes likewise re-query the surcharges. The surcharge list kept in
 * fujiafeiBean feeds both dialogs opened from onClick. Tapping a formula returns it to the caller
 * and closes the screen.
 */
package com.bravavik.outsidelogistics.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.base.BaseDialog
import com.bravavik.baselibrary.bean.order.FreightFormulaBean
import com.bravavik.baselibrary.bean.order.FujiafeiBean
import com.bravavik.baselibrary.dialog.TipDialog
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.baselibrary.utils.CommonUtils
import com.bravavik.baselibrary.utils.StringUtils
import com.bravavik.outsidelogistics.BaseActivity
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.adapter.GuiZeAdapter
import com.bravavik.outsidelogistics.dialog.AddFujiafeiDialog
import com.bravavik.outsidelogistics.dialog.AddGuizeDialog
import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper
import kotlinx.android.synthetic.main.activity_frightorder4.*

/**
 * 运单运费公式
 */
class FabuFrightOrder4Activity : BaseActivity<Base>(), View.OnClickListener {


    private lateinit var guiZeAdapter: GuiZeAdapter
    // Request codes run from 11 to 17 and are all distinct, so success and error can tell each
    // reply apart with a single when.
    private val queryRuleCode = 11   //查询运费计算公式
    private val addRuleCode = 11 + 1  //添加运费公式
    private val deleteRuleCode = 11 + 2  //删除运费公式
    private val settingRuleCode = 11 + 6  //设置默认运费公式


    private val querySurchargeCode = 11 + 3  //查询附加费列表
    private val addSurchargeCode = 11 + 4  //添加附加费
    private val deleteSurchargeCode = 11 + 5  //删除附加费
    // Backs the list adapter; it is replaced wholesale on each successful query and indexed by
    // adapter position in the click handlers.
    var data: MutableList<FreightFormulaBean.DataBean> = mutableListOf()

    // Starts empty and is replaced by each successful surcharge query; its data is handed to a
    // dialog at the moment that dialog is created.
    private var fujiafeiBean = FujiafeiBean()
    // Assigned only when the surcharge dialog is opened, which precedes any surcharge delete, so
    // the dismiss in error finds it set.
    private lateinit var fujiafeiDialog: AddFujiafeiDialog
    // Read by every formula request; it is set in initData before the first query.
    private lateinit var companyID: String


    override fun getLayoutId(): Int {
        return R.layout.activity_frightorder4
    }

    override fun initView() {
        navigationBar.setBackIcon(R.mipmap.ic_blue_back)
        navigationBar.setRightIconText(R.mipmap.ic_blue_add, "自定义附加费")
        guiZeAdapter = GuiZeAdapter(R.layout.item_guize)
        rv_data.adapter = guiZeAdapter
        rv_data.layoutManager = LinearLayoutManager(this)

    }

    override fun initData() {
        companyID = SharedPreferencesWraper.getCompanyId().toString()
        query()

    }

    override fun initListener() {
        navigationBar.tv_image.setOnClickListener(this)
        rtv_commit.setOnClickListener(this)

        // Registers the delete icon so taps on it reach the child-click listener rather than the
        // item click.
        guiZeAdapter.addChildClickViewIds(R.id.ivDelete)
        // A plain tap hands the chosen formula back under key "name3" with result code 100 and
        // closes the screen.
        guiZeAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent()
            intent.putExtra("name3", data[position].formula)
            setResult(100,intent)
            finish()
        }
        // A long press asks for confirmation before making the formula the default; returning true
        // marks the press as consumed.
        guiZeAdapter.setOnItemLongClickListener { _, _, position ->
            var str = StringUtils.replaceContainChar(data[position]?.formula)
            // Drops one trailing '+' so the prompt does not end with an operator.
            if (str.endsWith("+")) {
                str = str.substring(0, str.length - 1)
            }
            val tipDialog = TipDialog(this, "是否设置" + str + "为默认规则？", "")
            tipDialog.setSureListener(object : TipDialog.TipSureListener {
                override fun onSure() {
                    // On success the list is re-queried, so the new default shows up only after
                    // that reply.
                    setting(data[position].id.toString())


                }

                override fun onCancel() {
                }
            })
            tipDialog.show()
            true
        }
        guiZeAdapter.setOnItemChildClickListener { adapter, view, position ->

            when (view.id) {
                R.id.ivDelete -> {
                    guiZeAdapter.remove(position)
                    delete(data[position].id.toString())

                }


            }
        }


    }


    /**
     * 查询运费公式
     */
    private fun query() {
        // The fourth argument selects the operation, as these four helpers use it: '1' query, '2'
        // add, '3' set default, '4' delete; unused id or name slots are passed as empty strings.
        CommonApi.getInstance(applicationContext).orderFreightFormula(companyID, "", "", "1", this, queryRuleCode)
    }


    /**
     * 添加运费公式
     */
    private fun add(name:String) {
        CommonApi.getInstance(applicationContext).orderFreightFormula(companyID, "", name, "2", this, addRuleCode)
    }

    /**
     * 删除运费公式
     */
    private fun delete(formulaId:String) {
        CommonApi.getInstance(applicationContext).orderFreightFormula(companyID, formulaId, "", "4", this, deleteRuleCode)
    }

    /**
     * 设置运费公式
     */
    internal fun setting(formulaId:String) {
        CommonApi.getInstance(applicationContext).orderFreightFormula(companyID, formulaId, "", "3", this, settingRuleCode)
    }

    /**
     * 查询附加费列表
     */
    private fun queryFujiafei() {
        // Surcharge calls use the same '1', '2' and '4' operation strings together with the
        // session token, leaving the id and name slots empty where unused.
        CommonApi.getInstance(applicationContext).payTypeData("", getTokens(), "", "1", this, querySurchargeCode, false)
    }
    /**
     * 删除附加费
     */
    private fun deleteFujiafei(name: String, id: String) {
        CommonApi.getInstance(applicationContext).payTypeData(id, getTokens(), name, "4", this, deleteSurchargeCode, false)
    }

    /**
     * 添加附加费
     */
    private fun addFujiafei(name: String) {
        CommonApi.getInstance(applicationContext).payTypeData("", getTokens(), name, "2", this, addSurchargeCode, false)
    }


    override fun success(i: Int, t: Base?) {
        when (i) {

            // Replaces the list reference and hands it to the adapter, so later position lookups
            // use this reply.
            queryRuleCode -> {
                val freightFormulaBean = t as FreightFormulaBean
                data = freightFormulaBean.data
                guiZeAdapter.setList(data)
            }

            // No reply data is read here; the list is simply reloaded from the server.
            addRuleCode, deleteRuleCode, settingRuleCode -> {
                query()
            }

            querySurchargeCode -> {
                // Both dialogs in onClick read this; until a query succeeds they list no
                // surcharges.
                fujiafeiBean = t as FujiafeiBean
            }

            addSurchargeCode -> {
                // Shows the server's desc, falling back to msg, then reloads the surcharge list
                // for dialogs opened later.
                if (!TextUtils.isEmpty(t!!.desc)) {
                    toast(t!!.desc)
                } else if (!TextUtils.isEmpty(t!!.msg)) {
                    toast(t!!.msg)
                }
                queryFujiafei()
            }
            deleteSurchargeCode -> {
                if (!TextUtils.isEmpty(t!!.desc)) {
                    toast(t!!.desc)
                } else if (!TextUtils.isEmpty(t!!.msg)) {
                    toast(t!!.msg)
                }
                queryFujiafei()

            }


        }

    }

    // Every failure first shows desc or msg; only a failed surcharge delete also closes the
    // surcharge dialog.
    override fun error(i: Int, t: Base) {
        super.error(i, t)
        if (!TextUtils.isEmpty(t!!.desc)) {
            toast(t!!.desc)
        } else if (!TextUtils.isEmpty(t!!.msg)) {
            toast(t!!.msg)
        }
        when (i) {
            deleteSurchargeCode -> {
                fujiafeiDialog.dismiss()
            }


        }
    }



    override fun onClick(view: View?) {
        val dialog: BaseDialog
        when (view?.id) {
        //添加运费公式
            R.id.rtv_commit -> {
                // The dialog is built with the current surcharge list; on confirm its formula text
                // is normalized here before add sends it.
                dialog = AddGuizeDialog(this, fujiafeiBean.data).setTipSureListener(object : AddGuizeDialog.TipSureListener {
                    override fun onSure(formula: String) {
                        var formula = formula
                        // Only the part before the first '#' is reformatted; arr[1] is appended
                        // unchanged, and any further '#' parts are dropped.
                        val arr = formula.split("#")
                        // Each of the four passes splits on one operator (+, -, ×, /), wraps every
                        // piece as '____|piece|' unless it already has those ends, and rejoins the
                        // pieces with the operator followed by '|'. Example: for 'a+b#c' this pass
                        // yields '____|a|+|____|b|', which the other three passes leave unchanged.
                        val s1: Array<String> = arr[0].split("+").toTypedArray()
                        val sb = StringBuffer()
                        for (i in s1.indices) {
                            if (!s1[i].startsWith("____|")) sb.append("____|")
                            sb.append(s1[i])
                            if (!s1[i].endsWith("|")) sb.append("|")
                            if (i != s1.size - 1) sb.append("+|")
                        }
                        formula = sb.toString()
                        // Pieces wrapped by the previous pass keep their ends, so only text split
                        // apart here gets new markers: '____|a-b|' becomes '____|a|-|____|b|'.
                        val s2: Array<String> = formula.split("-").toTypedArray()
                        val sb2 = StringBuffer()
                        for (i in s2.indices) {
                            if (!s2[i].startsWith("____|")) sb2.append("____|")
                            sb2.append(s2[i])
                            if (!s2[i].endsWith("|")) sb2.append("|")
                            if (i != s2.size - 1) sb2.append("-|")
                        }
                        formula = sb2.toString()
                        val s3: Array<String> = formula.split("×").toTypedArray()
                        val sb3 = StringBuffer()
                        for (i in s3.indices) {
                            if (!s3[i].startsWith("____|")) sb3.append("____|")
                            sb3.append(s3[i])
                            if (!s3[i].endsWith("|")) sb3.append("|")
                            if (i != s3.size - 1) sb3.append("×|")
                        }
                        formula = sb3.toString()
                        val s4: Array<String> = formula.split("/").toTypedArray()
                        val sb4 = StringBuffer()
                        for (i in s4.indices) {
                            if (!s4[i].startsWith("____|")) sb4.append("____|")
                            sb4.append(s4[i])
                            if (!s4[i].endsWith("|")) sb4.append("|")
                            if (i != s4.size - 1) sb4.append("/|")
                        }
                        // Replaces the final '|' with '#': '____|a|+|____|b|' becomes
                        // '____|a|+|____|b#', and with arr[1] = 'c' the result is
                        // '____|a|+|____|b#c'.
                        formula = if (sb4.indexOf("|") != -1) {
                            sb4.toString().substring(0, sb4.toString().length - 1) + "#"
                        } else {
                            formula
                        }
                        if (arr.size > 1) {
                            formula += arr[1]
                        }
                        // With nothing after '#', as for input 'a+b', the result
                        // '____|a|+|____|b#' gets a trailing '+'.
                        if (formula.endsWith("#")) {
                            formula += "+"
                        }

                        add(formula)
                    }

                    override fun onCancel() {
                    }
                })
                dialog.show()
            }
        // 自定义附加费
            navigationBar.tv_image.id -> {
                // A new dialog is created on each tap and stored so that error can dismiss it.
                fujiafeiDialog = AddFujiafeiDialog(this, fujiafeiBean.data)
                fujiafeiDialog.setTipSureListener(object : AddFujiafeiDialog.TipSureListener {
                    override fun onSure(edit: String) {
                        addFujiafei(edit)
                    }

                    override fun onCancel() {
                        // Cancel only hides the keyboard; nothing is sent.
                        CommonUtils.hideKeyboard(this@FabuFrightOrder4Activity)
                    }

                    override fun onDelete(name: String, id: String) {
                        deleteFujiafei(name, id)
                    }
                })

                fujiafeiDialog.show()
            }

        }
    }
 //返回页面，重新查询
    override fun onResume() {
        // Runs on first start as well as on every return, so the surcharge list is loaded here
        // rather than in initData.
        super.onResume()
        queryFujiafei()
    }

}
