/*
 * Feeds the statistics pager two pages, stock then transport, each with its tab title. The init
 * block fills two parallel lists in matching order; getCount reads the titles list while getItem
 * indexes the fragments, so both lists must grow together.
 */
package com.bravavik.outsidelogistics.statistics

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class StatisticsAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private var fragments: ArrayList<Fragment> = ArrayList()
    private var titles: ArrayList<String> = ArrayList()

    override fun getCount(): Int {
        return titles.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }

    init {
        titles.add("库存")
        titles.add("运输")
        fragments.add(StockStatisticsFragment())
        fragments.add(TransportStatisticsFragment())
    }
}
