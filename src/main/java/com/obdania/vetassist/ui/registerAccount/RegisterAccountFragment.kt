/*
 * Runs the account sign-up screen: it gathers the form fields, checks them when the register
 * button is pressed, and hands a RegisterReq to RegisterAccountViewModel. The affiliation and
 * state fields open dialog fragments that target this fragment and report the choice back through
 * selectedAffiliation and selectedState. An affiliation of "VetAssist Employee" hides six location
 * and company fields, skips their checks and sends them as null. The ViewModel reports back
 * through two LiveData (error text and progress visibility) and through the navigator reference,
 * which is set in onCreateView and cleared in onDestroy; both paths cast the host activity to
 * RegisterActivity.
 */
package com.obdania.vetassist.ui.registerAccount

import android.content.Intent
import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.obdania.vetassist.R
import com.obdania.vetassist.data.remote.model.RegisterReq
import com.obdania.vetassist.ui.activity.RegisterActivity
import com.obdania.vetassist.ui.activity.TermsActivity
import com.obdania.vetassist.ui.activity.login.LoginActivity
import com.obdania.vetassist.ui.activity.login.LoginNavigator
import com.obdania.vetassist.ui.dialog.affiliation.AffiliationListener
import com.obdania.vetassist.ui.dialog.affiliation.SelectAffiliationDialogFragment
import com.obdania.vetassist.ui.dialog.selectStateDialog.SelectStateDialogFragment
import com.obdania.vetassist.ui.dialog.selectStateDialog.StateListener
import com.obdania.vetassist.utils.getValue
import com.obdania.vetassist.utils.isValidEmail
import com.obdania.vetassist.utils.setDrawableRightTouch
import com.obdania.vetassist.utils.setValue

class RegisterAccountFragment : Fragment(), StateListener, AffiliationListener, LoginNavigator {

    private lateinit var viewModel: RegisterAccountViewModel
    /**
     * Current visibility of the password text; starts masked and is flipped by each touch on the
     * field's right drawable, which also sets the input type and icon.
     */
    var isVisiblePassword = false
    /**
     * Same toggle state for the confirmation field, kept separate so each field can be shown or
     * masked on its own.
     */
    var isVisibleConfirmPassword = false
    /**
     * Set only by selectedAffiliation; when true the register button skips the address, state,
     * zipcode, city, company and branch checks and sends those six values as null.
     */
    var isVetAssistEmployee = false

    companion object {
        fun newInstance() = RegisterAccountFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Scoped to this fragment, so after a configuration change the same ViewModel instance is
        // returned and its navigator is pointed at the new fragment.
        viewModel = ViewModelProvider(this).get(RegisterAccountViewModel::class.java)
        viewModel.navigator = this
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.register_account_fragment, container, false)
    }

    /**
     * Every step below looks views up through requireView(), so all wiring happens here, after the
     * layout is inflated, rather than in onCreateView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //Actions
        setOnClickListener()

        //Title to modify checkbox
        val checkboxLabel = requireView().findViewById<TextView>(R.id.terms)
        setCheckboxLabel(checkboxLabel)

        //Title to modify
        val loginLabel = requireView().findViewById<TextView>(R.id.register_label)
        setLoginLink(loginLabel)

        //ViewModel Observables
        setObservable()

        //Set phone mask
        val phoneNumberEdiText = requireView().findViewById<EditText>(R.id.phoneNumberEditTextRegister)
        // The watcher formats digits with US rules as the user types, so the phone value read on
        // submit includes the characters it inserts.
        phoneNumberEdiText.addTextChangedListener(PhoneNumberFormattingTextWatcher("US"))
    }

    private fun setOnClickListener() {

        val passwordEditText = requireView().findViewById<EditText>(R.id.passwordEditText)
        // The lambda runs each time setDrawableRightTouch reports a touch for this field, and
        // first flips the flag so the branches below reflect the new state.
        passwordEditText.setDrawableRightTouch {
            this.isVisiblePassword = !this.isVisiblePassword
            // Both variations are set with TYPE_CLASS_TEXT; toggling resets the cursor, so it is
            // moved back to the end below.
            passwordEditText.inputType =  if (isVisiblePassword) {
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            } else {
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }

            requireView().findViewById<EditText>(R.id.passwordEditText).setSelection(requireView().findViewById<EditText>(R.id.passwordEditText).length())

            // The icon shows the new state, ic_visibility when the text is now shown and
            // ic_visibility_off when masked; passing 0 for left, top and bottom clears any other
            // drawables.
            requireView().findViewById<EditText>(R.id.passwordEditText).setCompoundDrawablesWithIntrinsicBounds(0, 0, if (isVisiblePassword) {
                 R.drawable.ic_visibility
            } else {
                 R.drawable.ic_visibility_off
            }, 0)
        }

        val confirmPasswordEditText = requireView().findViewById<EditText>(R.id.confirmPasswordEditText)
        // Mirrors the password toggle but uses its own flag, so the two fields can be in different
        // states.
        confirmPasswordEditText.setDrawableRightTouch {
            this.isVisibleConfirmPassword = !this.isVisibleConfirmPassword
            confirmPasswordEditText.inputType =  if (isVisibleConfirmPassword) {
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            } else {
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }

            requireView().findViewById<EditText>(R.id.confirmPasswordEditText).setSelection(requireView().findViewById<EditText>(R.id.confirmPasswordEditText).length())

            requireView().findViewById<EditText>(R.id.confirmPasswordEditText).setCompoundDrawablesWithIntrinsicBounds(0, 0, if (isVisibleConfirmPassword) {
                R.drawable.ic_visibility
            } else {
                R.drawable.ic_visibility_off
            }, 0)
        }

        requireView().findViewById<EditText>(R.id.affilationEditText).setOnClickListener {
            val dialog = SelectAffiliationDialogFragment.newInstance()
            // Making this fragment the target lets the dialog reach it as an AffiliationListener;
            // the pick arrives in selectedAffiliation.
            dialog.setTargetFragment(this,0)
            val fm = fragmentManager
            // If no fragment manager is available the click does nothing and no dialog opens.
            if (fm != null) {
                dialog.show(fm, "showDialog")
            }
        }

        requireView().findViewById<EditText>(R.id.stateEditText).setOnClickListener {
            val dialog = SelectStateDialogFragment.newInstance()
            // Same pattern as the affiliation picker; the chosen state comes back through
            // selectedState.
            dialog.setTargetFragment(this,0)
            val fm = fragmentManager
            if (fm != null) {
                dialog.show(fm, "showDialog")
            }
        }

        // Fields are read and checked only when the terms box is ticked; each failed check adds a
        // message, and a request is sent only when none failed.
        requireView().findViewById<Button>(R.id.registerAccountButton).setOnClickListener {
            var error = false

            // Each failed check adds its own entry, so a message added by several checks appears
            // once per check in the final toast.
            val errors = ArrayList<String>()
            val errorsMessage = StringBuilder()
            //Accept terms and privacy police
            val termsCheckBox = requireView().findViewById<CheckBox>(R.id.termsCheckbox)
            if (termsCheckBox.isChecked) {
                // We read all inputs
                val name = requireView().findViewById<EditText>(R.id.flastNameEditText).getValue()
                val lastName = requireView().findViewById<EditText>(R.id.lastNameEditText).getValue()
                val email = requireView().findViewById<EditText>(R.id.emailAdressEditText).getValue()
                val password = requireView().findViewById<EditText>(R.id.passwordEditText).getValue()
                val confirmPassword = requireView().findViewById<EditText>(R.id.confirmPasswordEditText).getValue()
                val phone = requireView().findViewById<EditText>(R.id.phoneNumberEditTextRegister).getValue()
                val affiliation = requireView().findViewById<EditText>(R.id.affilationEditText).getValue()
                val address = requireView().findViewById<EditText>(R.id.addressEditText).getValue()
                val state = requireView().findViewById<EditText>(R.id.stateEditText).getValue()
                val zipcode = requireView().findViewById<EditText>(R.id.zipcodeExitText).getValue()
                val city = requireView().findViewById<EditText>(R.id.cityEditText).getValue()
                val company = requireView().findViewById<EditText>(R.id.companyEditText).getValue()
                val branchLocation = requireView().findViewById<EditText>(R.id.branchLocationEditText).getValue()

                //We validate
                if (email.isEmpty() || confirmPassword.isEmpty() || password.isEmpty()) {
                    error = true
                    errors.add("All fields are mandatory")
                }

                // Runs independently of the empty check above, so one field can add more than one
                // message.
                if (!email.isValidEmail()) {
                    error = true
                    errors.add("Check validity of the email address")
                }

                // Compared as exact strings, so two empty passwords pass here and are caught only
                // by the empty check above.
                if (password != confirmPassword) {
                    error = true
                    errors.add("Password doesn't match confirmation")
                }

                if (phone.isEmpty()) {
                    error = true
                    errors.add("All fields are mandatory")
                }

                // Name, last name and affiliation are required for employees and non-employees
                // alike.
                if (name.isEmpty() || lastName.isEmpty() || affiliation.isEmpty()) {
                    error = true
                    errors.add("All fields are mandatory")
                }

                //Check affiliation
                if (!isVetAssistEmployee) {
                    //Check address
                    if (address.isEmpty()) {
                        error = true
                        errors.add("All fields are mandatory")
                    }
                    if (zipcode.isEmpty()) {
                        error = true
                        errors.add("All fields are mandatory")
                    }
                    if (company.isEmpty()) {
                        error = true
                        errors.add("All fields are mandatory")
                    }
                    if (city.isEmpty()) {
                        error = true
                        errors.add("All fields are mandatory")
                    }
                    if (branchLocation.isEmpty()) {
                        error = true
                        errors.add("All fields are mandatory")
                    }
                    // The state counts as unset only while the field holds exactly "Select Your
                    // State"; any other text passes this check.
                    if (state == "Select Your State") {
                        error = true
                        errors.add("All fields are mandatory")
                    }
                }

                if (!error) {
                    if (!isVetAssistEmployee) {
                        // Email is passed as both of the first two arguments; the values follow
                        // RegisterReq's parameter order, which must stay in step with its
                        // constructor.
                        val registerReq = RegisterReq(
                            email,
                            email,
                            password,
                            name,
                            lastName,
                            affiliation,
                            company,
                            address,
                            state,
                            zipcode,
                            city,
                            branchLocation,
                            phone
                        )
                        viewModel.registerAccount(registerReq)
                    } else {
                        // Employee request: the six location and company values are null, matching
                        // the fields hidden by selectedAffiliation.
                        val registerReq = RegisterReq(
                            email,
                            email,
                            password,
                            name,
                            lastName,
                            affiliation,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            phone
                        )
                        viewModel.registerAccount(registerReq)
                    }

                } else {
                    // Each message becomes its own line; for example, a password mismatch plus an
                    // empty phone gives "Password doesn't match confirmation\nAll fields are
                    // mandatory\n", with a trailing newline.
                    for (message in errors) {
                        errorsMessage.append("$message\n")
                    }

                    Toast.makeText(
                        requireContext(),
                        errorsMessage.toString(),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                // Without the checkbox no field is read or checked; only this prompt is shown.
                Toast.makeText(
                    requireContext(),
                    "Read and accept the VetAssist privacy policy to continue",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun setObservable(){
        // Observing with viewLifecycleOwner ties both observers to the view, so they stop when the
        // view is destroyed and re-registering in onViewCreated does not stack duplicates.
        viewModel.errorMessage.observe(viewLifecycleOwner, Observer { error ->
            Toast.makeText(requireContext(), error, Toast.LENGTH_LONG).show()
        })

        // The cast requires a RegisterActivity host; any other host throws ClassCastException when
        // a value is delivered.
        viewModel.progressBarVisibility.observe(viewLifecycleOwner, Observer { progressBarVisibility ->
            (activity as RegisterActivity).visibleProgressBarRegister(progressBarVisibility)
        })
    }

    private fun setCheckboxLabel(checkboxLabel: TextView) {
        // Span that opens TermsActivity when its part of the label is tapped.
        val privacyPilicy = object : ClickableSpan() {
            override fun onClick(textView: View) {
                val intent = Intent(requireContext(), TermsActivity::class.java)
                startActivity(intent)
            }

            // Runs whenever the span is drawn: drops the underline, loads the bold font, and
            // colours the link white while the whole label is pressed and blue otherwise.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.typeface = ResourcesCompat.getFont(requireContext(),R.font.open_sans_bold)


                if (checkboxLabel.isPressed) {
                    ds.color = resources.getColor(R.color.colorWhite)
                } else {
                    ds.color = resources.getColor(R.color.colorBlue)
                }
            }
        }

        val ss = SpannableStringBuilder()
        ss.append("I have read and understand the  VetAssist privacy policy")
        // The span covers the last 25 characters: "VetAssist privacy policy" is 24 characters plus
        // one of the two spaces before it, so only that phrase is clickable.
        ss.setSpan(privacyPilicy, ss.length - 25, ss.length, 0)

        checkboxLabel.setText(ss, TextView.BufferType.SPANNABLE)
        // LinkMovementMethod routes taps on the label to the span's onClick; without it the span
        // would draw but not respond.
        checkboxLabel.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun setLoginLink(loginLabel: TextView) {
        val text = getString(R.string.register_label)
        // Span that opens LoginActivity, styled the same way as the privacy link.
        val login = object : ClickableSpan() {
            override fun onClick(textView: View) {
                val intent = Intent(requireContext(), LoginActivity::class.java)
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.typeface = ResourcesCompat.getFont(requireContext(),R.font.open_sans_bold)


                if (loginLabel.isPressed) {
                    ds.color = resources.getColor(R.color.colorWhite)
                } else {
                    ds.color = resources.getColor(R.color.colorBlue)
                }
            }
        }

        val ss = SpannableStringBuilder()
        ss.append(text)
        // The clickable part is the last 7 characters of the register_label string, whatever they
        // are; the string must have at least 7 characters or setSpan throws.
        ss.setSpan(login, ss.length - 7, ss.length, 0)

        loginLabel.setText(ss, TextView.BufferType.SPANNABLE)
        loginLabel.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun selectedState(state: String) {
        // Writes the dialog's choice into the state field, which the register button later
        // compares with "Select Your State".
        requireView().findViewById<EditText>(R.id.stateEditText).setValue(state)
    }

    override fun selectedAffiliation(affiliation: String) {
        requireView().findViewById<EditText>(R.id.affilationEditText).setValue(affiliation)

        // Exact match only; any other affiliation, including a later change away from this one,
        // clears the flag and shows the six fields again.
        if (affiliation == "VetAssist Employee") {
            isVetAssistEmployee = true
            // GONE removes the fields from the layout but keeps any text they hold; that text is
            // neither checked nor sent while the flag is true.
            requireView().findViewById<EditText>(R.id.addressEditText).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.stateEditText).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.zipcodeExitText).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.cityEditText).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.companyEditText).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.branchLocationEditText).visibility = View.GONE
        } else {
            isVetAssistEmployee = false
            requireView().findViewById<EditText>(R.id.addressEditText).visibility = View.VISIBLE
            requireView().findViewById<EditText>(R.id.stateEditText).visibility = View.VISIBLE
            requireView().findViewById<EditText>(R.id.zipcodeExitText).visibility = View.VISIBLE
            requireView().findViewById<EditText>(R.id.cityEditText).visibility = View.VISIBLE
            requireView().findViewById<EditText>(R.id.companyEditText).visibility = View.VISIBLE
            requireView().findViewById<EditText>(R.id.branchLocationEditText).visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the reference stops the ViewModel, which can outlive this fragment across
        // configuration changes, from calling into a destroyed fragment.
        viewModel.navigator = null
    }

    /**
     * Called by the ViewModel through the navigator reference; like the progress observer, it
     * requires a RegisterActivity host.
     */
    override fun navigationToMainView() {
        (activity as RegisterActivity).navigationToMain()
    }
}
