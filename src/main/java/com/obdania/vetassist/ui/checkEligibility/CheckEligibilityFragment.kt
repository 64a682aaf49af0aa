/*
 * Shows a fixed eligibility list and a button that forwards to the host activity. Once the view
 * exists, onViewCreated builds the RecyclerView with a vertical LinearLayoutManager and a new
 * CheckEligibilityAdapter filled from ItemsHelper.checkEligibility(), then wires the button to
 * MainViewActivity.eligibilityChecklist.
 */
package com.obdania.vetassist.ui.checkEligibility

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obdania.vetassist.R
import com.obdania.vetassist.ui.activity.menuMain.MainViewActivity
import com.obdania.vetassist.utils.ItemsHelper

class CheckEligibilityFragment : Fragment() {

    private lateinit var eligibilityAdapter: CheckEligibilityAdapter

    companion object {
        /**
         * Takes no arguments, so every instance shows the same list.
         */
        fun newInstance() = CheckEligibilityFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.check_eligibility_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs from onViewCreated because requireView throws until onCreateView has returned
        // a view.
        setRecycleView()
        // The host must be MainViewActivity; under any other activity this cast throws when the
        // button is clicked.
        requireView().findViewById<Button>(R.id.check_eligibility_button).setOnClickListener {
            (activity as MainViewActivity).eligibilityChecklist()
        }
    }

    private fun setRecycleView() {
        eligibilityAdapter = CheckEligibilityAdapter()
        val eligibilityList = requireView().findViewById<RecyclerView>(R.id.check_eligibility_list)
        eligibilityList.layoutManager = LinearLayoutManager(eligibilityList.context)
        eligibilityList.adapter = eligibilityAdapter
        eligibilityAdapter.setData(ItemsHelper.checkEligibility())
    }

}
