/*
 * Plain alert showing the message_sent text, with an OK button that only dismisses it. newInstance
 * sets no arguments, so the dialog holds no state.
 */
package com.obdania.vetassist.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.obdania.orderex.ui.base.BaseDialogFragment
import com.obdania.vetassist.R

/**
 * Confirms that the contact form's message was accepted.
 */
class DialogSendMessageFragment : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.message_sent)
            .setPositiveButton(android.R.string.ok, null)
            .create()

    companion object {
        fun newInstance() = DialogSendMessageFragment()
    }
}
