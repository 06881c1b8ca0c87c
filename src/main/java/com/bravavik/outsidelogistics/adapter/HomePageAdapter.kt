/*
 * Feeds a pager with five waybill tabs. Each tab is a YunDanItemFragment created once in the
 * constructor from an integer code and kept in the public fragments list for callers. The count,
 * the items and the titles are all read by position from two parallel lists.
 */
package com.bravavik.outsidelogistics.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.bravavik.outsidelogistics.fragment.YunDanItemFragment

/**
 *
 * Description: 运单的adapter
 */
class HomePageAdapter internal constructor(fm: FragmentManager) :
    FragmentStatePagerAdapter(fm) {

    private val titles: ArrayList<String> = ArrayList()
    val fragments: ArrayList<Fragment> = ArrayList()

    init {
        titles.add("待提货")
        titles.add("运输中")
        titles.add("异常")
        titles.add("拒收")
        titles.add("已收货")
        // Codes go in the order 1, 2, 4, 5, 3 and match the titles by index, so reorder both lists
        // together or tab names and contents no longer line up.
        fragments.add(YunDanItemFragment(1))
        fragments.add(YunDanItemFragment(2))
        fragments.add(YunDanItemFragment(4))
        fragments.add(YunDanItemFragment(5))
        fragments.add(YunDanItemFragment(3))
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
