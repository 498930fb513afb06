/*
 * Feeds a ViewPager a list of control-panel fragments handed in through setFragments, and getItem
 * and getCount read that list. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen
 * reaches the resumed state.
 */
package com.wellevex.selnotra.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.wellevex.selnotra.ui.fragments.BaseControlFragmentView

class ControlPanelPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var mControlPanelFragments = ArrayList<Fragment>()

    override fun getItem(position: Int): Fragment {
        return mControlPanelFragments[position]
    }

    override fun getCount(): Int {
        return mControlPanelFragments.size
    }

    fun setFragments(controlPanelFragments: ArrayList<BaseControlFragmentView>) {
        // Appends rather than replaces, so each call adds its pages after any added before.
        // notifyDataSetChanged makes the pager re-read getCount.
        mControlPanelFragments.addAll(controlPanelFragments)
        notifyDataSetChanged()
    }
}
