/*
 * Shows the start screen of the refer flow. Its start button sends the user into the referral flow
 * or to login, depending on whether a user id is stored. The view model is obtained in
 * onCreateView, so it exists before the click listener set in onViewCreated can fire.
 */
package com.obdania.vetassist.ui.referStart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.obdania.vetassist.R
import com.obdania.vetassist.ui.activity.menuMain.MainViewActivity
import com.obdania.vetassist.utils.TextFormat

class ReferStartFragment : Fragment() {

    companion object {
        fun newInstance() = ReferStartFragment()
    }

    private lateinit var viewModel: ReferStartViewModel

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.refer_start_fragment, container, false)
        viewModel = ViewModelProvider(this).get(ReferStartViewModel::class.java)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        TextFormat.formatVetAssistString(
                requireContext(),
                requireView().findViewById(R.id.vetassist_program)
        )

        requireView().findViewById<Button>(R.id.let_start_button).setOnClickListener {
            // A value of -1 means no stored user, and any other id counts as logged in. Both
            // branches cast the host to MainViewActivity, so this fragment has to be hosted by
            // that activity.
            if (viewModel.getUserId() != -1) {
                (activity as MainViewActivity).checkReferAVeteran()
            }else{
                (activity as MainViewActivity).navigationLoginActivity()
            }
        }
    }

}
