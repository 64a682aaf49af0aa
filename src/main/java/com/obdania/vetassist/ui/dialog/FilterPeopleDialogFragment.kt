package com.obdania.vetassist.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.obdania.orderex.ui.base.BaseDialogFragment
import com.obdania.vetassist.utils.ItemsHelper

/**
 * Offers the client statuses to filter the client table by. The table's list is fixed
 * (ItemsHelper.clients()) and the caller takes no result, so a pick only closes the dialog.
 */
class FilterPeopleDialogFragment : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The labels appear in the order ItemsHelper.status returns them.
        val statuses = ItemsHelper.status(requireContext()).map { it.status }.toTypedArray()
        // The item listener is null, so picking a status only dismisses the dialog.
        return AlertDialog.Builder(requireContext())
            .setTitle("Filter by status")
            .setItems(statuses, null)
            .setNegativeButton("Close", null)
            .create()
    }

    companion object {
        fun newInstance() = FilterPeopleDialogFragment()
    }
}
