/*
 * Shows a waybill's details as a tabbed pager. initData reads the waybill number and status from
 * the launching intent, builds the pager adapter with them and links a TabLayout to the pager. Two
 * tab listeners act on each selection: one restyles the tab titles, and the activity itself
 * toggles scrolling of the outer layout and the rating button. Both the button and the tab-0 check
 * reach the page-0 fragment through the adapter. listData holds the waybill image URL that
 * showWindow passes to the popup.
 */
package com.bravavik.outsidelogistics.activity

import android.content.res.ColorStateList
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.ruffian.library.widget.RTextView
import com.bravavik.baselibrary.base.Base
import com.bravavik.baselibrary.constant.Ids
import com.bravavik.baselibrary.widget.MyLinearLayout
import com.bravavik.outsidelogistics.LookPhotoActivity
import com.bravavik.outsidelogistics.R
import com.bravavik.outsidelogistics.adapter.YunDanDetailFragmentAdapter
import com.bravavik.outsidelogistics.fragment.YunDanDetailFragment

class YunDetailActivity2<T:Base> : LookPhotoActivity<T>() ,TabLayout.OnTabSelectedListener{
    override fun getLayoutId(): Int =2131558463

    /*-------------变量-----------*/
    private var yundannumber:String=""
    private var status:String=""

    private var listData:MutableList<String> = mutableListOf()

    override fun initView() {
    }

    override fun initData() {
        //获取上Activity传递过来的数据
        yundannumber = intent.getStringExtra("carCode")?:""
        status  =intent.getStringExtra("status")?:""
        val pager = findViewById<ViewPager>(R.id.P3)
        pager.adapter= YunDanDetailFragmentAdapter(supportFragmentManager,yundannumber,status)
        val tabLayout = findViewById<TabLayout>(R.id.z1)
        // This listener is added before setupWithViewPager, so title styling also follows
        // selections made by swiping the pager. Selected tabs get one text appearance and
        // unselected tabs get another.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
            override fun onTabSelected(tab: TabLayout.Tab) {
                changeTitleStyle(tab,2131951956)
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {
                changeTitleStyle(tab,2131951954)
            }})
        tabLayout.setupWithViewPager(pager)
        tabLayout.setTabRippleColor(ColorStateList.valueOf(resources.getColor(2131099972)))
        // Registered second, so onTabSelected below runs after the style listener on each
        // selection.
        tabLayout.addOnTabSelectedListener(this)

    }

    override fun success(code: Int, t: T) {
    }

    override fun initListener() {
        super.initListener()

        // Appends one entry on each call. The URL embeds yundannumber, so initData must have
        // filled it before this runs.
        listData.add(Ids.URL_WAYBILL+yundannumber+"&width=250&height=600")

        findViewById<ImageView>(R.id.P).setOnClickListener {
            finish()
        }
        // Asks the adapter for page 0 and casts it, so the first page must be a
        // YunDanDetailFragment or the click throws.
        findViewById<RTextView>(R.id.B1).setOnClickListener {
            val pager = findViewById<ViewPager>(R.id.P3)
            (pager.adapter!!.instantiateItem(pager, 0) as YunDanDetailFragment).openCommentPage()
        }

    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab is not position 0, so it takes the else branch.
        if(tab?.position==0){
            findViewById<MyLinearLayout>(R.id.J0).setScrollable(true)
            val pager = findViewById<ViewPager>(R.id.P3)
            // On the first tab the button shows only when the page-0 fragment reports it can be rated.
            showRight((pager.adapter!!.instantiateItem(pager, 0) as YunDanDetailFragment).isCanEvaluate())
        }else{
            findViewById<MyLinearLayout>(R.id.J0).setScrollable(false)
            showRight(false)
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    /**
     * Replaces the tab's text with a copy spanned over its full length. For example, "ABC" gets
     * the span on 0..3. A null tab or null text is left unchanged.
     */
    private fun changeTitleStyle(tab: TabLayout.Tab?, resId: Int) {
        if (tab != null && tab.text != null) {
            val text = tab.text
            val spanStr = SpannableString(text!!.toString())
            val textSpan = TextAppearanceSpan(this, resId)
            spanStr.setSpan(textSpan, 0, text.toString().length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            tab.text = spanStr // 更改tab下的字的样式
        }
    }




    /**
     * Shows the button with the label 评价 and a fixed color, or hides it with GONE so it takes no
     * layout space.
     */
    fun showRight(visible:Boolean){

        if(visible) {
            findViewById<RTextView>(R.id.B1).visibility = View.VISIBLE
            findViewById<RTextView>(R.id.B1).text = "评价"
            findViewById<RTextView>(R.id.B1).setTextColor(resources.getColor(2131099795))
        }else{
            findViewById<RTextView>(R.id.B1).visibility = View.GONE
        }
    }



    fun showWindow(){
        showPopWindow(listData, 0,1)
    }
}
