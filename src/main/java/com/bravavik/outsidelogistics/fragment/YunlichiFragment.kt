/*
 * Shows transport capacity in one RecyclerView at two levels: first the list of capacity sources
 * (own fleet, individual drivers, logistics companies), then the vehicles of the chosen source. It
 * switches between them by swapping the adapter between YunlichiCompanyAdapter and
 * YunLiChiItemAdapter. Every network call goes through CommonApi with this fragment as the
 * callback, and success and error branch on the request code passed in. Filter fields (company id,
 * route, vehicle number) are set by the host YunLiChiActivity through the public setters, and
 * every vehicle request reads them. A left-to-right gesture clears them and returns to the source
 * list.
 */
package com.bravavik.outsidelogistics.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ruffian.library.widget.RTextView
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.bean.PopBean
import com.bravavik.baselibrary.bean.yunlichi.CarBeans
import com.bravavik.baselibrary.bean.yunlichi.CommonCarBean
import com.bravavik.baselibrary.bean.yunlichi.CommonCompanyBean
import com.bravavik.baselibrary.bean.yunlichi.YunlichiCompanyBean
import com.bravavik.baselibrary.constant.Ids
import com.bravavik.baselibrary.dialog.TipDialog
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.baselibrary.net.CommonObserver
import com.bravavik.baselibrary.utils.AnimationUtils
import com.bravavik.baselibrary.utils.RepeatClickFilterUtil
import com.bravavik.baselibrary.utils.StringUtils
import com.bravavik.baselibrary.widget.MyLinearLayout
import com.bravavik.outsidelogistics.BaseFragment
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.activity.SijiDetailActivity
import com.bravavik.outsidelogistics.activity.WuLiuShangActivity
import com.bravavik.outsidelogistics.activity.YunLiChiActivity
import com.bravavik.outsidelogistics.adapter.YunLiChiItemAdapter
import com.bravavik.outsidelogistics.adapter.YunlichiCompanyAdapter
import com.bravavik.outsidelogistics.permission.PersonHelper
import com.bravavik.outsidelogistics.push.JEventUtils
import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper
import kotlin.math.ceil
import org.greenrobot.eventbus.EventBus

class YunlichiFragment(type: Int = 1) : BaseFragment<Base>(), View.OnClickListener,
    MyLinearLayout.OnGestureListener {
    /**
     * Holds only the latest vehicle request, so a new one can cancel it; company-list and
     * add-to-common requests are not stored here.
     */
    private var request: CommonObserver<*>? = null
    /**
     * Request codes are echoed back to success and error, which branch on them, so each must stay
     * distinct.
     */
    private val companyRequestCode = 32
    private val refreshRequestCode = 11
    private val loadMoreRequestCode = 12
    /**
     * Serves twice: as the activity result code in selection mode and as the request code of the
     * add-to-common-capacity call.
     */
    private val resultCode = 100
    /**
     * One-based page of the vehicle list; requestVehicles sets it, and load-more raises it before
     * requesting.
     */
    private var pageIndex = 1
    /**
     * Backing list of the vehicle adapter; click handlers index it by adapter position, so it must
     * hold the same items in the same order.
     */
    private val vehicles = ArrayList<CommonCarBean>()
    /**
     * Kept parallel to companies: index i here describes companies[i], so selectPop reads both
     * with one position.
     */
    private val popBeans: MutableList<PopBean> = ArrayList()
    private lateinit var yunLiChiItemAdapter: YunLiChiItemAdapter
    private lateinit var companyAdapter: YunlichiCompanyAdapter
    private val companies: MutableList<CommonCompanyBean> = ArrayList()
    private var companyId = ""//用于接收过来的物流商id
    private var initialCompanyId = ""//用于保持物流商id初始值
    private var companyName = ""
    private var originatingProvince = ""
    private var originatingCity = ""
    private var destinationProvince = ""
    private var destinationCity = ""
    private var vehicleNumber = ""
    /**
     * Last vehicle page received; its currTotal limits how far load-more may page.
     */
    private var carBeans = CarBeans()

    /**
     * Opens driver detail for the vehicle at position. For B-type users the phone is shown only
     * when the title reads individual drivers or own capacity; for other users no isShowPhone
     * extra is added at all.
     */
    private fun startSijiDetail(position: Int) {
        val intent = Intent(context, SijiDetailActivity::class.java)
        intent.putExtra("id", vehicles[position].vehicleId.toString())
        intent.putExtra("type", 1)
        intent.putExtra("name", vehicles[position].userName)
        if (PersonHelper.isBType()) {
            if (TextUtils.equals(
                    "个体司机运力",
                    requireView().findViewById<RTextView>(R.id.tv_company).text.toString()
                )
            ) {
                intent.putExtra("isShowPhone", true)
            } else if (TextUtils.equals(
                    "自有运力",
                    requireView().findViewById<RTextView>(R.id.tv_company).text.toString()
                )
            ) {
                intent.putExtra("isShowPhone", true)
            } else {
                intent.putExtra("isShowPhone", false)
            }
        }
        startActivity(intent)
    }

    override fun getViewId2(): Int {
        return R.layout.fragment_yunlichi
    }

    /**
     * Shows the server msg, or desc if msg is absent, then resets the widget that was waiting:
     * load-more stops for good, the company refresh spinner stops, and a failed vehicle refresh
     * shows an error view whose tap reloads page 1.
     */
    override fun error(code: Int, t: Base) {
        super.error(code, t)
        if (t.msg != null) {
            toast(t.msg)
        } else if (t.desc != null) {
            toast(t.desc)
        }
        if (code == loadMoreRequestCode) {
            yunLiChiItemAdapter.loadMoreModule.loadMoreEnd()
        } else if (code == companyRequestCode) {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.setRefreshing(false)
        } else if (code == refreshRequestCode) {
            // The response can arrive after the view is gone; requireView below would then throw.
            if (view?.findViewById<View>(R.id.swipe_refresh) == null) {
                return
            }
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setRefreshing(false)
            yunLiChiItemAdapter.setEmptyView(createErrorView())
        }
    }

    /**
     * Wires all listeners. It uses both adapters, so initView must have created them first.
     */
    override fun initListener() {
        requireView().findViewById<RTextView>(R.id.tv_company).setOnClickListener(this)
        requireView().findViewById<MyLinearLayout>(R.id.gesture_layout).setOnGestureListener(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setColorSchemeResources(R.color.main_root)
        // Pull-to-refresh reloads whichever level is shown: the source list through
        // initialCompanyId, or page 1 of the vehicles with the current filters.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
            if (requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter is YunlichiCompanyAdapter) {
                CommonApi.getInstance().queryLogisticsCompany(
                    tokens, initialCompanyId, this@YunlichiFragment, companyRequestCode
                )
            } else if (requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter is YunLiChiItemAdapter) {
                requestVehicles(1, refreshRequestCode)
            }
        }
        yunLiChiItemAdapter.loadMoreModule.setOnLoadMoreListener {
            // Pages remaining are derived from the server total. With a total of 45 and a page
            // size of 20, ceil gives 3, so pages 2 and 3 load, and at page 3 paging ends.
            if (pageIndex < ceil(carBeans.currTotal * 1.0 / Ids.PAGE_SIZE)) {
                requestVehicles(++pageIndex, loadMoreRequestCode)
            } else {
                yunLiChiItemAdapter.loadMoreModule.loadMoreEnd()
            }
        }
        // Load-more won't trigger while the first page does not fill the screen.
        yunLiChiItemAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false

        // Fast repeated taps are dropped. In selection mode (fromType 1) the vehicle's data goes
        // back to the caller and the activity closes; otherwise driver detail opens.
        yunLiChiItemAdapter.setOnItemClickListener { _, _, position ->
            if (RepeatClickFilterUtil.isFastClick()) return@setOnItemClickListener
            if ((activity as YunLiChiActivity<*>).fromType == 1) {//选择车辆模式
                val intent = Intent()
                intent.putExtra("carCode", vehicles[position].vehicleNumber)
                intent.putExtra("driver_name", vehicles[position].userName)
                intent.putExtra("vehicleType", vehicles[position].vehicleType)
                intent.putExtra(
                    "vehicleAvgScore",
                    StringUtils.getStringFromDouble(vehicles[position].score, 1)
                )
                intent.putExtra(
                    "VehicleLoadFactor",
                    StringUtils.getStringFromDouble(vehicles[position].vehicleLoadfactor, 1)
                )
                intent.putExtra("vehicleTonnage", vehicles[position].vehicleTonnage)
                intent.putExtra("companyName", vehicles[position].companyName)
                intent.putExtra("id", vehicles[position].vehicleId)
                intent.putExtra("adeline", vehicles[position].adeline)
                (activity as YunLiChiActivity<*>).setResult(resultCode, intent)
                (activity as YunLiChiActivity<*>).finish()
            } else {
                startSijiDetail(position)
            }
        }
        // In selection mode a row tap returns the vehicle, so this child view is the way to reach
        // driver detail there; in other modes the row tap already does that.
        yunLiChiItemAdapter.addChildClickViewIds(R.id.driver_detail)
        yunLiChiItemAdapter.setOnItemChildClickListener { _, view, position ->
            if ((activity as YunLiChiActivity<*>).fromType == 1) {//选择车辆模式
                if (view.id == R.id.driver_detail) {
                    startSijiDetail(position)
                }
            }
        }
        // Asks before adding the vehicle to the common capacity list. Both answers record a count
        // event. Confirming sends the user's company id and vehicle id with operation 1, and the
        // reply comes back under resultCode. Returning true consumes the long press.
        yunLiChiItemAdapter.setOnItemLongClickListener { _, _, position ->
            val dialog = TipDialog(
                activity,
                "是否将" + vehicles[position].vehicleNumber + "加入到常用运力中？",
                ""
            )
            dialog.setSureListener(object : TipDialog.TipSureListener {
                override fun onCancel() {
                    JEventUtils.onCountEvent(context, "COMPANY-YLC07")

                }

                override fun onSure() {
                    JEventUtils.onCountEvent(context, "COMPANY-YLC08")
                    CommonApi.getInstance().queryCommonCompanyOperation(
                        tokens, SharedPreferencesWraper.getCompanyId().toString(),
                        vehicles[position].vehicleId, 1, "", "",
                        this@YunlichiFragment, resultCode
                    )

                }
            })
            dialog.show()
            true
        }
        // Tapping a source loads its vehicles.
        companyAdapter.setOnItemClickListener { _, _, position ->
            selectPop(position);
        }
    }


    /**
     * Reads the starting company id from the host activity and keeps a copy for later source-list
     * queries. The vehicle adapter is installed first, but the source list is requested at once,
     * and its reply swaps in the company adapter.
     */
    override fun initView() {
        companyId = (activity as YunLiChiActivity<*>).companyId
        initialCompanyId = companyId
        yunLiChiItemAdapter = YunLiChiItemAdapter(R.layout.item_yunlichi_list)
        yunLiChiItemAdapter.setMode((activity as YunLiChiActivity<*>).fromType)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = yunLiChiItemAdapter
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(context)
        companyAdapter = YunlichiCompanyAdapter()
        CommonApi.getInstance().queryLogisticsCompany(
            tokens, initialCompanyId, this@YunlichiFragment, companyRequestCode
        )
    }

    /**
     * Clears every filter and the title, and tells the activity to drop its company too. It goes
     * back to the source list only if vehicles are shown. initialCompanyId is kept, so later
     * source-list refreshes query the same way.
     */
    private fun resetFilter() {
        companyId = ""
        companyName = ""
        requireView().findViewById<RTextView>(R.id.tv_company).text = ""
        updateTitleDrawable()
        originatingProvince = ""
        originatingCity = ""
        destinationProvince = ""
        destinationCity = ""
        vehicleNumber = ""

        (activity as YunLiChiActivity<*>).setCompanyNull()
        if (requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter is YunLiChiItemAdapter) {
            showCompanyList()
        }
    }

    /**
     * Swaps back to the source list with a slide animation and refills it from the cached
     * companies, without a network call. It also hides the title and lets the activity's pager
     * scroll again.
     */
    private fun showCompanyList() {
        AnimationUtils.startRightOutAnim(activity, requireView().findViewById<View>(R.id.recycler_view))
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = companyAdapter
        companyAdapter.setList(companies)
        updateCompanyTitle(null)
        AnimationUtils.startLeftInAnim(activity, requireView().findViewById<View>(R.id.recycler_view))
        (activity as YunLiChiActivity<*>).setViewPagerScroll(true)
    }

    /**
     * Null hides the title. Otherwise the title comes from a vehicle: an empty companyId means the
     * individual-driver pool, and any other value shows that vehicle's company name.
     */
    private fun updateCompanyTitle(bean: CommonCarBean?) {
        if (bean == null) {
            requireView().findViewById<RTextView>(R.id.tv_company).visibility = View.GONE
        } else {
            requireView().findViewById<RTextView>(R.id.tv_company).visibility = View.VISIBLE
            requireView().findViewById<RTextView>(R.id.tv_company).text =
                if (bean.companyId == "") "个体司机运力" else bean.companyName
            updateTitleDrawable()
        }
    }

    /**
     * A source whose vehicleNum is the string "0" only shows a toast. Otherwise the id and name
     * come from popBeans at the same index; for individual drivers that id is "-1". The source
     * list is emptied, and the vehicle adapter is installed only when the refresh succeeds.
     */
    private fun selectPop(position: Int) {
        if (TextUtils.equals("0", companies[position].vehicleNum)) {
            toast("暂无车辆信息")
            return
        }
        val selected = popBeans[position]
        companyId = selected.id
        companyName = selected.name
        companyAdapter.setList(java.util.ArrayList())
        requestVehicles(1, refreshRequestCode)

    }


    /**
     * The icon follows the title text, so the title must be set before this runs. The
     * individual-driver title gets its own icon, and onClick ignores taps on that title.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun updateTitleDrawable() {
        if (TextUtils.equals("个体司机运力", requireView().findViewById<RTextView>(R.id.tv_company).text.toString())) {
            requireView().findViewById<RTextView>(R.id.tv_company).helper.setIconNormal(
                resources.getDrawable(R.drawable.vector_files_icon_shouqi)
            )
        } else {
            requireView().findViewById<RTextView>(R.id.tv_company).helper.setIconNormal(
                resources.getDrawable(R.drawable.vector_files_icon_xiala)
            )
        }

    }

    /**
     * Tapping the empty view reloads page 1 with the current filters.
     */
    private fun createEmptyView(): View {
        val emptyView: View = layoutInflater.inflate(
            R.layout.view_empty_list, view?.findViewById<RecyclerView>(R.id.recycler_view), false
        )
        emptyView.setOnClickListener {
            pageIndex = 1
            requestVehicles(1, refreshRequestCode)
        }
        return emptyView
    }

    private fun createErrorView(): View {
        val errorView: View = layoutInflater.inflate(
            R.layout.view_error_list, view?.findViewById<RecyclerView>(R.id.recycler_view), false
        )
        errorView.setOnClickListener {
            pageIndex = 1
            requestVehicles(1, refreshRequestCode)
        }
        return errorView
    }

    /**
     * Cancelling the previous request keeps a slower, older reply from overwriting the list. All
     * filter fields are read at call time, so setters must assign them before calling this.
     */
    private fun requestVehicles(page: Int, code: Int) {
        request?.cancel()
        pageIndex = page
        request = CommonApi.getInstance().queryVehicleInformation(
            companyId,
            originatingProvince,
            originatingCity,
            destinationProvince,
            destinationCity,
            vehicleNumber,
            page,
            this@YunlichiFragment,
            code
        )
    }

    /**
     * Stores all four parts, but reloads only when an origin province is given; clearing the route
     * just changes what the next request will send.
     */
    fun setRoute(
        originatingProvince: String,
        originatingCity: String,
        destinationProvince: String,
        destinationCity: String
    ) {
        this.originatingProvince = originatingProvince
        this.originatingCity = originatingCity
        this.destinationProvince = destinationProvince
        this.destinationCity = destinationCity
        if (originatingProvince != "") {
            requestVehicles(1, refreshRequestCode)
        }
    }


    /**
     * Sets the title before updateTitleDrawable, which reads it, then reloads page 1 for this
     * company.
     */
    fun setCompany(companyId: String, companyName: String) {
        requireView().findViewById<RTextView>(R.id.tv_company).text = companyName
        updateTitleDrawable()
        this.companyId = companyId
        this.companyName = companyName
        requestVehicles(1, refreshRequestCode)
    }

    fun setVehicleNumber(vehicleNumber: String) {
        this.vehicleNumber = vehicleNumber
        requestVehicles(1, refreshRequestCode)
    }

    /**
     * C-type users may always operate. Other users may operate only while the source list is
     * shown, not the vehicle list.
     */
    fun canOperateCompany(): Boolean {
        if (PersonHelper.isCType()) {
            return true
        }
        if (requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter is YunlichiCompanyAdapter) {
            return true
        }
        if (requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter is YunLiChiItemAdapter) {
            return false
        }
        return false
    }


    /**
     * A title tap opens the logistics company page for the current companyId with type 2. It is
     * ignored for the individual-driver pool and for fast repeated taps.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            if (v.id == R.id.tv_company) {
                if (RepeatClickFilterUtil.isFastClick()) return
                val title = requireView().findViewById<RTextView>(R.id.tv_company).text.toString();
                if (TextUtils.equals("个体司机运力", title)) return
                val intent = Intent(context, WuLiuShangActivity::class.java)
                intent.putExtra("id", companyId)
                intent.putExtra("type", 2)
                intent.putExtra("name", title)
                startActivity(intent)
            }
        }
    }

    /**
     * Vehicle refresh replaces the list and takes the title from the first vehicle. On an empty
     * page it falls back to companyName and shows the empty view. Either way the vehicle adapter
     * and a new layout manager are installed, and pager scrolling is turned off.
     */
    override fun success(code: Int, base: Base?) {
        if (code == refreshRequestCode) {
            if (view == null) return
            vehicles.clear()
            carBeans = base as CarBeans
            if (carBeans.data != null && carBeans.data.size > 0) {
                vehicles.addAll(carBeans.data)
                updateCompanyTitle(carBeans.data[0])
            } else {
                requireView().findViewById<RTextView>(R.id.tv_company).visibility = View.VISIBLE
                requireView().findViewById<RTextView>(R.id.tv_company).text = companyName
                updateTitleDrawable()
                yunLiChiItemAdapter.setEmptyView(createEmptyView())
            }
            requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = yunLiChiItemAdapter
            (activity as YunLiChiActivity<*>).setViewPagerScroll(false)
            requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
                LinearLayoutManager(context)
            yunLiChiItemAdapter.setList(vehicles)
            if (view?.findViewById<View>(R.id.swipe_refresh) == null) {
                return
            }
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setRefreshing(false)
        } else if (code == resultCode) {
            EventBus.getDefault().post("YunlichiCommonFragment")
            toast(base!!.msg)
        } else if (code == loadMoreRequestCode) {
            carBeans = base as CarBeans
            if (carBeans.data != null && carBeans.data.size > 0) {
                vehicles.addAll(carBeans.data)
                yunLiChiItemAdapter.setList(vehicles)
            }
            yunLiChiItemAdapter.loadMoreModule.loadMoreComplete()
        } else if (code == companyRequestCode) {
            if (view == null) return
            val data: YunlichiCompanyBean = base as YunlichiCompanyBean
            popBeans.clear()
            companies.clear()
            data.data.forEach { bean ->
                if (bean.flag == 0) {//自有运力
                    popBeans.add(
                        PopBean(
                            bean.companyId,
                            "自有运力"
                        )
                    )
                } else if (bean.flag == 1) {//个体司机
                    popBeans.add(
                        PopBean(
                            "-1",
                            "个体司机运力"
                        )
                    )
                } else {//物流商
                    popBeans.add(PopBean(bean.companyId.toString(), bean.companyName))
                }
            }
            companies.addAll(data.data)
            // Any sources at all put the source list on screen.
            if (popBeans.size > 0) {
                requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = companyAdapter
                (activity as YunLiChiActivity<*>).setViewPagerScroll(true)
                companyAdapter.setList(companies)
                updateCompanyTitle(null)
            }
            // With a single source the list is skipped and its vehicles load at once, unless its
            // vehicleNum is "0"; then the toast shows and the list stays.
            if (popBeans.size == 1) {
                selectPop(0)
            }
            if (view?.findViewById<View>(R.id.swipe_refresh) == null) {
                return
            }
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setRefreshing(false)
        }
    }

    /**
     * The left-to-right swipe clears the filters and returns to the source list.
     */
    override fun onLeftToRight() {
        resetFilter()
    }

}
