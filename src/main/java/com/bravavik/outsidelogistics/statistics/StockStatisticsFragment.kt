/*
 * Loads cargo totals, stock fields, the cargo list and related companies, lets the user pick items
 * from four lists, and requests a PDF export of that selection. Three requests are sent from
 * initView, and their replies arrive in success, keyed by request code, where they fill the
 * PopBean lists and the parallel StaticData lists. The four buttons share one ChoosePopupWindow.
 * onClick sets currentMode and shows the popup over the matching list, and the dismiss listener
 * copies the popup's selection back into that list's position list and select-all flag. The export
 * button turns the stored positions into PdfExportBean entries and sends them. The returned path
 * goes to the host activity for download.
 */
package com.bravavik.outsidelogistics.statistics

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.ruffian.library.widget.RLinearLayout
import com.ruffian.library.widget.RTextView
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.bean.OnlyStringDataBean
import com.bravavik.baselibrary.bean.PopBean
import com.bravavik.baselibrary.bean.statistics.CargoBean
import com.bravavik.baselibrary.bean.statistics.CargoStaticBean
import com.bravavik.baselibrary.bean.statistics.CompanyBean
import com.bravavik.baselibrary.bean.statistics.PdfExportBean
import com.bravavik.baselibrary.bean.statistics.RelationCompanyBean
import com.bravavik.baselibrary.bean.statistics.StaticData
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.baselibrary.net.HttpUtils
import com.bravavik.baselibrary.utils.LogUtils
import com.bravavik.baselibrary.utils.RepeatClickFilterUtil
import com.bravavik.outsidelogistics.BaseFragment
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.dialog.ChoosePopupWindow

/**
 * Fragment hosting the stock statistics screen; it listens to its own buttons through
 * View.OnClickListener.
 */
class StockStatisticsFragment:BaseFragment<Base>(),View.OnClickListener{
    override fun getViewId2(): Int = R.layout.popup_lay2
    private lateinit var adapter : ChartsAdapter
    private lateinit var popupWindow : ChoosePopupWindow
    /**
     * Taken from the popup's stock checkbox when the cargo popup closes. It decides which field
     * list the statistics popup shows, lets statistics and export proceed without any cargo
     * chosen, and sets operType to 2.
     */
    private var isSecondaryMode = false
    /**
     * Each select-all flag is stored on dismiss and handed back to the popup when the same list is
     * opened again.
     */
    private var cargoSelectAll = false
    private var statisticsSelectAll = false
    private var upSelectAll = false
    private var downSelectAll = false
    /**
     * Request codes passed with each CommonApi call; success switches on them to tell the replies
     * apart.
     */
    private val cargoStaticRequest = 1111
    private val cargoListRequest = 1112
    private val relationCompanyRequest = 1113
    private val pdfExportRequest = 1114
    private var currentMode = 0

    /**
     * Raw fields from the cargo statistics reply. They are split by type into tableFields and
     * chartFields below.
     */
    private var inventoryFields = ArrayList<StaticData>()
    private var chartFields = ArrayList<StaticData>()//专题统计列表数据
    private var tableFields = ArrayList<StaticData>()//图表统计列表数据

    private var cargoPopItems = arrayListOf<PopBean>()//货物列表数据
    private var statisticsPopItems = arrayListOf<PopBean>()//图表统计列表数据
    private var stockPopItems = arrayListOf<PopBean>()//专题统计列表数据
    private var sourcePopItems = arrayListOf<PopBean>()//上游列表数据
    private var stockCompanyPopItems = arrayListOf<PopBean>()//下游列表数据

    /**
     * Positions are indices into the matching PopBean list: cargo into cargoPopItems, up into
     * sourcePopItems, down into stockCompanyPopItems. Statistics positions index stockPopItems or
     * statisticsPopItems, depending on isSecondaryMode.
     */
    private var selectedCargoPositions = arrayListOf<Int>()//货物已选择条目集合
    private var selectedStatisticsPositions = arrayListOf<Int>()//图表统计已选择条目集合
    private var selectedUpPositions = arrayListOf<Int>()//上游已选择条目集合
    private var selectedDownPositions = arrayListOf<Int>()//下游已选择条目集合

    /**
     * currentMode takes one of these values; its initial 0 means no popup has been opened yet.
     */
    private val mode_stock = 1
    private val mode_statistics = 2
    private val mode_up = 3
    private val mode_down = 4

    /**
     * The export request and its choose map are single instances, reused and refilled on every
     * export click.
     */
    private val pdfExportBean = PdfExportBean()
    private val chooseBean = PdfExportBean.ChooseBean()
    private var chooseFields = arrayListOf<PdfExportBean.StaticField>()//选择导出项---图表统计
    private var sourceCompanies = arrayListOf<CompanyBean>()//选择导出项---上游
    private var stockCompanies = arrayListOf<CompanyBean>()//选择导出项---下游
    private var cargoes = arrayListOf<PdfExportBean.CargoBean>()//选择导出项---货物列表


    override fun initListener() {
        requireView().findViewById<RLinearLayout>(R.id.ll_stock).setOnClickListener(this)
        requireView().findViewById<RLinearLayout>(R.id.ll_statistics).setOnClickListener(this)
        requireView().findViewById<RLinearLayout>(R.id.ll_up).setOnClickListener(this)
        requireView().findViewById<RLinearLayout>(R.id.ll_down).setOnClickListener(this)
        requireView().findViewById<RTextView>(R.id.tv_export).setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // All three requests go out at once, and their replies may come back in any order. Each
        // reply fills only its own lists.
        CommonApi.getInstance().queryCargoStatic(tokens,this,cargoStaticRequest)
        CommonApi.getInstance().queryCargoList(tokens,this,cargoListRequest)
        CommonApi.getInstance().queryRelationCompanyList(tokens,this,relationCompanyRequest)
        adapter = ChartsAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_charts).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_charts).layoutManager = LinearLayoutManager(context)
        //专题统计 点击事件
        adapter.setOnItemClickListener { adapter, view, position ->
            if (RepeatClickFilterUtil.isFastClick()){
                return@setOnItemClickListener
            }
            val intent = Intent(context, MPChartsActivity::class.java)
            // The adapter shows chartFields, so the tapped position indexes the same list here.
            intent.putExtra("name", chartFields[position].fieldName)//中文名称
            intent.putExtra("name_en", chartFields[position].fieldNameEn)//英文名称
            startActivity(intent)
        }

        initPopupWindow()

    }

    @SuppressLint("SetTextI18n")
    private fun initPopupWindow() {
        popupWindow = ChoosePopupWindow(context)//初始化
        popupWindow.setOnDismissListener {
            // One popup serves four lists, so onClick sets currentMode before showing it, and this
            // routes the result back. While currentMode is still 0 nothing is stored and the
            // button colour is left alone.
            when(currentMode){
                mode_stock->{
                    selectedCargoPositions = popupWindow.selectedPositions
                    cargoSelectAll = popupWindow.isSelectAllChecked
                    isSecondaryMode = popupWindow.isStockChecked
                    setCountText(requireView().findViewById(R.id.choose_stockNum),selectedCargoPositions.size)
                    // Example: in secondary mode with three type-2 fields this shows "共 3". With
                    // no cargo chosen and secondary mode off, the text is cleared.
                    requireView().findViewById<TextView>(R.id.statistics_total).text = if (selectedCargoPositions.size == 0 && !isSecondaryMode) "" else if (isSecondaryMode) "共 ${stockPopItems.size}" else "共 ${statisticsPopItems.size}"
                    //重新选择库存 ，统计方式重置
                    selectedStatisticsPositions.clear()
                    statisticsSelectAll = false
                    setCountText(requireView().findViewById(R.id.choose_statisticsNum),0)
                }
                mode_statistics->{
                    selectedStatisticsPositions = popupWindow.selectedPositions
                    statisticsSelectAll = popupWindow.isSelectAllChecked
                    setCountText(requireView().findViewById(R.id.choose_statisticsNum),selectedStatisticsPositions.size)
                }
                mode_up->{
                    selectedUpPositions = popupWindow.selectedPositions
                    upSelectAll = popupWindow.isSelectAllChecked
                    setCountText(requireView().findViewById(R.id.choose_upNum),selectedUpPositions.size)
                }
                mode_down->{
                    selectedDownPositions = popupWindow.selectedPositions
                    downSelectAll = popupWindow.isSelectAllChecked
                    setCountText(requireView().findViewById(R.id.choose_downNum),selectedDownPositions.size)
                }
                else -> return@setOnDismissListener
            }
            updateSelectButtonColor()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_stock -> {
                currentMode = mode_stock
                showChoosePopup(requireView().findViewById(R.id.ll_stock),cargoPopItems,selectedCargoPositions,cargoSelectAll,true,isSecondaryMode)
            }
            R.id.ll_statistics -> {
                // Statistics can only be chosen once at least one cargo is selected or secondary
                // mode is on.
                if (selectedCargoPositions.size == 0 && !isSecondaryMode) {
                    toast("请先选择库存")
                    return
                }
                currentMode = mode_statistics
                showChoosePopup(requireView().findViewById(R.id.ll_statistics),if (isSecondaryMode) stockPopItems else  statisticsPopItems,selectedStatisticsPositions,statisticsSelectAll,false,false)
            }
            R.id.ll_up -> {
                currentMode = mode_up
                showChoosePopup(requireView().findViewById(R.id.ll_up),sourcePopItems,selectedUpPositions,upSelectAll,false,false)
            }
            R.id.ll_down -> {
                currentMode = mode_down
                showChoosePopup(requireView().findViewById(R.id.ll_down),stockCompanyPopItems,selectedDownPositions,downSelectAll,false,false)
            }
            R.id.tv_export->{
                // Same condition as updateSelectButtonColor: secondary mode on its own counts as a
                // selection, so export can go ahead with every list empty.
                if (selectedCargoPositions.size == 0 && !isSecondaryMode && selectedStatisticsPositions.size == 0 && selectedUpPositions.size == 0 && selectedDownPositions.size == 0){
                    toast("请选择导出数据项内容")
                    return
                }
                pdfExportBean.token = tokens
                pdfExportBean.operType = if (isSecondaryMode) "2" else "1"//操作类型 1-库存 2-二级库存
                //选择导出项---图表统计
                chooseFields.clear()
                sourceCompanies.clear()
                stockCompanies.clear()
                cargoes.clear()
                if (selectedStatisticsPositions.size > 0) {
                    for (i in selectedStatisticsPositions) {
                        // tableFields grows together with statisticsPopItems, and chartFields with
                        // stockPopItems, in success. So position i picks the same field the user
                        // saw in the popup. Example: position 1 in secondary mode takes the second
                        // type-2 field.
                        val bean = if (isSecondaryMode) PdfExportBean.StaticField(chartFields[i].type,chartFields[i].fieldName,chartFields[i].fieldNameEn) else PdfExportBean.StaticField(tableFields[i].type,tableFields[i].fieldName,tableFields[i].fieldNameEn)
                        chooseFields.add(bean)
                    }
                    chooseBean.chooseFieldsList = chooseFields
                }

                //选择导出项---上游
                if (selectedUpPositions.size > 0) {
                    for (i in selectedUpPositions) {
                        // sourcePopItems holds companyId as id and companyName as name, so those
                        // pairs go back into CompanyBean unchanged.
                        sourceCompanies.add(CompanyBean(sourcePopItems[i].id,sourcePopItems[i].name))
                    }
                    chooseBean.sourceList = sourceCompanies
                }

                //选择导出项---下游
                if (selectedDownPositions.size > 0) {
                    for (i in selectedDownPositions) {
                        stockCompanies.add(CompanyBean(stockCompanyPopItems[i].id,stockCompanyPopItems[i].name))
                    }
                    chooseBean.stockList = stockCompanies
                }

                //选择导出项---货物列表
                if (selectedCargoPositions.size > 0) {

                    for (i in selectedCargoPositions) {
                        // A cargo PopBean's id is its cargoCode, so the export carries code and
                        // name.
                        cargoes.add(PdfExportBean.CargoBean(cargoPopItems[i].id,cargoPopItems[i].name))
                    }
                    chooseBean.cargoList = cargoes
                }

                // Each category list is put on chooseBean only when it has entries, and chooseBean
                // is then attached as the request's chooseMap.
                pdfExportBean.chooseMap = chooseBean

                LogUtils.i("==================>",Gson().toJson(chooseBean))
                (activity as StatisticsActivity<*>).showLoadingDialog()
                CommonApi.getInstance().pdfExport(pdfExportBean,this,pdfExportRequest)
            }
        }
    }

    /**
     * selectedPositions are positions, compared against item indices. All flags are reset first because
     * the same PopBean lists are reused between popups. For example, with 4 items and selection
     * [1, 3], only items 1 and 3 end up checked.
     */
    private fun markChecked(items: ArrayList<PopBean>, selectedPositions: ArrayList<Int>) {
        for (bean in items){
            bean.isChecked = false
        }
        for (i in items.indices){
            for (j in selectedPositions) {
                if (i == j) {
                    items[i].isChecked = true
                }
            }
        }
    }

    private fun showChoosePopup(
        anchorView: View,
        items: ArrayList<PopBean>,
        selectedPositions: ArrayList<Int>,
        selectAll: Boolean,
        stockMode: Boolean,
        stockChecked: Boolean
    ) {
        // An empty list shows a toast and returns without opening the popup. currentMode has
        // already been changed by the caller.
        if (items.size == 0){
            toast("暂无数据")
            return
        }
        val measureView = View.inflate(context,getViewId2(),null)
        measureView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // The popup takes the anchor button's width, so the dropdown lines up under it.
        popupWindow.width = anchorView.width


        // Flags are set on the items before they are passed to the popup, so the reopened list
        // shows the earlier choices.
        markChecked(items, selectedPositions)

        popupWindow.setData(items)
        popupWindow.setSelectedPositions(selectedPositions)
        popupWindow.isSelectAllChecked = selectAll
        popupWindow.setStockChecked(stockChecked)
        popupWindow.setStockMode(stockMode)
        // Opens under the anchor, shifted 0 horizontally and 3 vertically.
        popupWindow.showAsDropDown(anchorView,0,3)
    }

    /**
     * A zero count hides the badge rather than showing 0. Any other count is shown as its number.
     */
    private fun setCountText(view: TextView,count:Int){
        if (count == 0){
            view.visibility = View.GONE
        }else{
            view.visibility = View.VISIBLE
            view.text = count.toString()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun success(requestCode: Int, data: Base?) {
        when(requestCode){
            cargoStaticRequest ->{//货物统计数据
                val bean = data as CargoStaticBean
                requireView().findViewById<TextView>(R.id.tv_cargoNum).text = bean.data.cargoNum
                requireView().findViewById<TextView>(R.id.tv_curInventory).text = bean.data.curInventory
                requireView().findViewById<TextView>(R.id.tv_sourceInventory).text = bean.data.sourceInventory
                requireView().findViewById<TextView>(R.id.tv_stockInventory).text = bean.data.stockInventory

                inventoryFields = bean.data.inventoryFieldsList
                // An empty field list leaves the earlier lists in place. A non-empty one rebuilds
                // all four from scratch.
                if (inventoryFields.size > 0){
                    statisticsPopItems.clear()//清空图表统计数据列表
                    stockPopItems.clear()//清空专题统计数据列表
                    tableFields.clear()
                    chartFields.clear()
                    for (item in inventoryFields){
                        // Only types 1 and 2 are kept; fields of any other type appear in no popup
                        // and no chart.
                        when(item.type){
                            "1" ->{//1---图表统计
                                statisticsPopItems.add(PopBean(item.id,item.fieldName))
                                tableFields.add(item)
                            }
                            "2" ->{//2---专题统计
                                chartFields.add(item)//专题统计列表数据
                                stockPopItems.add(PopBean(item.id,item.fieldName))

                            }
                        }
                    }
                    // Only type-2 fields appear in the chart list, so a tap opens a chart for a
                    // chartFields entry.
                    adapter.setList(chartFields)
                }
            }
            cargoListRequest ->{//货物列表
                val bean = data as CargoBean
                // The cargo list is replaced only when the reply has entries. The total below
                // always counts whatever cargoPopItems holds, including an earlier list.
                if (bean.data.size > 0){
                    cargoPopItems.clear()
                    for (cargo in bean.data){
                        cargoPopItems.add(PopBean(cargo.cargoCode,cargo.cargoName))//货物编号，货物名称
                    }
                }
                requireView().findViewById<TextView>(R.id.stock_total).text = "共 ${cargoPopItems.size}"
            }
            relationCompanyRequest ->{//关联公司列表
                val bean = data as RelationCompanyBean
                // Unlike the cargo total, these counts come straight from the reply, even when the
                // stored lists are not replaced.
                requireView().findViewById<TextView>(R.id.up_total).text = "共 ${bean.data.sourceList.size}"
                requireView().findViewById<TextView>(R.id.down_total).text = "共 ${bean.data.stockList.size}"
                //上游数据
                if (bean.data.sourceList.size > 0){
                    sourcePopItems.clear()
                    for (company in bean.data.sourceList){
                        sourcePopItems.add(PopBean(company.companyId,company.companyName))
                    }
                }
                //下游数据
                if (bean.data.stockList.size > 0){
                    stockCompanyPopItems.clear()
                    for (company in bean.data.stockList){
                        stockCompanyPopItems.add(PopBean(company.companyId,company.companyName))
                    }
                }
            }
            pdfExportRequest ->{//pdf
                val bean = data as OnlyStringDataBean
                (activity as StatisticsActivity<*>).downloadPdf(HttpUtils.getRequestUrl() + bean.data)
            }
        }
    }

    /**
     * Greys out the export button when nothing is selected and secondary mode is off, matching the
     * check in onClick. Any selection, or secondary mode, restores the accent colour.
     */
    private fun updateSelectButtonColor() {
        if (
            selectedCargoPositions.size == 0 && !isSecondaryMode &&
            selectedStatisticsPositions.size == 0 &&
            selectedUpPositions.size == 0 &&
            selectedDownPositions.size == 0
        ) {
            // 所有都没选，置灰
            requireView().findViewById<RTextView>(R.id.tv_export).helper.setBackgroundColorNormal(
                resources.getColor(R.color.common_btn_n_c)
            )
        } else {
            // 有选中，恢复颜色
            requireView().findViewById<RTextView>(R.id.tv_export).helper.setBackgroundColorNormal(
                resources.getColor(R.color.colorAccent)
            )
        }
    }
}
