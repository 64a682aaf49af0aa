/*
 * Dialog built from the ContactModel that newInstance stores in its arguments under "contact".
 * onCreateDialog reads it back from there, so the contact survives the fragment being re-created.
 */
package com.obdania.vetassist.ui.dialog

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.obdania.orderex.ui.base.BaseDialogFragment
import com.obdania.vetassist.ui.activity.contactUs.ContactModel

/**
 * Shows one contact with buttons to dial the number or, when there is one, write an email.
 */
class ContactUsDialogFragment : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The !! throws if the fragment was created without newInstance, since the arguments then
        // hold no contact.
        val contact = requireArguments().getParcelable<ContactModel>("contact")!!
        // The message joins phone and email with a line break and skips a null one. For example, a
        // contact with no email shows only the number.
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(contact.name)
            .setMessage(listOfNotNull(contact.phone, contact.email).joinToString("\n"))
            .setPositiveButton("Call") { _, _ ->
                // Dialing needs no CALL_PHONE grant: the user places the call.
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact.phone)))
            }
            .setNegativeButton("Close", null)
        contact.email?.let { email ->
            builder.setNeutralButton("Email") { _, _ ->
                startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")))
            }
        }
        return builder.create()
    }

    companion object {
        fun newInstance(contact: ContactModel): ContactUsDialogFragment {
            val fragment = ContactUsDialogFragment()
            fragment.arguments = Bundle().apply { putParcelable("contact", contact) }
            return fragment
        }
    }
}
