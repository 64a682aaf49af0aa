/*
 * Referral step that collects the next of kin's name. On the yes button it reads the first and
 * last name fields, joins them into a single kinFullName on the host ReferAVeteranActivity's
 * requestForm, and then asks the activity to advance with onClickNext.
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

class Question2AFragment : Fragment() {

    companion object{

        fun newInstance(): Question2AFragment {
            return Question2AFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.refer_5, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.yes).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {

                    // The two parts are joined with one space, so "Ann" and "Lee" become "Ann
                    // Lee". An empty part still leaves the space in place.
                    val firstName = requireView().findViewById<EditText>(R.id.firstNameKin).getValue()
                    val lastName = requireView().findViewById<EditText>(R.id.lastNameKin).getValue()

                    (activity as ReferAVeteranActivity).requestForm.kinFullName = ("$firstName $lastName")

                    (activity as ReferAVeteranActivity).onClickNext(v)
                }
            }
        )
    }
}
