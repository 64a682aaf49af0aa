/*
 * Bottom sheet picker like the plain state dialog, but filled from the us_states_extended array;
 * it reuses SelectStateAdapter, StateListener and the dialog_select_state layout. On creation the
 * target fragment becomes the listener. Once the view exists, the list is set up and filled. The
 * button hands the highlighted entry to the listener before dismissing.
 */
package com.obdania.vetassist.ui.dialog.selectStateExtended

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.obdania.vetassist.R
import com.obdania.vetassist.ui.dialog.selectStateDialog.SelectStateAdapter
import com.obdania.vetassist.ui.dialog.selectStateDialog.StateListener

class SelectStateExtendedDialog : BottomSheetDialogFragment() {

    companion object {
        fun newInstance() = SelectStateExtendedDialog()
    }

    private lateinit var selectStateAdapter: SelectStateAdapter
    private var listener: StateListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws unless a target fragment implementing StateListener was set before the dialog is
        // created.
        listener = targetFragment as StateListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_select_state, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Creates the adapter that the following setData call needs; in the reverse order setData
        // would touch an uninitialized lateinit.
        setRecycleView()
        val stateList = requireContext().resources.getStringArray(R.array.us_states_extended)
        selectStateAdapter.setData(stateList.toMutableList())
        requireView().findViewById<Button>(R.id.select_state_button).setOnClickListener {
            // Entry at the adapter's stored index, which is the first one when no row was tapped.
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
