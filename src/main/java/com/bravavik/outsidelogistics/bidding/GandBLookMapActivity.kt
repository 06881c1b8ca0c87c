/*
 * Shows a shipper point and a receiver point on a map. initData attaches the map fragment, then
 * reads both coordinate pairs from the launching intent and passes them to the fragment as start
 * and end markers. The pause, resume and destroy overrides forward each event to the fragment's
 * map view.
 */
package com.bravavik.outsidelogistics.bidding

import com.baidu.mapapi.model.LatLng
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.widget.MyNavigationBar
import com.bravavik.outsidelogistics.BaseActivity
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.fragment.LookMapGPSFragment

class GandBLookMapActivity : BaseActivity<Base>() {
    private lateinit var gpsMap: LookMapGPSFragment
    private var shipperLatLng: LatLng? = null
    private var receiverLatLng: LatLng? = null

    override fun getLayoutId(): Int = R.layout.activity_g_and_b_look_map

    override fun success(code: Int, base: Base?) = Unit

    override fun initData() {
        gpsMap = LookMapGPSFragment("", "", "", "")
        supportFragmentManager.beginTransaction()
            .add(R.id.gps_map_fragment, gpsMap, "LookMapGPSFragment")
            .show(gpsMap)
            .commit()
        // Must follow the assignment above, since initAddress calls into gpsMap.
        initAddress()
    }

    override fun initView() {
        findViewById<MyNavigationBar>(R.id.navigation_bar).setBackIcon(R.drawable.back_press)
    }

    private fun initAddress() {
        // A missing extra falls back to "0.0" and parses to 0.0, but any non-numeric value returns
        // early, so showStartEndMarkers is not called and both LatLng fields stay null.
        val shipperLat = intent.getStringExtra("shipperLat") ?: "0.0"
        val shipperLon = intent.getStringExtra("shipperLon") ?: "0.0"
        val receiverLat = intent.getStringExtra("receiverLat") ?: "0.0"
        val receiverLon = intent.getStringExtra("receiverLon") ?: "0.0"
        val shipperLatValue = shipperLat.toDoubleOrNull() ?: return
        val shipperLngValue = shipperLon.toDoubleOrNull() ?: return
        val receiverLatValue = receiverLat.toDoubleOrNull() ?: return
        val receiverLng = receiverLon.toDoubleOrNull() ?: return
        shipperLatLng = LatLng(shipperLatValue, shipperLngValue)
        receiverLatLng = LatLng(receiverLatValue, receiverLng)
        gpsMap.showStartEndMarkers(shipperLatLng, receiverLatLng)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any exception is swallowed here, including the one the lateinit gpsMap throws if it was
        // never assigned, so a failure does not crash the activity. onPause and onResume do the
        // same.
        try {
            gpsMap.mapView.onDestroy()
        } catch (e: Exception) {
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            gpsMap.mapView.onPause()
        } catch (e: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            gpsMap.mapView.onResume()
        } catch (e: Exception) {
        }
    }
}
