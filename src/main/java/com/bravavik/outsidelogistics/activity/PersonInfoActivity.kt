/*
 * Shows the signed-in user's profile and lets them replace the avatar. initData asks CommonApi for
 * the company-center data with this activity as callback, and the reply reaches success under
 * getPersonInfoCode, which fills the text fields and avatar. Tapping the avatar row opens
 * PictureSelector. onActivityResult passes the picked path to a confirm dialog, and confirming
 * uploads it under uploadHeadImageCode. A successful upload reloads the profile and posts an
 * EventBus event, and isCameraPermission links the tap to a later permission grant.
 */
package com.bravavik.outsidelogistics.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.ruffian.library.widget.RImageView
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.base.MyApplication
import com.bravavik.baselibrary.bean.info.CompanyCenterBean
import com.bravavik.baselibrary.constant.Ids
import com.bravavik.baselibrary.dialog.TipDialog
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.baselibrary.utils.PermissionUtil
import com.bravavik.baselibrary.utils.RepeatClickFilterUtil
import com.bravavik.baselibrary.widget.GlideEngine
import com.bravavik.baselibrary.widget.MyNavigationBar
import com.bravavik.outsidelogistics.BaseActivity
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.permission.PersonHelper
import com.bravavik.outsidelogistics.push.JEventUtils

import org.greenrobot.eventbus.EventBus

class PersonInfoActivity : BaseActivity<Base>(),PermissionUtil.PermissionCallBack {
    /**
     * Request codes passed to CommonApi and echoed back to success and error, which use them to
     * tell the profile reply from the upload reply.
     */
    private val getPersonInfoCode = 234
    private val uploadHeadImageCode = 235
    /**
     * Set only by a tap on the avatar row and cleared when the picker opens, so PermissionSure
     * opens the picker only for a grant that followed such a tap.
     */
    private var isCameraPermission = false
    /**
     * Holds one path at a time; showPopup clears and refills it before each upload prompt, so
     * earlier picks never reach the upload.
     */
    private val paths = ArrayList<String>()

    override fun getLayoutId(): Int {
        return 2131558455
    }

    override fun initData() {
        // The second argument is 1 when PersonHelper.isBType() is false and 0 when it is true.
        CommonApi.getInstance().lookCompanyCenter(
            tokens,
            if (!PersonHelper.isBType())
                1 else 0, this, getPersonInfoCode
        )
    }

    override fun initListener() {
        findViewById<ConstraintLayout>(R.id.n).setOnClickListener() l@{
            if (RepeatClickFilterUtil.isFastClick())
                return@l
            JEventUtils.onCountEvent(this, "COMPANY-GRZX01")
            isCameraPermission = true
            // With permission already granted the picker opens now; otherwise PermissionSure opens
            // it after the grant, guided by the flag set above.
            if (PermissionUtil.checkCameraPermission(this)) {
                goCamera()
            }
        }
    }

    override fun initView() {
        findViewById<MyNavigationBar>(R.id.K0).setBackIcon(2131230806)
        setCallBack(this)
    }


    override fun success(code: Int, data: Base?) {
        if (code == getPersonInfoCode) {
            val bean = data as CompanyCenterBean
            findViewById<TextView>(R.id.z2).text = bean.data.userName
            findViewById<TextView>(R.id.P2).text = bean.data.userPhone
            findViewById<TextView>(R.id.Y1).text = bean.data.companyName
            findViewById<TextView>(R.id.S2).text = "暂无"
            // Without an image URL the avatar keeps what the layout shows; a failed load shows the
            // error drawable instead.
            if (!TextUtils.isEmpty(bean.data.headImage)) {
                Glide.with(this).load(bean.data.headImage).error(2131230992)
                    .into(findViewById<RImageView>(R.id.g1))
            }

        }else if(code == uploadHeadImageCode){
            // Prefers msg, falls back to desc, and shows no toast when both are empty.
            if(!TextUtils.isEmpty(data!!.msg))
                toast(data.msg)
            else if(!TextUtils.isEmpty(data.desc))
                toast(data.desc)
            // Refetches the profile so the new avatar appears, then posts a string event for any
            // EventBus subscriber listening for it.
            initData()
            EventBus.getDefault().post("TabChange3MeFragment")
        }
    }

    override fun error(code: Int, t: Base) {
        // Base handling runs first; the extra toast applies only to upload failures, prefers msg
        // over desc, and returns silently when both are empty.
        super.error(code, t)
        if(code == uploadHeadImageCode){
            var showStr = ""
            if(!TextUtils.isEmpty(t.msg))
                showStr = t.msg
            else if(!TextUtils.isEmpty(t.desc))
                showStr = t.desc
            else
                return
            toast(showStr)
        }
    }

    private fun goCamera() {
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setSelectionMode(SelectModeConfig.SINGLE)
            .isDisplayTimeAxis(true)
            .isDisplayCamera(true)
            .isDirectReturnSingle(false)
            .forResult(Ids.REQUEST_CODE_CHOOSE)
        // Clearing the flag keeps a later PermissionSure from reopening the picker.
        isCameraPermission = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes are ignored; only the first selected item is
        // used.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                Ids.REQUEST_CODE_CHOOSE -> {//相机图片
                    val list = PictureSelector.obtainSelectorList(data)
                    if (list != null && list.size > 0) {
                        showPopup(list[0].path)
                    }
                }
            }
        }
    }

    private fun showPopup(path:String){
        paths.clear()
        paths.add(path)
        val dialog = TipDialog(this, "上传头像照片", "取消", "确定")
        dialog.setSureListener(object : TipDialog.TipSureListener {
            override fun onSure() {
                CommonApi.getInstance().uploadHeaderPhoto(MyApplication.getContext(), paths, tokens, this@PersonInfoActivity, uploadHeadImageCode)
            }

            override fun onCancel() {

            }
        })
        // Not cancelable, so the dialog closes only through its buttons, and only the confirm
        // button starts the upload.
        dialog.setCancelable(false)
        dialog.show()
    }

    override fun PermissionSure() {
        if (isCameraPermission)
            goCamera()
    }

}
