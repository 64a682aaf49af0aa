/*
 * Collects the senior's phone and email on one step of the refer-a-veteran flow, writes them into
 * the host activity's shared request form, and then advances. The view model's contact-person flag
 * decides whether the email must pass validation first. Otherwise both fields are copied as typed,
 * even when empty. The fragment assumes ReferAVeteranActivity hosts it, since it casts the
 * activity to reach its requestForm and onClickNext.
 */
package com.obdania.vetassist.ui.refer.question5

import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.obdania.vetassist.R
import com.obdania.vetassist.ui.activity.referAVeteran.ReferAVeteranActivity
import com.obdania.vetassist.utils.getValue
import com.obdania.vetassist.utils.isValidEmail

class Question5AFragment : Fragment() {
    /**
     * Created in onCreateView, so it is ready before onViewCreated registers the click handler
     * that reads it.
     */
    private lateinit var viewModel: Question5AViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewModel = ViewModelProvider(this).get(Question5AViewModel::class.java)
        return inflater.inflate(R.layout.refer_2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Formats the digits as a US number while the user types, so the stored seniorPhone holds
        // the formatted text rather than bare digits.
        requireView().findViewById<EditText>(R.id.phoneNumberSenior)
            .addTextChangedListener(PhoneNumberFormattingTextWatcher("US"))

        requireView().findViewById<Button>(R.id.yes).setOnClickListener {
            // The email is checked only when the senior is the contact person; the else branch
            // saves and advances with no check at all.
            if (viewModel.isContactSenior()) {
                // An empty or malformed address stops the step.
                if (!isValidEmail(getValue(requireView().findViewById(R.id.emailSenior)))) {
                    Toast.makeText(requireContext(), "Check validity of the email address", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                } else {
                    (activity as ReferAVeteranActivity).requestForm.seniorPhone = (
                        getValue(
                            requireView().findViewById(R.id.phoneNumberSenior)
                        )
                    )
                    (activity as ReferAVeteranActivity).requestForm.seniorEmail = (
                        getValue(
                            requireView().findViewById(R.id.emailSenior)
                        )
                    )
                    (activity as ReferAVeteranActivity).onClickNext(it)
                }
            } else {
                (activity as ReferAVeteranActivity).requestForm.seniorPhone = (
                    getValue(
                        requireView().findViewById(R.id.phoneNumberSenior)
                    )
                )

                (activity as ReferAVeteranActivity).requestForm.seniorEmail = (
                    getValue(
                        requireView().findViewById(R.id.emailSenior)
                    )
                )

                (activity as ReferAVeteranActivity).onClickNext(it)
            }
        }
    }

    companion object {
        /**
         * Takes no arguments, because every input comes from the layout and the host activity.
         */
        fun newInstance(): Question5AFragment {
            return Question5AFragment()
        }
    }

}
