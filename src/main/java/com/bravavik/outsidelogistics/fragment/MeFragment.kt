/*
 * Shows the "me" tab: it fetches a company-center summary and fills the waybill count, money, user
 * name and phone, head image and, for users who are not B type, three rate bars and an average
 * score. initData sends the request with companyCenterRequestCode, and success fills the views
 * only when that same code comes back. The data is fetched again when the network reconnects and
 * when the EventBus string "TabChange3MeFragment" arrives. EventBus is registered in getViewId2
 * and the network listener in onViewCreated, and both are removed in onDestroy. imageUrls carries
 * the loaded head image URL over to the tap handler that shows the large image.
 */
package com.bravavik.outsidelogistics.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.bumptech.glide.Glide
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.bean.info.CompanyCenterBean
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.baselibrary.service.NetWorkConnectStatusManager
import com.bravavik.baselibrary.service.NetWorkConnectStatusManager.NetWorkConnectStatusListener
import com.bravavik.baselibrary.utils.RepeatClickFilterUtil
import com.bravavik.baselibrary.utils.ScoreUtils
import com.bravavik.baselibrary.utils.StringUtils
import com.bravavik.baselibrary.widget.CirclePercentBar
import com.bravavik.outsidelogistics.BaseFragment
import com.bravavik.outsidelogistics.MainActivity
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.activity.CompanyInfoActivity
import com.bravavik.outsidelogistics.activity.PersonInfoActivity
import com.bravavik.outsidelogistics.activity.SettingActivity
import com.bravavik.outsidelogistics.permission.PersonHelper
import com.bravavik.outsidelogistics.push.JEventUtils
import kotlinx.android.synthetic.main.fragment_me.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MeFragment : BaseFragment<Base>(), NetWorkConnectStatusListener {

    /**
     * Filled only in success, and only when headImage is non-empty. It is cleared before each add,
     * so it holds at most one URL. While it is empty, tapping the head shows a toast instead of
     * the popup.
     */
    private val imageUrls: ArrayList<String> = arrayListOf()
    /**
     * Passed as the flag to lookCompanyCenter and compared in success, so responses carrying any
     * other flag are ignored.
     */
    private val companyCenterRequestCode = 234

    override fun getViewId2(): Int {
        // Checked first so that a repeated call does not register the same subscriber twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return R.layout.fragment_me
    }

    override fun initData() {
        super.initData()
        // The second argument is 0 for B-type users and 1 for everyone else.
        CommonApi.getInstance().lookCompanyCenter(token, if(PersonHelper.isBType())0 else 1,this,companyCenterRequestCode)
    }

    override fun initListener() {
        super.initListener()
        rtv_person_info.setOnClickListener { openPersonInfo(it) }
        rtv_company_info.setOnClickListener { openCompanyInfo(it) }
        rtv_setting.setOnClickListener { openSettings(it) }
        iv_head.setOnClickListener { showHeadImage(it) }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        val isBType = PersonHelper.isBType()
        // B-type users see no rate block, score label or average score. success also skips the
        // rate parsing for them, so the hidden views are never filled.
        val rateVisibility = if(isBType)View.GONE else View.VISIBLE
        cl_rate_info.visibility = rateVisibility

        tv_score_label.visibility = rateVisibility
        tv_avg_score.visibility = rateVisibility
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Pairs with addListener in onViewCreated, so a destroyed fragment no longer gets
        // reconnect callbacks.
        NetWorkConnectStatusManager.getInstance().removeListener(this)
        super.onDestroy()
    }

    override fun onNetWorkConnected() {
        // Every reconnect re-sends the company-center request; a disconnect does nothing.
        initData()
    }

    override fun onNetWorkDisconnected() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        NetWorkConnectStatusManager.getInstance().addListener(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHandleEvent(event: String) {
        // Only this exact string reloads; any other String posted on the bus is ignored.
        if ("TabChange3MeFragment" == event)
            initData()
    }

    @SuppressLint("SetTextI18n")
    override fun success(flag: Int, base: Base) {
        if (flag==companyCenterRequestCode){
            // A null data object returns early and leaves every view as it was.
            val data = (base as CompanyCenterBean).data?:return
            tv_yun_dan_count.text = "${data.yunDanCount}个"
            tv_money.text = "${StringUtils.getStringFromDouble(data.money)}元"
            tv_user_name.text = data.userName
            tv_user_phone.text = data.userPhone
            if(!PersonHelper.isBType()){
                try {
                    val pickUprate = data.pickUprate
                    val unloadRate = data.unloadRate
                    val vehicleAverageLoadfactor = data.vehicleAverageLoadfactor
                    // Rates arrive as strings such as "87.5%". The "%" is stripped and the rest
                    // parsed, giving 87.5, which is shown with one decimal and a "%" suffix.
                    var rate = pickUprate.replace("%", "").toDouble()
                    tv_pick_up_rate.text = "${StringUtils.getStringFromDouble(rate, 1)}%"

                    rate = unloadRate.replace("%", "").toDouble()
                    tv_unload_rate.text = "${StringUtils.getStringFromDouble(rate, 1)}%"

                    rate = vehicleAverageLoadfactor.replace("%", "").toDouble()
                    tv_load_factor.text = "${StringUtils.getStringFromDouble(rate, 1)}%"

                    // Keeps the text before the first "%" as a float for the bars, so "87.5%"
                    // becomes 87.5f. A value with no "%" makes substring throw, which sends
                    // control to the catch block.
                    val unloadPercent = unloadRate.substring(0, unloadRate.indexOf("%")).toFloat()
                    val pickUpPercent = pickUprate.substring(0, pickUprate.indexOf("%")).toFloat()
                    val loadFactorPercent =
                        vehicleAverageLoadfactor.substring(0, vehicleAverageLoadfactor.indexOf("%")).toFloat()

                    // Each bar's color comes from ScoreUtils for its own percentage, and the bar
                    // is then animated to that value.
                    setBarColor(cpb_ti, ScoreUtils.getScoreColor(context, pickUpPercent))
                    setBarColor(cpb_xie, ScoreUtils.getScoreColor(context, unloadPercent))
                    setBarColor(cpb_man, ScoreUtils.getScoreColor(context, loadFactorPercent))
                    cpb_ti.setPercentData(pickUpPercent, "", DecelerateInterpolator())
                    cpb_xie.setPercentData(unloadPercent, "", DecelerateInterpolator())
                    cpb_man.setPercentData(loadFactorPercent, "", DecelerateInterpolator())
                    tv_avg_score.text = "${StringUtils.getStringFromDouble(data.avgScore, 1)}分"
                }catch (e:Exception){
                    // On any parse failure, all three bars are reset to color_375 and 0%, and
                    // their texts are overwritten with "0%". This replaces any rate text set
                    // before the failure, while tv_avg_score keeps its previous value.
                    e.printStackTrace()
                    setBarColor(cpb_ti,resources.getColor(R.color.color_375))
                    setBarColor(cpb_xie,resources.getColor(R.color.color_375))
                    setBarColor(cpb_man,resources.getColor(R.color.color_375))
                    cpb_ti.setPercentData(0f, "", DecelerateInterpolator())
                    cpb_xie.setPercentData(0f, "", DecelerateInterpolator())
                    cpb_man.setPercentData(0f, "", DecelerateInterpolator())
                    tv_pick_up_rate.text = "0%"
                    tv_unload_rate.text = "0%"
                    tv_load_factor.text = "0%"
                }
            }
            // An empty headImage keeps the previous URL and image; the placeholder shows while the
            // new image loads.
            if (!TextUtils.isEmpty(data.headImage)) {
                imageUrls.clear()
                imageUrls.add(data.headImage)
                Glide
                        .with(this)
                        .load(data.headImage)
                        .placeholder(R.drawable.person)
                        .into(iv_head)
            }
        }
    }

    private fun openPersonInfo(view: View?) {
        // Drops rapid repeat taps so the activity is not started twice.
        if (RepeatClickFilterUtil.isFastClick()) return
        startActivity(Intent(activity, PersonInfoActivity::class.java))
    }

    private fun openCompanyInfo(view: View?) {
        if (RepeatClickFilterUtil.isFastClick()) return
        // Records the count event before opening the company info screen.
        JEventUtils.onCountEvent(context, "COMPANY-GRZX02")
        startActivity(Intent(activity, CompanyInfoActivity::class.java))
    }

    private fun openSettings(view: View?) {
        if (RepeatClickFilterUtil.isFastClick()) return
        startActivity(Intent(activity, SettingActivity::class.java))
    }

    /**
     * 查看大图
     */
    private fun showHeadImage(view: View?) {
        // With no URL loaded it only toasts; otherwise the host MainActivity shows the URL list in
        // a popup starting at index 0.
        if (imageUrls.size == 0)
            toast("暂无图片")
        else activity?.apply { (this as MainActivity<*>).showPopWindow(imageUrls,0,2) }
    }

    private fun setBarColor(bar:CirclePercentBar,color:Int){
        // The same color is passed for all three color arguments, so the whole bar is drawn in one
        // color.
        bar.setColor(color,color,color)
    }
}
