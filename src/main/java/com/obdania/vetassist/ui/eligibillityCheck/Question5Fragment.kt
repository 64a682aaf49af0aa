/*
 * Page five of the eligibility check, showing the eligibility_question_5 string.
 */
package com.obdania.vetassist.ui.eligibillityCheck

import com.obdania.vetassist.R

class Question5Fragment : EligibilityQuestionFragment(R.string.eligibility_question_5) {

    companion object {
        fun newInstance() = Question5Fragment()
    }
}
