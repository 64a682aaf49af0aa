/*
 * Page three of the eligibility check, showing the eligibility_question_3 string.
 */
package com.obdania.vetassist.ui.eligibillityCheck

import com.obdania.vetassist.R

class Question3Fragment : EligibilityQuestionFragment(R.string.eligibility_question_3) {

    companion object {
        fun newInstance() = Question3Fragment()
    }
}
