/*
 * Base for screens that confirm before submitting: a subclass supplies the prompt and the upload
 * action. The lazily built sureDialog calls upload only on confirm; cancel does nothing.
 */
package com.bravavik.outsidelogistics

import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.dialog.TipDialog

/**
 * A screen that asks for confirmation before it submits: sureDialog shows tiShi2 (or the text
 * given to setDialogTip) and its "确定" calls upload().
 */
abstract class BaseQueRenActivity<T : Base> : BaseActivity<T>() {

    abstract val tiShi2: String

    abstract fun upload()

    /**
     * Built on first access, so tiShi2 is read then; setDialogTip also forces creation before it
     * replaces the text.
     */
    val sureDialog: TipDialog by lazy {
        TipDialog(this, tiShi2, "取消", "确定").setSureListener(object : TipDialog.TipSureListener {
            override fun onSure() {
                upload()
            }

            override fun onCancel() {
            }
        })
    }

    fun setDialogTip(tip: String) {
        sureDialog.setContent(tip)
    }
}
