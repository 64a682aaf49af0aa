/*
 * Page one of the eligibility check, showing the eligibility_question_1 string.
 */
package com.obdania.vetassist.ui.eligibillityCheck

import com.obdania.vetassist.R

class Question1Fragment : EligibilityQuestionFragment(R.string.eligibility_question_1) {

    companion object {
        fun newInstance() = Question1Fragment()
    }
}
