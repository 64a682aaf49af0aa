package com.obdania.vetassist.utils

import android.app.Activity
import android.widget.EditText
import androidx.viewpager.widget.ViewPager

/**
 * A plain function over the EditText getValue extension.
 */
fun getValue(editText: EditText): String = editText.getValue()

fun setValue(editText: EditText, value: String) = editText.setValue(value)

fun isValidEmail(email: String): Boolean = email.isValidEmail()

/**
 * Back in a paged questionnaire: closes the screen once it is complete or on question 1, else shows
 * the previous question (question n is page n - 1).
 */
fun navigationBackView(
    activity: Activity,
    isCompleteQuestion: Boolean,
    currentQuestionNumber: Int,
    viewPager: ViewPager
) {
    // On question 1 there is no earlier page, so Back leaves the screen.
    if (isCompleteQuestion || currentQuestionNumber == 1) {
        activity.finish()
    } else {
        // Example: on question 3, Back shows page 1, which is question 2.
        viewPager.currentItem = currentQuestionNumber - 2
    }
}
