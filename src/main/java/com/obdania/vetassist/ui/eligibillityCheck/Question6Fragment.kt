/*
 * Page six of the eligibility check, showing the eligibility_question_6 string.
 */
package com.obdania.vetassist.ui.eligibillityCheck

import com.obdania.vetassist.R

class Question6Fragment : EligibilityQuestionFragment(R.string.eligibility_question_6) {

    companion object {
        fun newInstance() = Question6Fragment()
    }
}
