/*
 * Lets the user rate a waybill with three star bars plus optional text, and submit it through
 * CommonApi.addComment. The waybill number, avatar and plate arrive as intent extras. Every bar
 * starts at five stars, and initTip switches the text labels between complaint and review wording
 * whenever any bar sits at one star. On submit, the text is checked against the star counts and
 * commentType is chosen. A response tagged with submit then returns result 100 to the caller and
 * closes the screen.
 */
package com.bravavik.outsidelogistics.activity

import android.content.Intent
import android.text.TextUtils

import com.bumptech.glide.Glide
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.net.CommonApi
import com.bravavik.baselibrary.utils.RepeatClickFilterUtil
import com.bravavik.baselibrary.widget.RatingBarView
import com.bravavik.outsidelogistics.BaseActivity
import com.bravavik.outsidelogistics.R
import kotlinx.android.synthetic.main.activity_comment.*

/**
 * description :评价
 */

class CommentActivity<T : Base>: BaseActivity<T>() {
    // Request code passed to addComment and compared in success to recognise this screen's submit
    // response.
    private val submit = 234234
    // Waybill number from the intent, or empty if the extra is missing; it is sent unchanged with
    // the comment.
    private var yundannumber:String = ""
    // Set on every submit before the request: 2 when any bar is at one star, otherwise 1.
    private var commentType:Int = 1
    override fun getLayoutId(): Int {
        return R.layout.activity_comment
    }

    override fun getStatusBarColor(): Int {
        return 2131099804
    }

    override fun initData() {
        yundannumber = intent.getStringExtra("yundannumber") ?: ""
        val headImage = intent.getStringExtra("headImage") ?: ""
        val carCode = intent.getStringExtra("carCode") ?: ""
        // The image is loaded only for a non-empty URL; if loading fails, Glide shows the
        // headsculpture mipmap instead.
        if (!TextUtils.isEmpty(headImage)) {
            Glide.with(this).load(headImage).error(R.mipmap.headsculpture).into(iv_head)
        }
        setText(carCode, tv_plate_head)
        // With all three bars at five, the first initTip call always shows review wording.
        rb_first.setStar(5, true)
        rb_first.setStarCount(5)
        rb_second.setStar(5, true)
        rb_second.setStarCount(5)
        rb_third.setStar(5, true)
        rb_third.setStarCount(5)
        initTip()
    }

    override fun initView() {

    }

    // Complaint wording is chosen only when a bar is at exactly one star; two stars still counts
    // as a review.
    private fun initTip() {
        if (rb_first.getStarCount() == 1
                || rb_second.getStarCount() == 1
                || rb_third.getStarCount() == 1) {
            tv_content_title.setText("投诉内容")
            et_content.setHint("请输入投诉内容（100字以内）")
        } else {
            tv_content_title.setText("评价内容")
            et_content.setHint("请输入评价内容（100字以内）")
        }
    }


    override fun initListener() {
        super.initListener()
        // One listener is shared by all three bars and dispatches by view id. When isClick is 0,
        // that bar is set to one star; an unknown id returns without refreshing the labels.
        val onRatingListener : RatingBarView.OnRatingListener = RatingBarView.OnRatingListener { ratingBar, isClick ->
            when (ratingBar!!.getId()) {
                R.id.rb_second -> if (isClick == 0) {
                    rb_second.setStarCount(1)
                }
                R.id.rb_first -> if (isClick == 0) {
                    rb_first.setStarCount(1)
                }
                R.id.rb_third -> if (isClick == 0) {
                    rb_third.setStarCount(1)
                }
                else -> return@OnRatingListener
            }
            initTip()
        }
        rb_first.setOnRatingListener(onRatingListener)
        rb_second.setOnRatingListener(onRatingListener)
        rb_third.setOnRatingListener(onRatingListener)
        tv_submit.setOnClickListener {
            // Taps that RepeatClickFilterUtil reports as fast clicks are dropped, so one burst of
            // taps sends at most one request.
            if (RepeatClickFilterUtil.isFastClick()) {
                return@setOnClickListener
            }
            var content = et_content.getText().toString()
            // Trimming makes whitespace-only input count as empty and keeps edge spaces out of the
            // length checks.
            content = content.trim()
            // One-star case: text is required and must be at least 6 characters. Ratings 5,1,5
            // with "good" (4 chars) stop here.
            if (rb_first.getStarCount() == 1 || rb_second.getStarCount() == 1
                    || rb_third.getStarCount() == 1) {
                if (TextUtils.isEmpty(content)) {
                    toast("请输入投诉内容")
                    return@setOnClickListener
                } else if (content.length < 6) {
                    toast("投诉内容不能少于6字")
                    return@setOnClickListener
                }
                commentType = 2
            } else {
                commentType = 1
            }
            // Any bar below three needs text. Ratings 2,5,5 with empty text get commentType 1,
            // pass the previous block, and stop here.
            if ((rb_first.getStarCount() < 3
                            || rb_second.getStarCount() < 3
                            || rb_third.getStarCount() < 3) && TextUtils.isEmpty(content)) {
                toast("两星以下差评须添加文字评价")
                return@setOnClickListener
            }
            // Text that is present must be at least 6 characters, while empty text passes. Ratings
            // 5,5,5 with "ok" stop here.
            if (!TextUtils.isEmpty(content) && content.length < 6) {
                toast("评价内容不能少于6字")
                return@setOnClickListener
            }
            CommonApi.getInstance(applicationContext)
                    .addComment(tokens, rb_first.getStarCount(),
                            rb_second.getStarCount(),
                            rb_third.getStarCount(), content,
                            commentType, yundannumber, this, submit)
        }
    }

    override fun success(code: Int, t: T) {
        // Only the submit response is handled; the caller receives result code 100 with "evaluate"
        // set to -1.
        if (code == submit) {
            toast(t.msg)
            val data = Intent()
            data.putExtra("evaluate",-1)
            setResult(100,data)
            finish()
        }
    }

    override fun error(code: Int, error: T) {
        super.error(code, error)
        toast(error.msg)
    }
}
