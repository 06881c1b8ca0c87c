/*
 * Shows a picture of an order's waybill and lets a tap on it open a window in the host page. The
 * order number travels in the fragment arguments and is read back through the orderNumber getter.
 * initView loads the picture with Glide from a URL built from Ids.URL_WAYBILL and that number.
 * initListener wires the tap to showDetailWindow.
 */
package com.bravavik.outsidelogistics.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.constant.Ids
import com.bravavik.outsidelogistics.BaseFragment
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.activity.YunDetailActivity2

class DanZiOrderFragment : BaseFragment<Base>  {

    // Kept in the arguments, so a page made anew by the system has it too.
    private val orderNumber get() = requireArguments().getString("orderNumber", "")
    constructor()
    /**
     * Only orderNumber is put into the arguments bundle. The no-argument constructor leaves the
     * arguments unset, so such an instance needs arguments supplied before orderNumber is read, or
     * requireArguments throws.
     */
    constructor(orderNumber:String,status:String){
        arguments = Bundle().apply { putString("orderNumber", orderNumber) }
    }

    override fun getViewId2(): Int {

        return R.layout.order_dan_zi
    }

    override fun initListener() {
        super.initListener()

        var  imgV_dan: ImageView = requireView().findViewById(R.id.iv_dan_zi)

        imgV_dan.setOnClickListener {
            showDetailWindow(it)
        }

    }


    /**
     * The tap does nothing unless the host activity is a YunDetailActivity2 of any type parameter.
     */
    private fun showDetailWindow(view: View) {
        // 弹出菜单项的窗口
        val currentActivity = activity
        if (currentActivity is YunDetailActivity2<*>)
            currentActivity.showWindow()
    }

    override fun initView() {

        var  imgV_dan: ImageView = requireView().findViewById(R.id.iv_dan_zi)

        // For order number A1 the URL is Ids.URL_WAYBILL + "A1&width=250&height=600". The memory
        // cache is skipped, so each load is served from the disk cache or the network.
        Glide.with(this).load(Ids.URL_WAYBILL + orderNumber + "&width=250&height=600").skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgV_dan)
    }


    override fun success(requestCode: Int, base: Base?) {

    }
}
