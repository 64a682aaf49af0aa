/*
 * Collects the "who should contact" and assignment answers for one step of the veteran referral
 * form, and writes them into the host activity's shared request form. The screen observes the
 * stored user from Question4AViewModel and uses it to decide whether the employee-assignment
 * checkbox appears. Each radio choice is saved through the view model as soon as it changes. The
 * continue button then copies every field into `requestForm` and hands control back to the
 * activity, so the fragment must be hosted by ReferAVeteranActivity.
 */
package com.obdania.vetassist.ui.refer.question4

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.obdania.vetassist.R
import com.obdania.vetassist.model.User
import com.obdania.vetassist.ui.activity.referAVeteran.ReferAVeteranActivity
import com.obdania.vetassist.utils.getValue

class Question4AFragment : Fragment() {
    private lateinit var viewModel: Question4AViewModel

    companion object {
        fun newInstance(): Question4AFragment {
            return Question4AFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view model is created before the view is inflated, so onViewCreated can attach its
        // observer straight away.
        viewModel=ViewModelProvider(this).get(Question4AViewModel::class.java)

        return inflater.inflate(R.layout.refer_6, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tying the observer to viewLifecycleOwner stops updates once the view is destroyed. The
        // assign checkbox is only revealed when the affiliation equals "VetAssist Employee"; for
        // any other value it keeps the visibility set in the layout.
        viewModel.userData.observe(viewLifecycleOwner, object: Observer<User> {
            override fun onChanged(user: User?) {
                if (user!!.affiliation != null && user.affiliation == "VetAssist Employee") {
                    requireView().findViewById<CheckBox>(R.id.assign).visibility=View.VISIBLE
                }
            }
        })
        // Each change is saved immediately, independent of the continue button; a checked id other
        // than kin or senior is ignored.
        requireView().findViewById<RadioGroup>(R.id.radio_contact)
            .setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.kin -> viewModel.saveContactSenior(false)
                    R.id.senior -> viewModel.saveContactSenior(true)
                }
            }
        // GONE removes the branch and company fields from the layout entirely, so an unchecked box
        // leaves no empty gap.
        requireView().findViewById<CheckBox>(R.id.assign).setOnCheckedChangeListener { compoundButton, isChecked ->
            if(isChecked) {
                requireView().findViewById<EditText>(R.id.branchLocationEditText).visibility = View.VISIBLE
                requireView().findViewById<EditText>(R.id.companyEditText).visibility = View.VISIBLE
            } else {
                requireView().findViewById<EditText>(R.id.branchLocationEditText).visibility = View.GONE
                requireView().findViewById<EditText>(R.id.companyEditText).visibility = View.GONE
            }
        }

        // Each `activity as ReferAVeteranActivity` cast fails if the fragment is attached to any
        // other activity.
        requireView().findViewById<Button>(R.id.continue_button).setOnClickListener {

            (activity as ReferAVeteranActivity).requestForm.kinRelationShip =requireView().findViewById<EditText>(R.id.relationship).getValue()
            // Any state other than senior checked records "Contact Next of Kin", including when
            // neither radio button is selected.
            if (requireView().findViewById<RadioButton>(R.id.senior).isChecked) {
                (activity as ReferAVeteranActivity).requestForm.whoShouldContact = "Contact the Senior"
            } else {
                (activity as ReferAVeteranActivity).requestForm.whoShouldContact = "Contact Next of Kin"
            }
            (activity as ReferAVeteranActivity).requestForm.infoComments =requireView().findViewById<EditText>(R.id.info).getValue()

            // There are three outcomes. Checked stores "Yes" with the branch and company text.
            // Visible but unchecked stores "No". A hidden checkbox leaves employeeAssign and both
            // assign fields untouched.
            if (requireView().findViewById<CheckBox>(R.id.assign).isChecked) {
                (activity as ReferAVeteranActivity).requestForm.employeeAssign = "Yes"
                (activity as ReferAVeteranActivity).requestForm.employeeAssignBranch =requireView().findViewById<EditText>(R.id.branchLocationEditText).getValue()
                (activity as ReferAVeteranActivity).requestForm.employeeAssignCompany =requireView().findViewById<EditText>(R.id.companyEditText).getValue()
            } else if (requireView().findViewById<CheckBox>(R.id.assign).visibility == View.VISIBLE && !requireView().findViewById<CheckBox>(R.id.assign).isChecked) {
                (activity as ReferAVeteranActivity).requestForm.employeeAssign = "No"
            }
            (activity as ReferAVeteranActivity).onClickNext(it)
        }

    }
}
