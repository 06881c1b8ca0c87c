/*
 * Shows a transport statistics summary and lets the user pick companies, vehicles, statistic
 * fields and a time range, then asks the server for a PDF export of that choice. initView sends
 * two requests. success fills the counters, the chart list and the option lists from their
 * replies. One ChoosePopupWindow is shared by the three pickers: currentTarget records which list
 * it is editing, and its dismiss listener copies the chosen positions back into the matching
 * selected list. Picking companies rebuilds the vehicle options and resets the vehicle choice. The
 * export click turns the stored positions back into beans through the option lists.
 */
package com.bravavik.outsidelogistics.statistics

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.ruffian.library.widget.RLinearLayout
import com.ruffian.library.widget.RTextView
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.bean.OnlyStringDataBean
import com.bravavik.baselibrary.bean.PopBean
import com.bravavik.baselibrary.bean.statistics.CompanyBean
import com.bravavik.baselibrary.bean.statistics.PdfExportBean
import com.bravavik.baselibrary.bean.statistics.StaticData
import com.bravavik.baselibrary.bean.statistics.StaticLcompanyBean
import com.bravavik.baselibrary.bean.statistics.TransportStaticBean
import com.bravavik.baselibrary.bean.statistics.VehicleBean
import com.bravavik.baselibrary.dialog.CustomPopupWindow
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.baselibrary.net.HttpUtils
import com.bravavik.baselibrary.utils.LogUtils
import com.bravavik.baselibrary.utils.RepeatClickFilterUtil
import com.bravavik.outsidelogistics.BaseFragment
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.dialog.ChoosePopupWindow

class TransportStatisticsFragment : BaseFragment<Base>(), View.OnClickListener {

    private lateinit var popupWindow:ChoosePopupWindow
    private var companySelectAll = false
    private var vehicleSelectAll = false
    private var fieldSelectAll = false
    /**
     * Set to one of the three tab constants just before the popup opens. The value 0 makes the
     * dismiss listener return without saving anything.
     */
    private var currentTarget = 0
    private lateinit var popTimeWindow: CustomPopupWindow
    /**
     * These codes are passed with each CommonApi call, and success uses them to tell the replies
     * apart.
     */
    private val requestTransportStatic = 2222
    private val requestCompanyList = 2223
    private val requestPdfExport = 2224
    /**
     * Kept in the same order as the chart list and fieldPops, so a position from either can index
     * this list directly.
     */
    private var staticFields = ArrayList<StaticData>()
    private var companies = ArrayList<CompanyBean>()
    private lateinit var chartsAdapter: ChartsAdapter
    private var companyPops = ArrayList<PopBean>()
    private var vehiclePops = ArrayList<PopBean>()
    private var fieldPops = ArrayList<PopBean>()
    /**
     * These hold positions in the matching Pops list, not ids. An entry is only meaningful while
     * that list keeps its order.
     */
    private var selectedCompanies = ArrayList<Int>()
    private var selectedVehicles = ArrayList<Int>()
    private var selectedFields = ArrayList<Int>()
    private val tabCompany = 1
    private val tabVehicle = 2
    private val tabField = 3
    private var timePops = ArrayList<PopBean>()
    /**
     * Both export beans are created once and filled again on each export click.
     */
    private val pdfExport=PdfExportBean()
    private val chooseBean=PdfExportBean.ChooseBean()
    private var pdfFields=ArrayList<PdfExportBean.StaticField>()
    private var pdfCompanies=ArrayList<CompanyBean>()
    private var pdfVehicles=ArrayList<VehicleBean>()
    /**
     * Holds the id of the picked time option. It stays empty until one is picked, which the export
     * checks treat as no time choice.
     */
    private var dateType=""

    /**同步每个 item 的选中状态 */
    private fun markChecked(list: ArrayList<PopBean>, positions: ArrayList<Int>) {
        // Every flag is cleared first, so an item dropped from the selection does not stay
        // checked. Positions that match no index are ignored.
        for (pop in list) { pop.isChecked = false }
        for (i in list.indices) {
            for (pos in positions) {
                if (pos != null && i == pos) {
                    list[i].isChecked = true
                }
            }
        }
    }

    /**
     * An empty list shows a toast and opens nothing, so a selection can only be made once the
     * matching server data has arrived.
     */
    private fun showChoosePopup(anchorView: View, data: ArrayList<PopBean>, selectedPositions: ArrayList<Int>, selectAllChecked: Boolean) {
        if (data.size == 0) { toast("暂无数据"); return }
        val popContent = View.inflate(context, R.layout.popupwindow_choose, null)
        popContent.measure(0, 0)
        // The popup is sized to the width of the row it drops from.
        popupWindow.width = anchorView.width
        // The flags are synced before setData so the popup opens showing the current selection.
        markChecked(data, selectedPositions)
        popupWindow.setData(data)
        popupWindow.setSelectedPositions(selectedPositions)
        popupWindow.setSelectAllChecked(selectAllChecked)
        popupWindow.showAsDropDown(anchorView, 0, 3)
    }

    private fun initTimePopup() {
        popTimeWindow = CustomPopupWindow(context, R.layout.popuwindow_single_choo_view)
        // The callback index points into timePops. Choosing "7天内" sets dateType to "7" and shows
        // that label, then recolours the export button.
        popTimeWindow.setTipSureListener { i ->

            dateType=timePops[i].id
            requireView().findViewById<TextView>(R.id.tv_time).text=timePops[i].name
            if (popTimeWindow.isShowing)popTimeWindow.dismiss()
            updateExportButton()
        }
        popTimeWindow.setOnDismissListener {  }
        // The list is cleared before the five fixed options are added, so calling this again does
        // not duplicate them.
        timePops.clear()
        timePops.add(PopBean("0", "全部"))
        timePops.add(PopBean("3", "3天内"))
        timePops.add(PopBean("7", "7天内"))
        timePops.add(PopBean("30", "30天内"))
        timePops.add(PopBean("365", "1年内"))
        popTimeWindow.setData(timePops)
    }

    private fun initChoosePopup() {
        popupWindow = ChoosePopupWindow(context)
        // Runs on every dismissal and reads the popup's current positions and select-all flag into
        // the list chosen by currentTarget.
        popupWindow.setOnDismissListener {
            when (currentTarget) {
                tabCompany -> {
                    selectedCompanies = popupWindow.selectedPositions
                    companySelectAll = popupWindow.isSelectAllChecked()
                    updateCount(requireView().findViewById(R.id.choose_CompanyNum), selectedCompanies.size)
                    // refreshVehicles only appends, so the old options must be removed first.
                    vehiclePops.clear()
                    refreshVehicles()
                    // Old vehicle positions would point into the rebuilt list, so the vehicle
                    // choice and its badge are reset.
                    selectedVehicles.clear()
                    vehicleSelectAll = false
                    updateCount(requireView().findViewById(R.id.choose_VehicleNum), 0)
                }
                tabVehicle -> {
                    selectedVehicles = popupWindow.selectedPositions
                    vehicleSelectAll = popupWindow.isSelectAllChecked()
                    updateCount(requireView().findViewById(R.id.choose_VehicleNum), selectedVehicles.size)
                }
                tabField -> {
                    selectedFields = popupWindow.selectedPositions
                    fieldSelectAll = popupWindow.isSelectAllChecked()
                    updateCount(requireView().findViewById(R.id.choose_statisticsNum), selectedFields.size)
                }
                else -> return@setOnDismissListener
            }
            updateExportButton()
        }
    }

    override fun getViewId2() = R.layout.layout_statistics_transport
    override fun initListener() {
        requireView().findViewById<RLinearLayout>(R.id.ll_logisticsCompany).setOnClickListener (this)
        requireView().findViewById<RLinearLayout>(R.id.ll_vehicle).setOnClickListener (this)
        requireView().findViewById<RLinearLayout>(R.id.ll_time).setOnClickListener (this)
        requireView().findViewById<RLinearLayout>(R.id.ll_statistics).setOnClickListener (this)
        requireView().findViewById<RTextView>(R.id.tv_export).setOnClickListener (this)
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Both requests are sent at once, and their replies can arrive in either order. Each reply
        // is handled in success by its request code.
        CommonApi.getInstance().queryTransportStatic(getTokens(), this,requestTransportStatic)
        CommonApi.getInstance().queryStaticLcompanyList(getTokens(), this,requestCompanyList)
        chartsAdapter= ChartsAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_charts).adapter=chartsAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_charts).layoutManager=LinearLayoutManager(context)
        // Tapping a row opens its chart. The position matches staticFields because that list is
        // what the adapter shows.
        chartsAdapter.setOnItemClickListener { adapter, view, position ->
            onFieldItemClick(adapter, view, position)
        }
        initChoosePopup()
        initTimePopup()
    }

    override fun onClick(v: View?) {
        if (v==null)return
        when(v.id){
            // currentTarget must be set before the popup opens so the dismiss listener saves into
            // the right list.
            R.id.ll_logisticsCompany->{ currentTarget = tabCompany; showChoosePopup(requireView().findViewById(R.id.ll_logisticsCompany), companyPops, selectedCompanies, companySelectAll) }
            R.id.ll_vehicle->{ currentTarget = tabVehicle; showChoosePopup(requireView().findViewById(R.id.ll_vehicle), vehiclePops, selectedVehicles, vehicleSelectAll) }
            R.id.ll_statistics->{ currentTarget = tabField; showChoosePopup(requireView().findViewById(R.id.ll_statistics), fieldPops, selectedFields, fieldSelectAll) }
            R.id.ll_time->{
                // Only the width of the tapped row is used to size the time popup.
                val popContent = View.inflate(context, R.layout.popupwindow_choose,null)
                popContent.measure(0,0)
                popTimeWindow.width=v.width
                popTimeWindow.showAsDropDown(v,0,3)
            }
            R.id.tv_export->{
                // This uses the same emptiness test as updateExportButton, so a gray button shows
                // this toast instead of exporting.
                if (selectedCompanies.size==0&&selectedVehicles.size==0&&selectedFields.size==0&&dateType==""){
                    toast("请选择导出数据项内容")
                }else{
                    pdfExport.setToken(getTokens())
                    pdfExport.setOperType("3")
                    pdfFields.clear()
                    pdfCompanies.clear()
                    pdfVehicles.clear()
                    // Field positions are resolved through staticFields to keep type and both
                    // names. Company and vehicle positions go through their Pops lists.
                    if (selectedFields.size>0){
                        for (i:Int in selectedFields){
                            pdfFields.add(PdfExportBean.StaticField(staticFields[i].type,staticFields[i].fieldName,staticFields[i].fieldNameEn))
                        }
                        chooseBean.setChooseFieldsList(pdfFields)
                    }
                    if (selectedCompanies.size>0){
                        for (i:Int in selectedCompanies){
                            pdfCompanies.add(CompanyBean(companyPops[i].id,companyPops[i].name))
                        }
                        chooseBean.setLcompanyList(pdfCompanies)
                    }
                    if (selectedVehicles.size>0){
                        for (i:Int in selectedVehicles){
                            pdfVehicles.add(VehicleBean(vehiclePops[i].id,vehiclePops[i].name))
                        }
                        chooseBean.setVehicleList(pdfVehicles)
                    }
                    // A pick of "30" is sent as "30". Both "全部" (id "0") and no pick are sent as
                    // null.
                    chooseBean.setStaticDate(if (dateType!=""&&dateType!="0") dateType else null)
                    pdfExport.setChooseMap(chooseBean)
                    LogUtils.i("==================>",Gson().toJson(chooseBean))
                    //调接口
                    (activity as StatisticsActivity<*>).showLoadingDialog()
                    CommonApi.getInstance().pdfExport(pdfExport,this,requestPdfExport)
                }
            }
        }
    }

    private fun onFieldItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int){
        // Fast repeated taps are ignored so the chart screen is not started twice.
        if (RepeatClickFilterUtil.isFastClick())return
        val intent = Intent(context, MPChartsActivity::class.java)
        intent.putExtra("name",staticFields[position].fieldName)
        intent.putExtra("name_en",staticFields[position].fieldNameEn)
        startActivity(intent)
    }

    @SuppressLint("SetTextI18n")
    override fun success(requestCode: Int, bean: Base?) {
        if (requestCode==requestTransportStatic){
            bean as TransportStaticBean
            requireView().findViewById<TextView>(R.id.tv_vehicleNum).text=bean.data.vehicleNum
            requireView().findViewById<TextView>(R.id.tv_onRoadFreightNum).text=bean.data.onRoadFreightNum
            requireView().findViewById<TextView>(R.id.tv_reciveFreightNum).text=bean.data.reciveFreightNum
            requireView().findViewById<TextView>(R.id.tv_totalFeight).text=bean.data.totalFeight
            // The count label is updated even when there are no fields. The chart list and
            // fieldPops are refilled only when at least one field arrives.
            staticFields=bean.data.transportFieldsList
            requireView().findViewById<TextView>(R.id.tv_statisticsCount).text="共 "+staticFields.size
            if (staticFields.size>0){
                chartsAdapter.setList(staticFields)
                fieldPops.clear()
                for (f:StaticData in staticFields){
                    fieldPops.add(PopBean(f.id,f.fieldName))
                }
            }
        }else if (requestCode==requestCompanyList){
            bean as StaticLcompanyBean
            // companyPops is built from companies in the same order, so a company position indexes
            // both lists.
            companies=bean.data
            requireView().findViewById<TextView>(R.id.tv_companyCount).text="共 "+companies.size

            if (companies.size>0){
                companyPops.clear()
                for (d:CompanyBean in companies){
                    companyPops.add(PopBean(d.companyId,d.companyName))
                }
            }
            // The vehicle options are built once companies are known. No company can be selected
            // before this point, so all vehicles are listed.
            refreshVehicles()
        }else if (requestCode==requestPdfExport){
            bean as OnlyStringDataBean
            (activity as StatisticsActivity<*>).downloadPdf(HttpUtils.getRequestUrl()+bean.data)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun refreshVehicles() {
        // With a company selection, only vehicles of companies whose index appears in
        // selectedCompanies are added. Otherwise every company's vehicles are added. For example,
        // companies with 2, 1 and 3 vehicles and positions [0, 2] give 5 options.
        if(selectedCompanies.size > 0) {
            var i = 0
            for (s: CompanyBean in companies) {
                for(pos in selectedCompanies){
                    if (pos!=null && i==pos){
                        s.vehicleList.forEach {
                            // Null entries in a company's vehicle list are skipped.
                            if (it!=null){
                                vehiclePops.add(PopBean(it.vehicleId,it.vehicleNumber))
                            }
                        }
                    }
                }
                i++
            }
        } else {
            for (s: CompanyBean in companies) {
                s.vehicleList.forEach {
                    if (it!=null){
                        vehiclePops.add(PopBean(it.vehicleId,it.vehicleNumber))
                    }
                }
            }
        }
        // With no vehicles the label is blanked rather than showing "共 0".
        val tips = if (vehiclePops.size>0)"共 "+vehiclePops.size else ""
        requireView().findViewById<TextView>(R.id.tv_vehicleCount).text = tips

    }

    private fun updateCount(view: TextView, count: Int) {
        // A zero count hides the badge instead of showing 0.
        if (count == 0) { view.visibility = View.GONE } else { view.visibility = View.VISIBLE; view.text = count.toString() }
    }

    private fun updateExportButton(){
        // This only changes the button colour. The click is still handled in onClick, which
        // repeats the same check.
        if (selectedCompanies.size==0&&selectedVehicles.size==0&&selectedFields.size==0&&dateType==""){
            requireView().findViewById<RTextView>(R.id.tv_export).helper.setBackgroundColorNormal(resources.getColor(R.color.gray_btn_b9))
        }else{
            requireView().findViewById<RTextView>(R.id.tv_export).helper.setBackgroundColorNormal(resources.getColor(R.color.blue_0F))
        }
    }
}
