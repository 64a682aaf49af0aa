package com.obdania.vetassist.ui.eligibillityCheck

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

import com.obdania.vetassist.R

/**
 * One page of the eligibility check: shows its yes/no question. The answer buttons, counting and
 * verdict belong to EligibilityCheckListActivity.
 */
abstract class EligibilityQuestionFragment(@StringRes private val question: Int) : Fragment() {

    /**
     * Each subclass passes its question from a no-arg constructor, so the system can recreate the
     * page with it.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached here: the fragment manager adds the returned view to container.
        val view = inflater.inflate(R.layout.eligibility_question, container, false)
        view.findViewById<TextView>(R.id.question_text).setText(question)
        return view
    }
}
