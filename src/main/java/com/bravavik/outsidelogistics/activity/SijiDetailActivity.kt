/*
 * Shows one driver's profile: scores and rates, contact, vehicle and company details, and a task
 * list. initData reads the launching intent's extras, toggles views, and requests the detail from
 * CommonApi using the "id" extra. The reply lands in success under getData, which fills the views
 * and the CarOrderTasksAdapter built in initView. success also handles two grab-order reply codes
 * by showing a dialog and posting an EventBus string.
 */
package com.bravavik.outsidelogistics.activity

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.base.MyApplication
import com.bravavik.baselibrary.bean.yunlichi.DriverDetailBean
import com.bravavik.baselibrary.dialog.TipDialog
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.baselibrary.utils.ScoreUtils
import com.bravavik.baselibrary.utils.StringUtils
import com.bravavik.baselibrary.widget.MyNavigationBar
import com.bravavik.outsidelogistics.BaseActivity
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.adapter.CarOrderTasksAdapter
import com.bravavik.outsidelogistics.permission.PersonHelper

import org.greenrobot.eventbus.EventBus

class SijiDetailActivity : BaseActivity<Base>() {
    /**
     * Created in initView and filled in success, so initView must run before a detail reply
     * arrives.
     */
    private lateinit var adapter : CarOrderTasksAdapter
    /**
     * status, driverId and grabOrderCode are read only when type is not 1; otherwise they keep
     * these defaults.
     */
    private var status = 0
    private val getData = 3453
    private val sureGrabOrderCode = 120         //确认抢单
    private val cancelGrabOrderCode = 121             //取消抢单
    private var type = 1
    private var isShowPhone = true
    private var driverIdExtra:String = ""        //司机id
    private var nameExtra:String = ""        //司机名字
    private var driverId:String = ""        //司机id
    private var grabOrderCode = ""

    override fun getLayoutId(): Int {
        return 2131558457
    }

    override fun initData() {
        type = intent.getIntExtra("type", 1)
        // A missing string extra becomes an empty string rather than null.
        driverIdExtra = if (intent.getStringExtra("id") != null) intent.getStringExtra("id")!! else ""
        nameExtra = if (intent.getStringExtra("name") != null) intent.getStringExtra("name")!! else ""
        isShowPhone = intent.getBooleanExtra("isShowPhone", true)
        setText(nameExtra, findViewById<TextView>(R.id.d2))
        // type defaults to 1 when the extra is absent, which shows this view.
        if (type == 1) {
            findViewById<TextView>(R.id.B3).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.B3).visibility = View.GONE
            status = intent.getIntExtra("status", 0)
            driverId = if (intent.getStringExtra("driverId") != null) intent.getStringExtra("driverId")!! else ""
            grabOrderCode = if (intent.getStringExtra("grabOrderCode") != null) intent.getStringExtra("grabOrderCode")!! else ""
        }

                // The request uses driverIdExtra, read from the "id" extra, not the driverId field
                // read above.
                CommonApi.getInstance(applicationContext).lookDriverDetail(
                    tokens,
                    driverIdExtra,
                    this,
                    getData
                )
        // The phone views show if any one of the three conditions holds. For example, type 1 with
        // isShowPhone false and PersonHelper.isCType() false hides them, while a missing
        // isShowPhone extra defaults to true and shows them.
        if (PersonHelper.isCType() || type == 2 || isShowPhone){
            findViewById<TextView>(R.id.O0).visibility = View.VISIBLE
            findViewById<TextView>(R.id.P2).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.O0).visibility = View.GONE
            findViewById<TextView>(R.id.P2).visibility = View.GONE
        }
    }

    override fun initListener() {

    }

    override fun initView() {
        findViewById<MyNavigationBar>(R.id.K0).setBackIcon(2131230806)
        adapter = CarOrderTasksAdapter()
        findViewById<RecyclerView>(R.id.Y0).adapter = adapter
        findViewById<RecyclerView>(R.id.Y0).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.Y0).isNestedScrollingEnabled = false
    }

    override fun success(code: Int, data: Base?) {
        if (code == getData) {
            val bean = data as DriverDetailBean
            try {
                // The block stops at its first exception, such as a rate string that does not
                // parse as a number, and the views after that point keep their previous text; the
                // plain fields below it still fill.
                findViewById<TextView>(R.id.b3).setTextColor(ScoreUtils.getScoreColor(MyApplication.getContext(), bean.data.totalScore))
                setText(StringUtils.getStringFromDouble(bean.data.totalScore, 1) + "分", findViewById<TextView>(R.id.b3))

                // Strips the percent sign before parsing, so "87.5%" becomes 87.5. The view is
                // coloured by that value, and the value is written back with precision argument 1
                // plus "%".
                val pickUp = bean.data.pickUprate.replace("%", "").toDouble()
                findViewById<TextView>(R.id.u2).setTextColor(ScoreUtils.getScoreColor(MyApplication.getContext(), pickUp))
                setText(StringUtils.getStringFromDouble(pickUp, 1) + "%", findViewById<TextView>(R.id.u2))

                val unLoadRate = bean.data.unloadRate.replace("%", "").toDouble()
                findViewById<TextView>(R.id.v2).setTextColor(ScoreUtils.getScoreColor(MyApplication.getContext(), unLoadRate))
                setText(StringUtils.getStringFromDouble(unLoadRate, 1) + "%", findViewById<TextView>(R.id.v2))

                val loadRate = bean.data.vehicleAverageLoadfactor.replace("%", "").toDouble()
                findViewById<TextView>(R.id.s2).setTextColor(ScoreUtils.getScoreColor(MyApplication.getContext(), loadRate))
                setText(StringUtils.getStringFromDouble(loadRate, 1) + "%", findViewById<TextView>(R.id.s2))
            }catch (e:Exception){}
            setText(bean.data.userPhone, findViewById<TextView>(R.id.P2))
            setText(bean.data.driverName, findViewById<TextView>(R.id.d2))
            setText(bean.data.vehicleNumber, findViewById<TextView>(R.id.Q2))
            setText(bean.data.vehicleTonnage, findViewById<TextView>(R.id.N1))
            setText(bean.data.vehicleType, findViewById<TextView>(R.id.O1))
            setText(bean.data.vehicleParam, findViewById<TextView>(R.id.M1))
            setText(bean.data.companyName, findViewById<TextView>(R.id.Y1))
            setText(bean.data.adeline, findViewById<TextView>(R.id.K1))
            // Zero maps to "否" and any other value to "是".
            setText(if (bean.data.hascompany == 0)"否" else "是", findViewById<TextView>(R.id.J1))
            // A zero axle count leaves this view as it was.
            if (bean.data.vehicleAxis != 0)
                findViewById<TextView>(R.id.H1).setText(bean.data.vehicleAxis.toString())

            // The task section is hidden when the list is null or empty; the adapter is filled
            // only when there is at least one task.
            if(bean.data != null && bean.data.tasks != null && bean.data.tasks.size>0){
                findViewById<ConstraintLayout>(R.id.W0).visibility = View.VISIBLE
                adapter.setList(bean.data.tasks)
            }else{
                findViewById<ConstraintLayout>(R.id.W0).visibility = View.GONE
            }
        } else if (code == sureGrabOrderCode) {
            // The empty second argument and "确认" as the third follow the same four-argument
            // TipDialog form used for the cancel reply below.
            val dialog = TipDialog(this, "已确认，等待司机确认。", "", "确认")
            dialog.show()
            EventBus.getDefault().post("Grabbing_Huozhu_Sure")
        }
            else if (code == cancelGrabOrderCode) {
            val dialog = TipDialog(this, "已取消，请重新选择成交司机。", "", "确认")
            dialog.show()
            EventBus.getDefault().post("Grabbing_Huozhu_Cancel")
        }
    }

    /**
     * After the base handling, shows msg for every request code, but only when msg is non-null.
     */
    override fun error(code: Int, t: Base) {
        super.error(code, t)
        if (t.msg != null)
            toast(t.msg)
    }
}
