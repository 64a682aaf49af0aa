/*
 * A bottom-sheet picker for affiliations. It fills a list from a string-array resource through
 * SelectAffiliationAdapter. When the confirm button is pressed, it passes the highlighted entry to
 * the target fragment as an AffiliationListener and dismisses itself. The caller must set a target
 * fragment before the dialog is created.
 */
package com.obdania.vetassist.ui.dialog.affiliation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.obdania.vetassist.R

class SelectAffiliationDialogFragment : BottomSheetDialogFragment() {
    
    private lateinit var selectAffiliationAdapter: SelectAffiliationAdapter
    private var listener: AffiliationListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast is not null-safe. The opening fragment must set itself as the target and
        // implement AffiliationListener, or onCreate fails.
        listener = targetFragment as AffiliationListener
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_select_state, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run before setData below, because it creates the lateinit adapter.
        setRecycleView()
        requireView().findViewById<TextView>(R.id.select_dialog_text).text = "Select Affiliation"
        // The adapter gets a mutable copy of the resource array, so the order of entries in the
        // resource is the order shown.
        val affiliationList = resources.getStringArray(R.array.affilation_array).toMutableList()
        selectAffiliationAdapter.setData(affiliationList)

        requireView().findViewById<Button>(R.id.select_state_button).setOnClickListener {
            // If the user never tapped a row, this reports the first entry, because the adapter's
            // selection starts at 0.
            listener?.selectedAffiliation(selectAffiliationAdapter.getSelectAffiliation())
            dismiss()
        }
    }

    /**
     * This attaches a vertical linear list to the adapter.
     */
    private fun setRecycleView() {
        selectAffiliationAdapter = SelectAffiliationAdapter()
        requireView().findViewById<RecyclerView>(R.id.state_list).run {
            layoutManager = LinearLayoutManager(context)
            adapter = selectAffiliationAdapter
        }
    }

    companion object {
        fun newInstance(): SelectAffiliationDialogFragment {
            return SelectAffiliationDialogFragment()
        }
    }
}
