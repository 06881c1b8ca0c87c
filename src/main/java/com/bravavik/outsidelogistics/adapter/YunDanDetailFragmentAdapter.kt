/*
 * Feeds a ViewPager two pages for one order: a YunDanDetailFragment and a DanZiOrderFragment, both
 * built once from the same order number and status. Titles and fragments are parallel lists filled
 * in the same order, so a position picks a matching pair, and getCount follows the titles list.
 */
package com.bravavik.outsidelogistics.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.bravavik.outsidelogistics.fragment.DanZiOrderFragment
import com.bravavik.outsidelogistics.fragment.YunDanDetailFragment

class YunDanDetailFragmentAdapter(fm: FragmentManager, orderNumber: String, status: String) : FragmentPagerAdapter(fm) {

    private val fragments: ArrayList<Fragment> = ArrayList()
    private val titles: ArrayList<String> = ArrayList()

    init {
        titles.add("运单详情")
        titles.add("电子回单")
        fragments.add(YunDanDetailFragment(orderNumber, status))
        fragments.add(DanZiOrderFragment(orderNumber, status))
    }


    override fun getCount(): Int = titles.size

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getPageTitle(position: Int): CharSequence = titles[position]


}
