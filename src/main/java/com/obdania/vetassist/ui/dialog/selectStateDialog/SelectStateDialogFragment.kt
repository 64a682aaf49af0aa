/*
 * Bottom sheet that shows the state names from the us_states array in a SelectStateAdapter and
 * reports one back. When the sheet is created, its target fragment is taken as the StateListener.
 * Once the view exists, the list is built and filled. The confirm button then passes the
 * highlighted name to the listener and closes the sheet.
 */
package com.obdania.vetassist.ui.dialog.selectStateDialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.obdania.vetassist.R

class SelectStateDialogFragment : BottomSheetDialogFragment() {

    companion object {
        fun newInstance() = SelectStateDialogFragment()
    }

    private lateinit var selectStateAdapter: SelectStateAdapter
    private var listener: StateListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires a target fragment that implements StateListener; a missing target or one of
        // another type makes this cast throw.
        listener = targetFragment as StateListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_select_state, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before setData, because it creates the lateinit adapter.
        setRecycleView()
        val stateList = requireContext().resources.getStringArray(R.array.us_states)
        selectStateAdapter.setData(stateList.toMutableList())
        requireView().findViewById<Button>(R.id.select_state_button).setOnClickListener {
            // Sends the first state if the user never tapped a row.
            listener?.selectedState(selectStateAdapter.getSelectedState())
            dismiss()
        }
    }

    private fun setRecycleView() {
        selectStateAdapter = SelectStateAdapter()
        with(requireView().findViewById<RecyclerView>(R.id.state_list)) {
            layoutManager = LinearLayoutManager(this.context)
            adapter = selectStateAdapter
        }
    }
}
