/*
 * Page two of the eligibility check, showing the eligibility_question_2 string.
 */
package com.obdania.vetassist.ui.eligibillityCheck

import com.obdania.vetassist.R

class Question2Fragment : EligibilityQuestionFragment(R.string.eligibility_question_2) {

    companion object {
        fun newInstance() = Question2Fragment()
    }
}
