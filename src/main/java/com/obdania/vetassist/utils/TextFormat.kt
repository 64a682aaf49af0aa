/*
 * Fills a given TextView with three string resources joined into one line: the first drawn in
 * colorRed, the second in colorBlue, neither underlined, and the third in the view's default
 * style.
 */
package com.obdania.vetassist.utils

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.obdania.vetassist.R

object TextFormat {
    fun formatVetAssistString(context: Context, vetAssistText: TextView) {
        val vet = context.getString(R.string.vet)
        val assist = context.getString(R.string.assist)
        val program = context.getString(R.string.program)
        val builder = SpannableStringBuilder()
        builder.append(vet)
        // Each span is set right after its text is appended, from the old length to the new one:
        // if the first string has 3 characters the span covers 0 to 3, and a 6-character second
        // string then covers 3 to 9.
        builder.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(context, R.color.colorRed)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {

            }

        }, builder.length - vet.length, builder.length, 0)
        builder.append(assist)
        builder.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(context, R.color.colorBlue)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {

            }

        }, builder.length - assist.length, builder.length, 0)
        builder.append(program)
        vetAssistText.setText(builder, TextView.BufferType.SPANNABLE)
        // LinkMovementMethod sends touches on the TextView to its ClickableSpan objects.
        vetAssistText.movementMethod = LinkMovementMethod.getInstance()
    }
}
