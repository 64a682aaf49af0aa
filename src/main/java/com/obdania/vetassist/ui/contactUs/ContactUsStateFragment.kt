/*
 * Lets the user pick a state in a dialog and then hands it to the hosting activity. Tapping the
 * state field opens SelectStateExtendedDialog with this fragment as its target, and selectedState
 * writes the chosen state into that field. Confirm reads the field back. If it still shows the
 * choose_state text, nothing was picked and a toast asks for a state; otherwise the state goes to
 * MainViewActivity.navigationContactUs.
 */
package com.obdania.vetassist.ui.contactUs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.obdania.vetassist.R
import com.obdania.vetassist.ui.activity.menuMain.MainViewActivity
import com.obdania.vetassist.ui.dialog.selectStateDialog.StateListener
import com.obdania.vetassist.ui.dialog.selectStateExtended.SelectStateExtendedDialog
import com.obdania.vetassist.utils.value
import kotlinx.android.synthetic.main.contact_us_state_fragment.view.*

class ContactUsStateFragment : Fragment(), StateListener {

    companion object {
        fun newInstance(): ContactUsStateFragment {
            return ContactUsStateFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.contact_us_state_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().stateEditText.setOnClickListener {
            val dialog = SelectStateExtendedDialog.newInstance()
            // Registers this fragment as the dialog's target fragment; selectedState below is this
            // fragment's StateListener callback.
            dialog.setTargetFragment(this, 0)
            // If the fragment has no fragmentManager, the tap does nothing.
            fragmentManager?.let { dialog.show(it, "showDialog") }
        }

        requireView().confirm_state.setOnClickListener {
            val state = requireView().stateEditText.value
            // Compares against the resource text, so the field's initial text must be exactly the
            // choose_state string for this check to work.
            if (state != getString(R.string.choose_state)) {
                (activity as MainViewActivity).navigationContactUs(state)
            } else {
                Toast.makeText(
                    requireContext(),
                    "Please select state",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    override fun selectedState(state: String) {
        // Whatever is written here is what the confirm button reads later.
        requireView().stateEditText.value = state
    }
}
