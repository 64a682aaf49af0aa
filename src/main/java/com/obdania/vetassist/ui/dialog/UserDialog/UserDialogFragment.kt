/*
 * Shows a dialog with two buttons. One opens the login screen and closes the dialog. The other
 * only closes the dialog.
 */
package com.obdania.vetassist.ui.dialog.UserDialog

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.obdania.orderex.ui.base.BaseDialogFragment
import com.obdania.vetassist.R
import com.obdania.vetassist.ui.activity.login.LoginActivity

class UserDialogFragment : BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_user_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireView() works here because onViewCreated runs only after onCreateView has returned
        // the inflated layout. The dialog is dismissed right after the launch, so it does not stay
        // behind the login screen.
        requireView().findViewById<Button>(R.id.sign_up).setOnClickListener {
            val intent = Intent(requireContext(), LoginActivity::class.java)
            // NEW_TASK replaces any other intent flags and starts LoginActivity with task-level
            // launch semantics.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            dismiss()
        }

        requireView().findViewById<Button>(R.id.close).setOnClickListener {
            dismiss()
        }
    }

    companion object {
        fun newInstance(): UserDialogFragment {
            return UserDialogFragment()
        }
    }
}
