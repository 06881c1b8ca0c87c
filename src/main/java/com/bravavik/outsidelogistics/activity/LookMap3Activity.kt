/*
 * Shows a waybill's route and the vehicle's live position on two stacked map fragments, a GPS one
 * and a Beidou one, switched by a two-tab bar. Start and end points come from coordinate extras in
 * the Intent when all four parse; otherwise a freight-company query runs, and its result starts
 * two chained geocode lookups, shipper address then receiver address, before markers are drawn on
 * both maps. Only the visible map's fragment is bound to this activity as its location callback,
 * and that callback's `handle` updates the position and speed text. `initData` creates the
 * geocoder before `initAddress` can send the query, so `geoCoder` is set when `success` uses it.
 */
package com.bravavik.outsidelogistics.activity

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.geocode.GeoCodeOption
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.google.android.material.tabs.TabLayout
import com.ruffian.library.widget.RLinearLayout
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.bean.waybillCode.ShouFaCompanyBean
import com.bravavik.baselibrary.constant.Ids
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.outsidelogistics.BaseActivity
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.callback.LocationInfoCallBack
import com.bravavik.outsidelogistics.fragment.LookMapBdFragment
import com.bravavik.outsidelogistics.fragment.LookMapGPSFragment

class LookMap3Activity : BaseActivity<Base>(), LocationInfoCallBack {
    /**
     * Request code passed to `queryFreightCompany`; `success` and `error` compare against it to
     * pick out that query's responses.
     */
    private val shouFahuoCode = 10002
    private var yundannumber = ""
    private var carCode = ""
    private var status = ""
    private var time = ""
    private lateinit var gpsMap: LookMapGPSFragment
    private lateinit var bdMap: LookMapBdFragment
    private var geoCoder: GeoCoder? = null
    /**
     * `currentMap` holds one of these two values and decides which fragment the zoom and recenter
     * handlers and `handle` act on.
     */
    private val mapGps = 1
    private val mapBD = 2
    private var currentMap = mapGps

    private var startLatLng: LatLng? = null
    private var endLatLng: LatLng? = null
    /**
     * Counts failed company queries so `error` can stop retrying.
     */
    private var failCount = 0
    internal var shouFaCompanyBean: ShouFaCompanyBean? = null
    /**
     * Phase of the geocode chain: 0 means the next result is the shipper (start) point, 1 means it
     * is the receiver (end) point.
     */
    private var addressType = 0

    internal var listener: OnGetGeoCoderResultListener =
        object : OnGetGeoCoderResultListener {
            // Results without a location or with an error are ignored, so the chain stops and no
            // markers are drawn.
            override fun onGetGeoCodeResult(result: GeoCodeResult?) {
                if (result != null && result.location != null) {
                    if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                        // Phase 0 stores the start point and immediately requests the receiver
                        // address; the result of that request comes back here in phase 1.
                        if (addressType == 0) {
                            startLatLng = result.location
                            geoCoder?.geocode(
                                GeoCodeOption()
                                    .city(shouFaCompanyBean!!.data.cwwlOrderFreight.unloadCity)
                                    .address(shouFaCompanyBean!!.data.cwwlOrderFreight.receiverAddr)
                            )
                            addressType = 1
                        } else if (addressType == 1) {
                            // Phase 1 has both points, so both fragments get the same start and
                            // end markers.
                            endLatLng = result.location
                            gpsMap.showStartEndMarkers(startLatLng, endLatLng)
                            bdMap.drawRouteMarkers(startLatLng, endLatLng)
                        }
                    }
                }
            }

            override fun onGetReverseGeoCodeResult(reverseGeoCodeResult: ReverseGeoCodeResult) {}
        }

    override fun getLayoutId(): Int {
        return 2131558450
    }

    override fun isUseFullScreenMode(): Boolean {
        return true
    }

    override fun initData() {
        yundannumber = intent.getStringExtra("yundannumber") ?: ""
        carCode = intent.getStringExtra("carCode") ?: ""
        status = intent.getStringExtra("status") ?: ""
        if (intent.hasExtra("time")) {
            time = intent.getStringExtra("time") ?: ""
        }

        // 初始化两个地图 Fragment，并传递运单号
        gpsMap = LookMapGPSFragment(yundannumber, status, carCode, time)
        bdMap = LookMapBdFragment(yundannumber, status, carCode, time)

        // 将两个 Fragment 添加到地图容器
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.map_container, gpsMap, Ids.MAP_GPS_FRAGMENT)
        transaction.add(R.id.map_container, bdMap, Ids.MAP_BD_FRAGMENT)
        // Both fragments share one container; GPS is shown first, matching the initial
        // `currentMap` of `mapGps`.
        transaction.hide(bdMap).show(gpsMap).commit()
        // GPS is visible, so only it is bound as the location source at first.
        gpsMap.setLocationCallBack(this)
        refreshView()
        initGeoCoder()
        initAddress()
    }

    private fun initAddress() { // 尝试从 Intent 中获取经纬度
        // A missing or non-numeric extra does not parse, so the company query below runs.
        val sourceLat = intent.getStringExtra("shipperLat") ?: ""
        val sourceLon = intent.getStringExtra("shipperLon") ?: ""
        val destLat = intent.getStringExtra("receiverLat") ?: ""
        val destLon = intent.getStringExtra("receiverLon") ?: ""

        val sourceLatDouble = sourceLat.toDoubleOrNull()
        val sourceLonDouble = sourceLon.toDoubleOrNull()
        val destLatDouble = destLat.toDoubleOrNull()
        val destLonDouble = destLon.toDoubleOrNull()

        // 经纬度均有效时直接标注起终点，否则查询收发货单位
        if (sourceLatDouble != null && sourceLonDouble != null && destLatDouble != null && destLonDouble != null) {
            startLatLng = LatLng(sourceLatDouble, sourceLonDouble)
            endLatLng = LatLng(destLatDouble, destLonDouble)
            val shipperName = intent.getStringExtra("shipperName")
            val receiverName = intent.getStringExtra("receiverName")
            if (TextUtils.isEmpty(shipperName) || TextUtils.isEmpty(receiverName)) {
                CommonApi.getInstance().queryFreightCompany(yundannumber, this, shouFahuoCode)
            } else {
                gpsMap.showStartEndMarkers(startLatLng, endLatLng)
                bdMap.drawRouteMarkers(startLatLng, endLatLng)
            }
        } else {
            CommonApi.getInstance().queryFreightCompany(yundannumber, this, shouFahuoCode)
        }

    }

    private fun initGeoCoder() {
        // 注册地理编码查询监听
        geoCoder = GeoCoder.newInstance()
        // 设置地理编码查询监听者
        geoCoder?.setOnGetGeoCodeResultListener(listener)
    }

    private fun refreshView() {
        // Brings these views above the map fragments in the shared layout; `handle` and both tab
        // branches call this again after changing visibility.
        findViewById<RLinearLayout>(R.id.a).bringToFront()
        findViewById<ImageView>(R.id.P).bringToFront()
        findViewById<LinearLayout>(R.id.e0).bringToFront()
    }

    override fun initListener() {
        super.initListener()
        // This click ends the activity.
        findViewById<ImageView>(R.id.P).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.U).setOnClickListener {
            // Each handler forwards to whichever fragment `currentMap` says is visible.
            if (currentMap == mapGps) {
                gpsMap.resetMapStatus()
            } else {
                bdMap.centerOnVehicle()
            }
        }
        findViewById<ImageView>(R.id.O).setOnClickListener {
            if (currentMap == mapGps) {
                gpsMap.zoomIn()
            } else {
                bdMap.zoomIn()
            }
        }
        findViewById<ImageView>(R.id.V).setOnClickListener {
            if (currentMap == mapGps) {
                gpsMap.zoomOut()
            } else {
                bdMap.zoomOut()
            }
        }
    }

    override fun initView() {
        findViewById<TabLayout>(R.id.z1)
            .addTab(findViewById<TabLayout>(R.id.z1).newTab().setText("GPS"))
        findViewById<TabLayout>(R.id.z1)
            .addTab(findViewById<TabLayout>(R.id.z1).newTab().setText("北斗"))
        findViewById<TabLayout>(R.id.z1).setTabMode(TabLayout.MODE_FIXED)

        findViewById<TabLayout>(R.id.z1).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Position 0 selects GPS and any other position selects Beidou; only two tabs are
                // added above.
                when (tab.position) {
                    0 -> { // GPS地图
                        // Reselecting the current map does nothing, so no extra transaction runs.
                        if (currentMap == mapGps) return
                        // 解绑其他地图的回调，绑定当前地图
                        bdMap.bindCallback(null)
                        gpsMap.setLocationCallBack(this@LookMap3Activity)
                        supportFragmentManager.beginTransaction().hide(bdMap).show(gpsMap).commit()
                        // View `U` is shown only when the newly visible map reports a usable fix.
                        if (gpsMap.isSuccess()) {
                            findViewById<ImageView>(R.id.U).visibility = View.VISIBLE
                        } else {
                            findViewById<ImageView>(R.id.U).visibility = View.GONE
                        }
                        refreshView() // 统一更新视图

                        currentMap = mapGps
                    }

                    else -> { // 北斗地图
                        if (currentMap == mapBD) return
                        // 解绑GPS地图，绑定当前地图
                        gpsMap.setLocationCallBack(null)
                        bdMap.bindCallback(this@LookMap3Activity)
                        supportFragmentManager.beginTransaction().hide(gpsMap).show(bdMap).commit()
                        if (bdMap.isLocationValid()) {
                            findViewById<ImageView>(R.id.U).visibility = View.VISIBLE
                        } else {
                            findViewById<ImageView>(R.id.U).visibility = View.GONE
                        }
                        refreshView()
                        currentMap = mapBD
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        findViewById<TabLayout>(R.id.z1).tabRippleColor = ColorStateList.valueOf(resources.getColor(2131099972))

    }

    override fun onResume() {
        super.onResume()
        // A throw from the first call, including an uninitialized `lateinit` fragment, skips the
        // second call and is swallowed.
        try {
            gpsMap.mapView.onResume()
            bdMap.mapView.onResume()
        } catch (_: Exception) {

        }
    }

    override fun onPause() {
        super.onPause()
        try {
            gpsMap.mapView.onPause()
            bdMap.mapView.onPause()
        } catch (_: Exception) {

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            gpsMap.mapView.onDestroy()
            bdMap.mapView.onDestroy()
        } catch (_: Exception) {

        }
        // Releases the geocoder after the map views are destroyed.
        geoCoder?.destroy()
    }


    @SuppressLint("SetTextI18n")
    override fun handle(speed: String?, location: String?) {
        // Same visibility rule as the tab switch, checked against whichever map is current.
        findViewById<ImageView>(R.id.U).visibility =
            if (if (currentMap == mapGps) gpsMap.isSuccess() else bdMap.isLocationValid()) View.VISIBLE else View.GONE

        // An empty or null location hides both text views and view `b0` together; speed is shown
        // only alongside a location.
        if (TextUtils.isEmpty(location)) {
            findViewById<TextView>(R.id.F1).visibility = View.GONE
            findViewById<View>(R.id.b0).visibility = View.GONE
            findViewById<TextView>(R.id.l3).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.F1).visibility = View.VISIBLE
            findViewById<View>(R.id.b0).visibility = View.VISIBLE
            findViewById<TextView>(R.id.l3).visibility = View.VISIBLE


            findViewById<TextView>(R.id.F1).text = "当前位置：$location"
            findViewById<TextView>(R.id.l3).text = "速度：$speed"
        }
             // Runs on both branches, so the overlay views stay above the maps after any
             // visibility change.
             refreshView()
    }

    override fun success(
        i: Int,
        base: Base?
    ) {
        if (i == shouFahuoCode) {
            // The cast assumes this request code always returns a `ShouFaCompanyBean`.
            shouFaCompanyBean = base as ShouFaCompanyBean
            // Resets the chain so the first geocode result counts as the start point.
            addressType = 0
            // The coordinates only gate the lookup; for example 0.0 passes and -1.0 fails.
            // Addresses are geocoded instead of the coordinates being used directly.
            if (shouFaCompanyBean!!.data != null && shouFaCompanyBean!!.data.latitude1 > -0.1 && shouFaCompanyBean!!.data.longitude1 > -0.1) { // 直接使用独立的地址字段进行地理编码
                geoCoder?.geocode(
                    GeoCodeOption().city(shouFaCompanyBean!!.data.cwwlOrderFreight.pickupCity)
                        .address(shouFaCompanyBean!!.data.cwwlOrderFreight.shipperAddr)
                )
            }
        }
    }

    override fun error(
        i: Int,
        t: Base
    ) {
        super.error(i,t)
        // The first and second failures each send one more query; the third stops, so this path
        // sends at most three requests in total.
        if (i == shouFahuoCode) {
            failCount++
            if (failCount < 3) {
                CommonApi.getInstance().queryFreightCompany(yundannumber, this, shouFahuoCode)
            }
        }
    }
}
