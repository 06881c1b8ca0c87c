/*
 * Feeds the bidding screen's ViewPager four BiddingFragment pages, each built with 2 and its own
 * position 0 to 3, under four titles at the same indexes. BiddingActivity reads pages back through
 * getFragments and casts them, so every entry must stay a BiddingFragment.
 */
package com.bravavik.outsidelogistics.bidding

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class BiddingAdapter (fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val fragments: ArrayList<Fragment> = ArrayList()

    private val titles = arrayListOf("刚发布","议价中","已成交","已撤销")

    init {
        fragments.add(BiddingFragment(2,0))
        fragments.add(BiddingFragment(2,1))
        fragments.add(BiddingFragment(2,2))
        fragments.add(BiddingFragment(2,3))
    }

    fun getFragments(): ArrayList<Fragment> = fragments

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
