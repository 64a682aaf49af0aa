/*
 * Dialog that lists status entries from ItemsHelper.status and reports the chosen label to the
 * host. The listener comes from the attaching context in onAttach. After the view is created, the
 * list is built and filled. The button passes the selected item's status text on and dismisses the
 * dialog.
 */
package com.obdania.vetassist.ui.dialog.statusDialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obdania.orderex.ui.base.BaseDialogFragment
import com.obdania.vetassist.R
import com.obdania.vetassist.utils.ItemsHelper

class StatusDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance() = StatusDialogFragment()
    }

    private lateinit var statusAdapter: StatusAdapter
    private var listener: StatusListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The context this fragment attaches to must implement StatusListener, or this cast
        // throws.
        listener = context as StatusListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_status_user, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setRecycleView()
        requireView().findViewById<Button>(R.id.select_status).setOnClickListener {
            // Only the label string is sent, not the StatusItem's drawable.
            listener?.selectStatus(statusAdapter.getSelectedStatus().status)
            dismiss()
        }
    }

    private fun setRecycleView() {
        statusAdapter = StatusAdapter()
        with(requireView().findViewById<RecyclerView>(R.id.status_list)) {
            layoutManager = LinearLayoutManager(this.context)
            adapter = statusAdapter
        }
        // Data is set last, once the adapter exists and is attached to the list.
        statusAdapter.setData(ItemsHelper.status(requireContext()))
    }
}
