/*
 * Feeds the main screen's pager with three pages: a YunDanFragment, a HomeFragment and a
 * MeFragment, each created once when the adapter is built and kept in a private list. Titles and
 * fragments are parallel lists read by the same position.
 */
package com.bravavik.outsidelogistics.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.bravavik.outsidelogistics.fragment.HomeFragment
import com.bravavik.outsidelogistics.fragment.MeFragment
import com.bravavik.outsidelogistics.fragment.YunDanFragment

/**
 *
 * Description: MainActivity的FragmentAdapter
 */
class MainActivityPageAdapter internal constructor(fm: FragmentManager) :
    FragmentStatePagerAdapter(fm) {

    private val titles: ArrayList<String> = ArrayList()
    private val fragments: ArrayList<Fragment> = ArrayList()

    init {
        titles.add("运单列表")
        titles.add("主页")
        titles.add("个人中心")
        fragments.add(YunDanFragment())
        fragments.add(HomeFragment())
        fragments.add(MeFragment())
    }

    /**
     * The count comes from titles, so every title needs a fragment at the same index or getItem
     * fails for that position.
     */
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
