/*
 * Collects the senior's street, apartment, city, state and ZIP, stores them in the host activity's
 * request form, then submits the whole form through the view model. The state is picked from a
 * dialog that calls back through StateListener.selectedState, which fills the field and moves
 * focus to ZIP. The view model's progress, error and success LiveData are observed for the view's
 * lifetime. They drive the activity's progress bar, an error toast and the thank-you dialog.
 */
package com.obdania.vetassist.ui.refer.question6

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.obdania.vetassist.R
import com.obdania.vetassist.ui.activity.referAVeteran.ReferAVeteranActivity
import com.obdania.vetassist.ui.dialog.selectStateDialog.SelectStateDialogFragment
import com.obdania.vetassist.ui.dialog.selectStateDialog.StateListener
import com.obdania.vetassist.utils.getValue
import com.obdania.vetassist.utils.setSafeOnClickListener
import com.obdania.vetassist.utils.setValue

class Question6AFragment : Fragment() , StateListener{

    private lateinit var viewModel: Question6AViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewModel = ViewModelProvider(this).get(Question6AViewModel::class.java)
        return inflater.inflate(R.layout.refer_3, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setViewObservable()

        requireView().findViewById<EditText>(R.id.stateEditText).setOnClickListener {
            val dialog = SelectStateDialogFragment.newInstance()
            // Registering this fragment as the target lets the dialog reach it as the
            // StateListener when a state is chosen.
            dialog.setTargetFragment(this, 0)
            fragmentManager?.let { dialog.show(it, "showDialog") }
        }

        requireView().findViewById<Button>(R.id.submit_button).setSafeOnClickListener {
            // Both checks run before the decision is made, so an empty city and an unchosen state
            // each show their own toast.
            var hasError = false

            if (getValue(requireView().findViewById(R.id.cityEditText)).isEmpty()) {
                Toast.makeText(requireContext(), "City cannot be empty", Toast.LENGTH_SHORT).show()
                hasError = true
            }

            // If the field still holds its placeholder text, no state was picked from the dialog.
            if (getValue(requireView().findViewById(R.id.stateEditText)) == "Select state") {
                Toast.makeText(requireContext(), "State cannot be empty", Toast.LENGTH_SHORT).show()
                hasError = true
            }

            // Street and apartment are joined with one space, so "12 Main St" with an empty apt is
            // stored as "12 Main St " with a trailing space. The ZIP is stored as typed, with no
            // check.
            if (!hasError) {
                (activity as ReferAVeteranActivity).requestForm.seniorAddress = (
                    getValue(
                        requireView().findViewById(
                            R.id.street
                        )
                    ) + " " + getValue(requireView().findViewById(R.id.apt))
                )
                (activity as ReferAVeteranActivity).requestForm.seniorState = (getValue(requireView().findViewById(R.id.stateEditText)))
                (activity as ReferAVeteranActivity).requestForm.seniorcity = (getValue(requireView().findViewById(R.id.cityEditText)))
                (activity as ReferAVeteranActivity).requestForm.seniorZipCode = (getValue(requireView().findViewById(R.id.zip)))

                (activity as ReferAVeteranActivity).onClickNext(it)

                // Runs after onClickNext and sends the form with all the address fields just set;
                // the outcome arrives later through the observers in setViewObservable.
                viewModel.submitRefer((activity as ReferAVeteranActivity).requestForm)
            }
        }
    }

    private fun setViewObservable() {
        viewModel.progressBarVisibility.observe(viewLifecycleOwner, Observer {
            (activity as ReferAVeteranActivity).showProgressBar(it)
        })

        viewModel.errorMessage.observe(viewLifecycleOwner, Observer {
            Toast.makeText(requireContext() , it ,  Toast.LENGTH_LONG).show()
        })

        // The message content is ignored, and any emitted value opens the thank-you dialog.
        viewModel.successMessage.observe(viewLifecycleOwner, Observer {
            (activity as ReferAVeteranActivity).showRavThankYouDialog()
        })
    }

    companion object {
        fun newInstance(): Question6AFragment {
            return Question6AFragment()
        }
    }

    /**
     * Called by the state dialog, and moves focus to ZIP, the next field to fill.
     */
    override fun selectedState(state: String) {
        setValue(requireView().findViewById(R.id.stateEditText),state)
        requireView().findViewById<EditText>(R.id.zip).requestFocus()
    }
}
