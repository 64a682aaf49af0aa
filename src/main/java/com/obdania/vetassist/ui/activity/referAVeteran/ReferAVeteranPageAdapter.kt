/*
 * Supplies the six question fragments to a pager by zero-based position, where position 0 is
 * question 1.
 */
package com.obdania.vetassist.ui.activity.referAVeteran

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.obdania.vetassist.ui.refer.Question1AFragment
import com.obdania.vetassist.ui.refer.Question2AFragment
import com.obdania.vetassist.ui.refer.Question3AFragment
import com.obdania.vetassist.ui.refer.question4.Question4AFragment
import com.obdania.vetassist.ui.refer.question5.Question5AFragment
import com.obdania.vetassist.ui.refer.question6.Question6AFragment

/**
 * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches RESUMED. The state
 * adapter may destroy off-screen fragments and keep their saved state.
 */
class ReferAVeteranPageAdapter(fragmentManager: FragmentManager): FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment {
        // Positions past 5 return question 6 as a fallback.
        return when(position) {
            0 -> Question1AFragment.newInstance()
            1 -> Question2AFragment.newInstance()
            2 -> Question3AFragment.newInstance()
            3 -> Question4AFragment.newInstance()
            4 -> Question5AFragment.newInstance()
            5 -> Question6AFragment.newInstance()
            else -> Question6AFragment.newInstance()
        }

    }

    /**
     * The fixed count of 6 limits the pager to positions 0..5.
     */
    override fun getCount(): Int {
        return 6
    }
}
