/*
 * Lets the user pick an address by tapping a Baidu map or by choosing an entry from a server-side
 * history list, and returns the pick to the calling activity. initView reads the intent extras and
 * creates the GeoCoder. A given location is drawn as a marker at once; a given city is forward
 * geocoded first. A map tap is reverse geocoded, which fills the selected fields and opens the
 * confirm popup built in onResume, then forward geocodes the address to move the marker. History
 * requests go through CommonApi with distinct request codes and come back to success or error; a
 * delete or edit triggers a fresh query.
 */
package com.bravavik.outsidelogistics.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.geocode.GeoCodeOption
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.chad.library.adapter.base.BaseQuickAdapter
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.bean.order.AddressBean
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.baselibrary.utils.CommonUtils
import com.bravavik.outsidelogistics.BaseActivity
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.adapter.AddressHistoryAdapter
import com.bravavik.outsidelogistics.dialog.ChangeHistoryAddressDialog
import kotlinx.android.synthetic.main.activity_choose_address_map.*

class ChooseAddressInMapActivity : BaseActivity<Base>(),View.OnClickListener,
        AddressHistoryAdapter.AddressHistoryAdapterListener{
    // Created and given the result listener in initView, and destroyed in onDestroy; every call
    // goes through ?. so nothing is sent before it exists.
    internal var mCoder: GeoCoder? = null
    private lateinit var baiduMap: BaiduMap
    // Only the first marker moves the camera; later markers are redrawn without panning, so the
    // user's current view is kept.
    private var cameraCentered = false
    // Request codes 11, 12 and 13 tell the replies apart in success and must stay distinct.
    private val queryHistoryAddressCode = 11
    private val deleteHistoryAddressCode = queryHistoryAddressCode + 1
    private val editHistoryAddressCode = queryHistoryAddressCode + 2
    // Sent with the query and edit requests; initView overwrites it with the "type" extra, or ""
    // when that extra is missing.
    private var type = "0"
    private lateinit var historyAdapter: AddressHistoryAdapter
    // Assigned only in success after a query reply with non-null data.
    private lateinit var addressList: List<AddressBean.DataBean>
    // Text drawn on the marker by showMyLocal; it comes from the intent extras at start and from
    // each reverse-geocoded address before the follow-up forward geocode.
    private var tmpAddress = ""
    private lateinit var popupWindow: PopupWindow
    private lateinit var titleTextView: TextView
    private lateinit var addressTextView: TextView
    private lateinit var mHiddenAction: TranslateAnimation
    private lateinit var mShowAction: TranslateAnimation
    // Filled only by a reverse geocode whose province is non-empty, and read by the popup's
    // confirm button.
    private var selectedProvince= ""
    private var selectedCity= ""
    private var selectedDistrict= ""
    private var selectedAddress= ""

    // After the base handling, shows msg if it is non-empty, otherwise desc; when both are empty
    // nothing is shown.
    override fun error(code: Int, t: Base) {
        super.error(code, t)
        when{
            !TextUtils.isEmpty(t.msg) -> { toast(t.msg)}
            !TextUtils.isEmpty(t.desc) -> { toast(t.desc)}
        }
    }

    override fun initData() {
        // A tap on empty map or on a POI both reverse geocode that point with radius 500; the
        // answer arrives in listener.onGetReverseGeoCodeResult.
        baiduMap.setOnMapClickListener(object : BaiduMap.OnMapClickListener {
            override fun onMapClick(location: LatLng?) {
                mCoder?.reverseGeoCode(
                    ReverseGeoCodeOption().location(
                        location
                    ).radius(500)
                )
            }

            override fun onMapPoiClick(mapPoi: MapPoi?) {
                mCoder?.reverseGeoCode(ReverseGeoCodeOption().location(mapPoi?.position).radius(500))
            }
        })
        // The history list is loaded once here, and again after each successful delete or edit.
        queryHistoryAddress()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_choose_address_map
    }

    override fun initView() {
        barMy.setBackIcon(2131230806)
        historyAdapter = AddressHistoryAdapter()
        rv_history.adapter = historyAdapter
        rv_history.layoutManager = LinearLayoutManager(this)
        // baiduMap is assigned here, and initData and showMyLocal depend on it, so this must run
        // before them.
        baiduMap = mapView.map
        baiduMap.uiSettings.isRotateGesturesEnabled = false
        val city = intent.getStringExtra("city")?:""
        var addressDetail =  intent.getStringExtra("addressDetail")?:""
        type = intent.getStringExtra("type")?:""
        val location = intent.getParcelableExtra<LatLng>("location")
        var editAddress = intent.getStringExtra("editAddress")?:""
        mCoder = GeoCoder.newInstance()
        mCoder?.setOnGetGeoCodeResultListener(listener)
        // A location takes precedence: if both location and city are passed, the city is ignored.
        // With neither, no marker appears until the user taps the map.
        when{
            location != null -> {
                tmpAddress = editAddress
                showMyLocal(location)
            }
            !TextUtils.isEmpty(city) -> {
                tmpAddress = addressDetail
                mCoder?.geocode(GeoCodeOption().city(city).address(addressDetail))
            }
        }
    }

    internal var listener: OnGetGeoCoderResultListener = object : OnGetGeoCoderResultListener {
        override fun onGetGeoCodeResult(res: GeoCodeResult?) {
            // A failed or empty forward geocode leaves the map as it was.
            if (res == null || res.location == null || res.error != SearchResult.ERRORNO.NO_ERROR)
                return
            showMyLocal(res.location)
        }
        @SuppressLint("SetTextI18n")
        override fun onGetReverseGeoCodeResult(res: ReverseGeoCodeResult) {
            // A failed reverse geocode is dropped without a message.
            if ( res.error != SearchResult.ERRORNO.NO_ERROR)return
            val des =  res.sematicDescription
            val province = res.addressDetail.province
            val city = res.addressDetail.city
            val district = res.addressDetail.district
            val adr = res.address
            tmpAddress = adr
            // An empty province means the point cannot be used, so only a toast is shown and the
            // popup stays closed.
            if (!TextUtils.isEmpty(province)){
                    selectedProvince = province
                    selectedCity = city
                    selectedDistrict = district
                // Address and semantic description are joined with no separator, e.g. "A" and "B"
                // give "AB".
                selectedAddress = adr + des
                addressTextView.text = selectedAddress
                popupWindow.showAtLocation(
                    barMy,
                    Gravity.CENTER,
                    0,
                    0
                )
                // The marker is placed by geocoding the city and address, not at the raw tap
                // point. Its result reaches onGetGeoCodeResult, which calls showMyLocal with
                // tmpAddress set above.
                mCoder?.geocode(GeoCodeOption().city(city).address(adr))
            }else{
                toast("无法解析地址")
            }

        }
    }


    override fun initListener() {
        super.initListener()
        historyAdapter.setListener(this)
        barMy.tv_right.setOnClickListener(this)
        rv_cover.setOnClickListener(this)
    }
    // The tv_right button toggles the history list and its cover view together, while a tap on the
    // cover only hides them.
    override fun onClick(v: View?) {
        when (v?.id) {
            // The branch value is read from the view at runtime because tv_right is reached
            // through barMy.
            barMy.tv_right.id -> {
                if (rv_history.visibility == View.VISIBLE) {
                    rv_history.visibility = View.GONE
                    rv_cover.visibility = View.GONE
                    // Visibility is changed before the slide starts, so the list is already gone
                    // when it animates up.
                    rv_history.startAnimation(mHiddenAction)
                } else {
                    rv_history.visibility = View.VISIBLE
                    rv_cover.visibility = View.VISIBLE
                    rv_history.startAnimation(mShowAction)
                }
            }
            R.id.rv_cover -> {
                if (rv_history.visibility != View.VISIBLE) return
                rv_history.visibility = View.GONE
                rv_cover.visibility = View.GONE
                rv_history.startAnimation(mHiddenAction)
            }
        }
    }

    // The isInitialized check covers an activity destroyed before its first onResume, when
    // popupWindow was never built.
    override fun onDestroy() {
        rv_history.clearAnimation()
        if (::popupWindow.isInitialized) popupWindow.dismiss()
        super.onDestroy()
        mapView?.onDestroy()
        mCoder?.destroy()
    }
    // The id is sent as a string; on success, success re-queries the list.
    override fun onItemDelete(position: Int, data: AddressBean.DataBean?) {
        deleteHistoryAddress(data?.id.toString())
    }

    // The dialog is seeded with the entry's address and street. onSure sends the id, the old
    // address and the new street, and the keyboard is hidden on both sure and cancel.
    override fun onItemEdie(position: Int, data: AddressBean.DataBean?) {
        val dialog = ChangeHistoryAddressDialog(this, data?.address, data?.street)
        dialog.setTipSureListener(object : ChangeHistoryAddressDialog.TipSureListener {
            override fun onSure(street: String) {
                editHistoryAddress(data?.id.toString(), data?.address.toString(),street)
                CommonUtils.hideKeyboard(this@ChooseAddressInMapActivity)
            }

            override fun onCancel() {
                CommonUtils.hideKeyboard(this@ChooseAddressInMapActivity)
            }
        })
        dialog.show()
    }

    // The cast assumes the adapter holds AddressBean.DataBean items. The result uses code 10000
    // with the stored address and street and isHistory true.
    override fun onItemClicked(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val data = adapter?.getItem(position) as AddressBean.DataBean
        val intent = Intent()
        intent.putExtra("address",data.address)
        intent.putExtra("street",data.street)
            intent.putExtra("isHistory",true)
        setResult(10000, intent)
        finish()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
        // Built once, so a popup still showing after a pause keeps working buttons.
        if (::popupWindow.isInitialized) return
        val popupView = LayoutInflater.from(this).inflate(R.layout.popwindow_chosse_address, null)
        titleTextView =  popupView.findViewById<TextView>(R.id.textView132)
        titleTextView.text ="当前地址"
        addressTextView = popupView.findViewById(R.id.textView133)
        val cancelView = popupView.findViewById<TextView>(R.id.textView134)
        val confirmView = popupView.findViewById<TextView>(R.id.textView135)
        cancelView.setOnClickListener {
            // Both buttons act only while the popup is showing, which ignores taps that arrive
            // after it was dismissed.
            if (popupWindow.isShowing){
                popupWindow.dismiss()
            }
        }
        confirmView.setOnClickListener {
            if (popupWindow.isShowing){
                popupWindow.dismiss()
                val intent = Intent()
                // Fields are joined with "#", e.g. province "P", city "C", district "D" and
                // selectedAddress "X" give "P#C#D#X". Result code 10001 marks a point chosen on the map,
                // and 10000 a history entry.
                intent.putExtra("address",selectedProvince+"#"+selectedCity+"#"+selectedDistrict+"#"+selectedAddress)
                intent.putExtra("street",selectedAddress)
                intent.putExtra("isHistory",false)
                setResult(10001, intent)
                finish()
            }
        }
        // The popup, its views and the animations are built on the first resume. This is why they
        // already exist before any map tap or history toggle uses them.
        popupWindow = PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // A background drawable is set together with isOutsideTouchable so that a touch outside
        // the popup closes it.
        popupWindow.setBackgroundDrawable(ColorDrawable())
        popupWindow.isOutsideTouchable =true
        // Every dismissal, whether by button or outside touch, resets the window alpha to 1.
        popupWindow.setOnDismissListener { restoreWindowAlpha() }
        initAnim()
    }
    private fun restoreWindowAlpha() {
        val lp = window.attributes
        lp.alpha = 1.0f
        window.attributes = lp
    }

    // Clears all overlays first, so at most one marker is on the map; its icon is rendered from
    // the current tmpAddress.
    fun showMyLocal(latLng: LatLng){
        baiduMap.clear()
        val bitmap = BitmapDescriptorFactory.fromBitmap(getViewBitmap(tmpAddress))
        val markerOptions = MarkerOptions().position(latLng).icon(bitmap)
        baiduMap.addOverlay(markerOptions)
        if (!cameraCentered){
            cameraCentered = true
            val status = MapStatus.Builder().target(latLng).build()
            val update = MapStatusUpdateFactory.newMapStatus(status)
            baiduMap.setMapStatus(update)
        }
    }
    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    // Renders the marker layout with the given text into a bitmap for the map overlay.
    private fun getViewBitmap(address: String): Bitmap {
        // The layout is measured with UNSPECIFIED specs so it takes its natural size, laid out at
        // that size, and its drawing cache is copied into a new bitmap.
        val view: View = View.inflate(this, R.layout.item_map_maker, null)
        val tv_desc: TextView = view.findViewById(R.id.tv_desc)
        tv_desc.text = address
        view.isDrawingCacheEnabled = true
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.buildDrawingCache()
        return Bitmap.createBitmap(view.drawingCache)
    }
    // The show animation slides the list from one own height above into place, and the hide
    // animation slides it up by its own height; both last 300 ms.
    private fun initAnim () {
        mShowAction = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            -1f,
            Animation.RELATIVE_TO_SELF,
            -0.0f
        )
        mShowAction.repeatMode = Animation.REVERSE
        mShowAction.duration = 300
        mHiddenAction = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f
        )
        mHiddenAction.duration = 300
    }

    private fun queryHistoryAddress() {
        // The sixth argument selects the operation: "1" here for the query, "4" for delete and "3"
        // for edit; unused fields are passed as "".
        CommonApi.getInstance().freightAddressHistory("", tokens, type, "", "", "1", this, queryHistoryAddressCode)
    }

    private fun deleteHistoryAddress(addId: String) {
        CommonApi.getInstance().freightAddressHistory(addId, tokens, "", "", "", "4", this, deleteHistoryAddressCode)
    }
    // oldstreet receives the entry's address field, not its street, as passed from onItemEdie.
    private fun editHistoryAddress(addId: String,oldstreet: String,newstreet: String) {
        CommonApi.getInstance().freightAddressHistory(addId, tokens, type, oldstreet, newstreet, "3", this, editHistoryAddressCode)
    }

    @SuppressLint("SetTextI18n")
    override fun success(requestId: Int, t: Base?) {
        when(requestId){
            queryHistoryAddressCode->{
                val addressBean = t as AddressBean
                val data = addressBean.data?:return
                addressList = data
                barMy.tv_right.text="历史地址("+addressList.size+")"
                historyAdapter.setList(addressList)
            }
            deleteHistoryAddressCode->{
                toast("删除成功")
                queryHistoryAddress()
            }
            editHistoryAddressCode->{
                toast("修改成功")
                queryHistoryAddress()
            }
        }
    }

}
