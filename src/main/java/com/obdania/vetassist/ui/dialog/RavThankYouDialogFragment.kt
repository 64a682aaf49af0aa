package com.obdania.vetassist.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.obdania.orderex.ui.base.BaseDialogFragment
import com.obdania.vetassist.R

/**
 * Thanks the user after a referral was submitted; its button ends the referral screen.
 */
class RavThankYouDialogFragment : BaseDialogFragment() {

    /**
     * OK finishes the host activity. Back or a tap outside dismisses only the dialog and leaves
     * the activity open.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.thank_you_referral)
            .setPositiveButton(android.R.string.ok) { _, _ -> requireActivity().finish() }
            .create()

    companion object {
        fun newInstance() = RavThankYouDialogFragment()
    }
}
