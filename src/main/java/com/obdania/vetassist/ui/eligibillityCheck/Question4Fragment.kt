/*
 * Page four of the eligibility check, showing the eligibility_question_4 string.
 */
package com.obdania.vetassist.ui.eligibillityCheck

import com.obdania.vetassist.R

class Question4Fragment : EligibilityQuestionFragment(R.string.eligibility_question_4) {

    companion object {
        fun newInstance() = Question4Fragment()
    }
}
