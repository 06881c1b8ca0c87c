/*
 * Pairs two titles with two BiddingFragment pages built with 0 and 1 as first argument and 5 as
 * second. Both lists are filled in matching order, so getItem and getPageTitle at one position
 * describe the same page.
 */
package com.bravavik.outsidelogistics.bidding

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class BiddingFragmentAdapter (fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val fragments: ArrayList<Fragment> = ArrayList()
    private val titles = arrayListOf("招标池","我的投标")

    init {
        fragments.add(BiddingFragment(0,5))
        fragments.add(BiddingFragment(1,5))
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
