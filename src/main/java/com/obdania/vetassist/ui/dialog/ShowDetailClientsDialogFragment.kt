/*
 * Dialog that reads a ClientItem stored under "client" by newInstance. It shows the client's name
 * as the title and a four-line message with status, start date, hours and assignee.
 */
package com.obdania.vetassist.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.obdania.orderex.ui.base.BaseDialogFragment
import com.obdania.vetassist.ui.providerPortal.ClientItem

/**
 * Shows a client's details, the fields that EditClientActivity edits.
 */
class ShowDetailClientsDialogFragment : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment was not made by newInstance, because the arguments then hold no
        // client.
        val client = requireArguments().getParcelable<ClientItem>("client")!!
        return AlertDialog.Builder(requireContext())
            .setTitle(client.firstName + " " + client.lastName)
            .setMessage(
                "Status: ${client.status}\n" +
                        "Service start date: ${client.startServiceDate}\n" +
                        "Available hours: ${client.availableHours}\n" +
                        "Assigned to: ${client.assignedTo}"
            )
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    companion object {
        fun newInstance(client: ClientItem): ShowDetailClientsDialogFragment {
            val fragment = ShowDetailClientsDialogFragment()
            // Keeping the client in the arguments lets the dialog be rebuilt after re-creation.
            fragment.arguments = Bundle().apply { putParcelable("client", client) }
            return fragment
        }
    }
}
