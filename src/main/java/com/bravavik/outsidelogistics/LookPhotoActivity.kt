/*
 * Adds a full-screen photo viewer to any screen built on BaseActivity. showPopWindow turns the
 * list into addresses and builds a Dialog holding a ViewPager. Its adapter makes one ImageView per
 * page and loads it with Glide, while a page listener keeps an "n/total" counter in step. Dialog,
 * adapter and pages belong to that one call; nothing is stored on the activity.
 */
package com.bravavik.outsidelogistics

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.constant.Ids
import com.bumptech.glide.Glide

/**
 * A screen that can show pictures full screen: showPopWindow opens a pager of the images from the
 * given index; a tap on an image closes it. Mode 0 takes image paths of the server (shown through
 * Ids.URL_PIC), the other modes (1 the waybill's e-receipt, 2 a head image) take whole addresses.
 */
abstract class LookPhotoActivity<T : Base> : BaseActivity<T>() {

    /**
     * Gives Java callers a two-argument form that uses mode 0.
     */
    @JvmOverloads
    fun showPopWindow(urls: List<String>, index: Int, mode: Int = 0) {
        // Mode 0 puts Ids.URL_PIC before each path; every other mode uses the strings as they are.
        val addresses = if (mode == 0) urls.map { Ids.URL_PIC + it } else urls
        val dialog = Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(R.layout.popup_look_photo)
        val pager = dialog.findViewById<ViewPager>(R.id.vp_photo)
        val indexView = dialog.findViewById<TextView>(R.id.tv_photo_index)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = addresses.size

            // Each page's key is the ImageView itself, so view and key match by identity.
            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(this@LookPhotoActivity)
                // A tap on any page closes the whole viewer.
                imageView.setOnClickListener { dialog.dismiss() }
                Glide.with(this@LookPhotoActivity).load(addresses[position]).into(imageView)
                container.addView(imageView)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                // Removes a page ViewPager no longer keeps, so only pages near the current one
                // stay in the container.
                container.removeView(obj as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                indexView.text = "${position + 1}/${addresses.size}"
            }
        })
        // The counter is written straight after, rather than left to the listener for the starting
        // page; index 2 of 5 images shows 3/5.
        pager.currentItem = index
        indexView.text = "${index + 1}/${addresses.size}"
        dialog.show()
    }
}
