/*
 * Shows frequently used vehicles grouped by company, fetched through CommonApi. From the list the
 * user can delete a whole company's vehicles or a single vehicle, or pick a vehicle to hand back
 * to the host activity. Every load goes through initData with listRequestCode, and success and
 * error branch on the request code: a list result rebuilds companies or shows an empty or error
 * view, and a delete result triggers a reload. Loads also start from pull-to-refresh, tapping the
 * empty or error view, network reconnection, and a sticky EventBus string equal to
 * "YunlichiCommonFragment".
 */
package com.bravavik.outsidelogistics.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.bean.yunlichi.CommonCompanyBean
import com.bravavik.baselibrary.bean.yunlichi.CommonPoolBeans
import com.bravavik.baselibrary.dialog.TipDialog
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.baselibrary.service.NetWorkConnectStatusManager
import com.bravavik.baselibrary.utils.StringUtils
import com.bravavik.outsidelogistics.BaseFragment
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.activity.YunLiChiActivity
import com.bravavik.outsidelogistics.adapter.CommonCompanyAdapter
import com.bravavik.outsidelogistics.push.JEventUtils
import com.bravavik.outsidelogistics.utils.SharedPreferencesWraper
import kotlinx.android.synthetic.main.fragment_yunlichi_common.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 常用运力
 */
class YunlichiCommonFragment : BaseFragment<Base>(),
        NetWorkConnectStatusManager.NetWorkConnectStatusListener {
    /**
     * Lateinit and created in initView, so any callback that touches it needs initView to have run
     * first.
     */
    private lateinit var adapter: CommonCompanyAdapter
    /**
     * Request codes tell list loads apart from delete operations when results come back to success
     * and error.
     */
    private val listRequestCode:Int = 10
    private val operationRequestCode:Int = 20
    /**
     * Backing list for the adapter, cleared and refilled on each successful list load; the click
     * and long-click callbacks index into it by adapter positions.
     */
    private val companies:ArrayList<CommonCompanyBean> = ArrayList()
    /**
     * Copied from the host YunLiChiActivity in initView and sent as the filter argument of
     * queryCommonCompany.
     */
    private var companyId = ""
    private var commonPool:CommonPoolBeans = CommonPoolBeans()

    /**
     * Inflated with recyclerView as parent but not attached, so its layout params resolve; tapping
     * it retries the load.
     */
    private fun createNotDataView(): View {
        val view = layoutInflater.inflate(R.layout.layout_not_data, recyclerView, false)
        view.setOnClickListener {
            initData()
        }
        return view
    }

    private fun createErrorView(): View {
        val view = layoutInflater.inflate(R.layout.layout_error_view, recyclerView,false)
        view.setOnClickListener {
            initData()
        }
        return view
    }
    /**
     * The isRegistered check prevents a second register call, which EventBus rejects. Because the
     * subscriber is sticky, registering here delivers any pending sticky string at once.
     */
    override fun getViewId2(): Int {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return R.layout.fragment_yunlichi_common
    }

    /**
     * Shows msg when it is non-null and falls back to desc only when msg is null; the trailing ()
     * invokes the fallback lambda.
     */
    override fun error(requestCode: Int, body: Base) {
        super.error(requestCode, body)
        body.msg?.let {
            toast(body.msg)
        } ?: {
            body.desc?.let {
                toast(it)
            }
            Unit
        }()
        // Only a failed list load swaps in the error view and stops the refresh spinner; a failed
        // delete only shows the toast.
        if (requestCode == listRequestCode){
            adapter.setEmptyView(createErrorView())
            swipeRefreshLayout?.isRefreshing = false
        }
    }

    /**
     * Sends the session company id from preferences plus this fragment's companyId; the result
     * returns to success or error under listRequestCode.
     */
    override fun initData() {
        CommonApi.getInstance().queryCommonCompany(tokens,
                SharedPreferencesWraper.getCompanyId().toString(),companyId,this,listRequestCode)
    }

    override fun initListener() {
        swipeRefreshLayout.setColorSchemeResources(R.color.main_color)
        swipeRefreshLayout.setOnRefreshListener {
            initData()
        }
        adapter.setCarItemClickListener(object : CommonCompanyAdapter.OnCarItemClick{
            // Confirms deleting every vehicle of that company; on confirm it sends operation type
            // 2 with an empty vehicle id and the company's flag and id.
            override fun onCompanyLongClick(companyPosition: Int) {
                TipDialog(activity, "是否删除${companies[companyPosition].companyName}中的所有常用运力？", "")
                        .apply {
                            setSureListener(object : TipDialog.TipSureListener {
                                override fun onCancel() {
                                    JEventUtils.onCountEvent(this@YunlichiCommonFragment.context, "COMPANY-YLC05")
                                }

                                override fun onSure() {
                                    JEventUtils.onCountEvent(this@YunlichiCommonFragment.context, "COMPANY-YLC06")
                                    CommonApi.getInstance().queryCommonCompanyOperation(tokens,
                                            SharedPreferencesWraper.getCompanyId().toString(),
                                            "",2,companies[companyPosition].flag.toString(),
                                            companies[companyPosition].companyId,
                                            this@YunlichiCommonFragment,operationRequestCode)
                                }
                            })
                        }!!.show()
            }

            // Same operation type 2 as the company delete, but it sends only the vehicleId and
            // leaves both company fields empty.
            override fun onCarLongClick(companyPosition: Int,carPosition: Int) {
                TipDialog(activity, "是否删除${companies[companyPosition].cars[carPosition].vehicleNumber}常用运力？", "")
                        .apply {
                            setSureListener(object : TipDialog.TipSureListener {
                                override fun onCancel() {
                                    JEventUtils.onCountEvent(this@YunlichiCommonFragment.context,"COMPANY-YLC05")
                                }
                                override fun onSure() {
                                    JEventUtils.onCountEvent(this@YunlichiCommonFragment.context,"COMPANY-YLC06")
                                    CommonApi.getInstance().queryCommonCompanyOperation(tokens,
                                            SharedPreferencesWraper.getCompanyId().toString(),
                                            companies[companyPosition].cars[carPosition].vehicleId,
                                            2,"","",
                                            this@YunlichiCommonFragment,operationRequestCode)
                                }
                            })
                        }!!.show()
            }

            // Acts only when the host was opened with fromType 1; in that case it returns the
            // chosen vehicle with result code 100 and closes the host, and otherwise a tap does
            // nothing.
            override fun onCarClick(companyPosition: Int,carPosition: Int) {
                val activity = activity as YunLiChiActivity<*>
                if (activity.fromType == 1) {
                    val carBean = companies[companyPosition].cars[carPosition]
                    val intent = Intent()
                    intent.putExtra("carCode", carBean.vehicleNumber)             // 车牌号码
                    intent.putExtra("driver_name", carBean.driverName)            // 司机
                    intent.putExtra("vehicleType",carBean.vehicleType)
                    // Score and load factor are turned into strings by
                    // StringUtils.getStringFromDouble with 1 as the precision argument.
                    intent.putExtra("vehicleAvgScore", StringUtils.getStringFromDouble(carBean.score,1))     // 车评分
                    intent.putExtra("VehicleLoadFactor", StringUtils.getStringFromDouble(carBean.vehicleLoadfactor,1)) // 满载率
                    intent.putExtra("vehicleTonnage", carBean.vehicleTonnage)     // 车辆吨位
                    intent.putExtra("companyName", carBean.companyName)           // 所属公司
                    intent.putExtra("id", carBean.vehicleId)                    // 车辆ID
                    intent.putExtra("adeline", carBean.adeline)
                    activity.setResult(100, intent)
                    activity.finish()
                }
            }
        })
    }

    override fun initView() {
        companyId = (activity as YunLiChiActivity<*>).companyId
        adapter = CommonCompanyAdapter(R.layout.adapter_common_company)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    /**
     * Removes both subscriptions so that later events or network changes do not reach this
     * fragment after it is destroyed.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        NetWorkConnectStatusManager.getInstance().removeListener(this)
        super.onDestroy()
    }

    /**
     * Runs on the main thread; any string other than "YunlichiCommonFragment" is ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onHandleEvent(event: String) {
        if (TextUtils.equals("YunlichiCommonFragment",event)) {
            initData()
        }
    }

    override fun onNetWorkConnected() {
        initData()
    }

    override fun onNetWorkDisconnected() {
    }

    /**
     * Paired with removeListener in onDestroy; a later reconnection calls onNetWorkConnected,
     * which reloads the list.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        NetWorkConnectStatusManager.getInstance().addListener(this)
    }
    override fun success(requestCode: Int, body: Base?) {
        if (requestCode == listRequestCode){
            // Clearing first means null or empty data leaves companies empty, so setList shows
            // nothing and the not-data view appears.
            companies.clear()
            commonPool = body as CommonPoolBeans
            commonPool.data?.let {
               if (it.size > 0) {
                   companies.addAll(it)
               } else {
                   adapter.setEmptyView(createNotDataView())
               }
            } ?: {
                adapter.setEmptyView(createNotDataView())
            }()
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(context)
            // Hands the refreshed companies list to the adapter, then stops the pull-to-refresh
            // spinner.
            adapter.setList(companies)
            swipeRefreshLayout?.isRefreshing = false
        } else if (requestCode == operationRequestCode) {
            // Reloads after a delete so the removed entries disappear, then shows the server
            // message.
            initData()
            toast(body!!.msg)
        }
    }
}
