package com.obdania.vetassist

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** The texts of the shown TextViews (and Buttons, EditTexts) under v, in drawing order. */
fun shownTexts(v: View): List<String> = when {
    !v.isShown -> emptyList()
    v is ViewGroup -> (0 until v.childCount).flatMap { shownTexts(v.getChildAt(it)) }
    v is TextView && v.text.isNotEmpty() -> listOf(v.text.toString())
    else -> emptyList()
}
