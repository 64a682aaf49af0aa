/*
 * Referral step that collects the next of kin's phone number and email. The phone field formats
 * input as a US number while the user types. On the yes button the email is checked first. An
 * invalid email shows a toast and keeps the user on this step, while a valid one stores phone and
 * email in the host ReferAVeteranActivity's requestForm and advances with onClickNext.
 */
package com.obdania.vetassist.ui.refer

import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.obdania.vetassist.R
import com.obdania.vetassist.ui.activity.referAVeteran.ReferAVeteranActivity
import com.obdania.vetassist.utils.getValue
import com.obdania.vetassist.utils.isValidEmail

class Question3AFragment : Fragment() {

    companion object{

        fun newInstance(): Question3AFragment {
            return Question3AFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.refer_4, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The watcher rewrites the text as it changes, so the kinPhone value read later includes
        // any formatting characters it inserted.
        requireView().findViewById<EditText>(R.id.phoneKin).addTextChangedListener(PhoneNumberFormattingTextWatcher("US"))

        requireView().findViewById<Button>(R.id.yes_button).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {

                    val email = requireView().findViewById<EditText>(R.id.emailKin).getValue()
                    // Only the email is checked. The phone is stored whatever it holds, even when
                    // empty, and nothing is written to requestForm until the email passes.
                    if (!email.isValidEmail()) {
                        Toast.makeText(requireContext(), "Check validity of the email address", Toast.LENGTH_SHORT).show()
                    } else {
                        (activity as ReferAVeteranActivity).requestForm.kinPhone = (requireView().findViewById<EditText>(R.id.phoneKin).getValue())
                        (activity as ReferAVeteranActivity).requestForm.kinEmail = (requireView().findViewById<EditText>(R.id.emailKin).getValue())
                        (activity as ReferAVeteranActivity).onClickNext(v)
                    }
                }
            }
        )
    }

}
