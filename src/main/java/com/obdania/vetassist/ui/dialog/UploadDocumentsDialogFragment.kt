/*
 * Dialog built from the ClientItem that newInstance stores under "client". Its message names the
 * client, and its Choose file button starts the system content picker.
 */
package com.obdania.vetassist.ui.dialog

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.obdania.orderex.ui.base.BaseDialogFragment
import com.obdania.vetassist.ui.providerPortal.ClientItem

/**
 * Asks for a document of a client and opens the system file picker for Word and PDF files.
 */
class UploadDocumentsDialogFragment : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws when the fragment was made without newInstance.
        val client = requireArguments().getParcelable<ClientItem>("client")!!
        return AlertDialog.Builder(requireContext())
            .setTitle("Upload documents")
            .setMessage("Add a document for " + client.firstName + " " + client.lastName + ".")
            .setPositiveButton("Choose file") { _, _ ->
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                // CATEGORY_OPENABLE limits the picker to items that can be opened as a stream.
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                // The type is the wildcard, so the EXTRA_MIME_TYPES list is what narrows the
                // choice, here to Word .doc and PDF files.
                intent.type = "*/*"
                intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("application/msword", "application/pdf"))
                startActivity(intent)
            }
            .setNegativeButton("Close", null)
            .create()
    }

    companion object {
        fun newInstance(clientItem: ClientItem): UploadDocumentsDialogFragment {
            val fragment = UploadDocumentsDialogFragment()
            fragment.arguments = Bundle().apply { putParcelable("client", clientItem) }
            return fragment
        }
    }
}
