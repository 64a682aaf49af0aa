/*
 * Supplies the eligibility pager's pages: a fixed count of six, with each 0-based position mapped
 * in order to a new question fragment, so position p shows question p+1, which matches the
 * activity's position + 1 numbering. As a state pager adapter, it builds a fragment only when the
 * pager asks for one, and only the page on screen is resumed.
 */
package com.obdania.vetassist.ui.activity.eligibilityCheck

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.obdania.vetassist.ui.eligibillityCheck.Question1Fragment
import com.obdania.vetassist.ui.eligibillityCheck.Question2Fragment
import com.obdania.vetassist.ui.eligibillityCheck.Question3Fragment
import com.obdania.vetassist.ui.eligibillityCheck.Question4Fragment
import com.obdania.vetassist.ui.eligibillityCheck.Question5Fragment
import com.obdania.vetassist.ui.eligibillityCheck.Question6Fragment
import com.obdania.vetassist.ui.refer.question4.Question4AFragment

class EligibilityCheckPageAdapter(fragmentManager: FragmentManager)
    : FragmentStatePagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Must stay in step with the activity's hard-coded last question 6 and its six-Yes check.
     */
    override fun getCount(): Int {
        return 6
    }

    /**
     * Returns a new instance on each call; positions outside 0–5 fall through to
     * Question4AFragment.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                Question1Fragment.newInstance()
            }
            1 -> {
                Question2Fragment.newInstance()
            }
            2 -> {
                Question3Fragment.newInstance()
            }
            3 -> {
                Question4Fragment.newInstance()
            }
            4 -> {
                Question5Fragment.newInstance()
            }
            5 -> {
                Question6Fragment.newInstance()
            }
            else -> {
                Question4AFragment.newInstance()
            }
        }
    }
}
