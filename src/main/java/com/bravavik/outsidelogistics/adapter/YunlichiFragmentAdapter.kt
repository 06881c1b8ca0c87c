/*
 * Feeds a ViewPager two pages, a YunlichiCommonFragment and a YunlichiFragment built with 1, with
 * their titles in a parallel list at the same indexes. getFragments returns the adapter's own
 * list, so callers reach the exact instances the pager shows.
 */
package com.bravavik.outsidelogistics.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.bravavik.outsidelogistics.fragment.YunlichiCommonFragment
import com.bravavik.outsidelogistics.fragment.YunlichiFragment

class YunlichiFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val fragments: ArrayList<Fragment> = ArrayList()
    private val titles: ArrayList<String> = ArrayList<String>()

    init {
        titles.add("常用运力")
        titles.add("全部运力")
        fragments.add(YunlichiCommonFragment())
        fragments.add(YunlichiFragment(1))
    }

    fun getFragments(): ArrayList<Fragment> = fragments

    override fun getCount(): Int = titles.size

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
