/*
 * Referral step that collects the senior's first and last name. On the yes button, both fields are
 * read with getValue and written into the host ReferAVeteranActivity's requestForm, and then the
 * activity moves on with onClickNext. No check is made here, so empty names are stored as they
 * are.
 */
package com.obdania.vetassist.ui.refer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.obdania.vetassist.R
import com.obdania.vetassist.ui.activity.referAVeteran.ReferAVeteranActivity
import com.obdania.vetassist.utils.getValue

class Question1AFragment: Fragment() {

    companion object{
        fun newInstance(): Question1AFragment {
            return Question1AFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.refer_1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        requireView().findViewById<Button>(R.id.yes).setOnClickListener(
            object: View.OnClickListener {
                // The form fields are written before onClickNext so that later steps already see
                // them. Each cast assumes the host is ReferAVeteranActivity and throws otherwise.
                override fun onClick(v: View) {

                    (activity as ReferAVeteranActivity).requestForm.seniorFirstName = (requireView()
                        .findViewById<EditText>(R.id.firstNameText).getValue())
                    (activity as ReferAVeteranActivity).requestForm.seniorLastName = (requireView().findViewById<EditText>(R.id.lastNameText).getValue())

                    (activity as ReferAVeteranActivity).onClickNext(v)
                }
            }
        )
    }
}
