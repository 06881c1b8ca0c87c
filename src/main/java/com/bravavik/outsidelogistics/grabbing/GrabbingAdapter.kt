/*
 * Supplies the four pages of the grab pool. Each page is a GrabbingFragment built with its page
 * index, paired by position with a tab title.
 */
package com.bravavik.outsidelogistics.grabbing

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class GrabbingAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    /**
     * Built once in init and read by GrabbingActivity by index. Its order must match titles,
     * because getCount uses titles.size.
     */
    val fragments = arrayListOf<Fragment>()
    private val titles = arrayListOf<String>()


    init {
        titles.add("刚发布")
        titles.add("议价中")
        titles.add("已成交")
        titles.add("已撤销")
        fragments.add(GrabbingFragment(0))
        fragments.add(GrabbingFragment(1))
        fragments.add(GrabbingFragment(2))
        fragments.add(GrabbingFragment(3))
    }

    override fun getCount(): Int {
        return titles.size
    }

    override fun getItem(position: Int) = fragments[position]

    override fun getPageTitle(position: Int) = titles[position]


}
