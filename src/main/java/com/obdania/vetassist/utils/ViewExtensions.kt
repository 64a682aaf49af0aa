package com.obdania.vetassist.utils

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

// getValue(EditText), value (EditTextValue.kt) and the functions in Utils.kt compile to the same JVM
// names, hence three files.

fun EditText.getValue(): String = text.toString()

fun TextView.setValue(value: String) {
    text = value
}

/**
 * False for an empty string; callers rely on that.
 */
fun String.isValidEmail(): Boolean = isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()

fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
    setOnClickListener(SafeClickListener { onSafeClick(it) })
}

/**
 * Runs action when a touch is released over the right compound drawable, and consumes that touch;
 * other touches go on to the field.
 */
@SuppressLint("ClickableViewAccessibility")
fun EditText.setDrawableRightTouch(action: () -> Unit) {
    // Only a release is consumed; the press before it has already reached the field.
    setOnTouchListener { _, event ->
        val right = compoundDrawables[2]
        // Index 2 is the right drawable. The hit zone is the drawable's width inside the right
        // padding: with width 300, paddingRight 16 and a 24-pixel drawable, any x from 260 counts.
        if (event.action == MotionEvent.ACTION_UP && right != null &&
            event.x >= width - paddingRight - right.bounds.width()
        ) {
            action()
            // Returning true keeps this release from the field's own touch handling.
            true
        } else {
            false
        }
    }
}

/**
 * Calls onSearch with the field's text after each change.
 */
fun EditText.searchClient(onSearch: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // A null Editable would reach onSearch as the text "null".
            onSearch(s.toString())
        }
    })
}
