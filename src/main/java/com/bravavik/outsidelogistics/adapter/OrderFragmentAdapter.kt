/*
 * Supplies a two-tab pager of order lists, each an OrderListItemFragment built once with code 0 or
 * 1 and paired with a title by index. As a FragmentPagerAdapter it keeps off-screen fragment
 * instances and destroys only their views.
 */
package com.bravavik.outsidelogistics.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.bravavik.outsidelogistics.fragment.OrderListItemFragment

/**
 *
 * Description: 写运单的fragment adapter
 */
class OrderFragmentAdapter internal constructor(fm: FragmentManager) :
    FragmentPagerAdapter(fm) {

    private val titles: ArrayList<String> = ArrayList()
    internal val fragments: ArrayList<Fragment> = ArrayList()

    init {
        titles.add("未发布")
        titles.add("已发布")

        fragments.add(OrderListItemFragment(0))
        fragments.add(OrderListItemFragment(1))
    }

    override fun getCount(): Int {
        return titles.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }
}
