/*
 * Shows the final eligibility screen for one of three outcome strings. init inflates the layout,
 * then the caller passes the outcome to setFinalAnswerView. That method builds a sentence with the
 * outcome word styled in the middle, sets the tip and button texts, and sets a button listener
 * that opens MainViewActivity with a "view" extra. The three private builders differ only in their
 * strings and in the colour of that word.
 */
package com.obdania.vetassist.ui.customView.finalView

import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.obdania.vetassist.R
import com.obdania.vetassist.ui.activity.menuMain.MainViewActivity
import com.obdania.vetassist.ui.customView.menu.MenuPosition
import kotlinx.android.synthetic.main.thank_you_eligibility_checklist_view.view.*

class FinalAnswerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // Inflates with attachToRoot true so the synthetic properties tips_text, text_button and
    // message_view resolve to this view's children; every later method relies on this having run.
    init {
        LayoutInflater
            .from(context)
            .inflate(R.layout.thank_you_eligibility_checklist_view, this, true)
    }

    // Matches the exact, case-sensitive strings "may Be", "unsure" and "may NOT". Any other value
    // leaves the texts as the layout defines them and sets a listener whose when matches nothing.
    // Each call replaces the message and the listener.
    fun setFinalAnswerView(typeFinishView: String) {
        when (typeFinishView) {
            "may Be" -> {
                setTextMessageMayBe()
                tips_text.text = context.getString(R.string.please_complete)
                text_button.text = context.getString(R.string.referral_form)
            }
            "unsure" -> {
                setTextMessageUnsure()
                tips_text.text = context.getString(R.string.please_information_unsure)
                text_button.text = context.getString(R.string.referral_form)
            }
            "may NOT" -> {
                setTextMessageMayNot()
                tips_text.text = context.getString(R.string.however_please_complete)
                text_button.text = context.getString(R.string.contact_ss)
            }
        }

        // The listener captures typeFinishView, so the click target follows the outcome passed in.
        // The first two outcomes send 1, which equals MenuPosition.CHECK_ELIGIBILITY.ordinal, and
        // "may NOT" sends CONTACT_US.ordinal, which is 3.
        text_button.setOnClickListener {
            when (typeFinishView) {
                "may Be" -> {
                    val intent = Intent(context, MainViewActivity::class.java)
                    intent.putExtra("view", 1)
                    context.startActivity(intent)
                }
                "unsure" -> {
                    val intent = Intent(context, MainViewActivity::class.java)
                    intent.putExtra("view", 1)
                    context.startActivity(intent)
                }
                "may NOT" -> {
                    val intent = Intent(context, MainViewActivity::class.java)
                    intent.putExtra("view", MenuPosition.CONTACT_US.ordinal)
                    context.startActivity(intent)
                }
            }
        }

    }

    // Builds text1 + linkText + text2 with only linkText drawn in bold colorRed.
    private fun setTextMessageUnsure() {
        val text1 = context.getString(R.string.answer_part_one_un_sure)
        val linkText = context.getString(R.string.unsure)
        val text2 = context.getString(R.string.answer_part_two_un_sure)

        val ssb = SpannableStringBuilder()
        ssb.append(text1)
        ssb.append(linkText)
        // The span is set right after linkText is appended, so its range covers exactly that word.
        // With a 20-char text1 and a 6-char linkText it spans 20 to 26. text2 is appended
        // afterwards, outside that range.
        ssb.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                }

                // super applies ClickableSpan's default link colour and underline first; the lines
                // below then replace the typeface and colour and turn the underline off.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.typeface = ResourcesCompat.getFont(context, R.font.open_sans_bold)
                    ds.color = ContextCompat.getColor(context, R.color.colorRed)
                    ds.isUnderlineText = false
                }
            },
            ssb.length - linkText.length,
            ssb.length,
            0
        )
        ssb.append(text2)
        message_view.setText(ssb, TextView.BufferType.SPANNABLE)

        // LinkMovementMethod routes touches on the span to its onClick.
        message_view.movementMethod = LinkMovementMethod.getInstance()
    }

    // Same steps as setTextMessageUnsure, but the middle word uses colorBlue and text1 comes from
    // answer_part_one.
    private fun setTextMessageMayBe() {
        val text1 = context.getString(R.string.answer_part_one)
        val linkText = context.getString(R.string.may_be)
        val text2 = context.getString(R.string.answer_part_two_may_be)

        val ssb = SpannableStringBuilder()
        ssb.append(text1)
        ssb.append(linkText)
        ssb.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.typeface = ResourcesCompat.getFont(context, R.font.open_sans_bold)
                    ds.color = ContextCompat.getColor(context, R.color.colorBlue)
                    ds.isUnderlineText = false
                }
            },
            ssb.length - linkText.length,
            ssb.length,
            0
        )
        ssb.append(text2)
        message_view.setText(ssb, TextView.BufferType.SPANNABLE)

        message_view.movementMethod = LinkMovementMethod.getInstance()
    }

    // Shares answer_part_one with setTextMessageMayBe but draws the middle word in colorRed and
    // closes with answer_part_two.
    private fun setTextMessageMayNot() {
        val text1 = context.getString(R.string.answer_part_one)
        val linkText = context.getString(R.string.may_not)
        val text2 = context.getString(R.string.answer_part_two)

        val ssb = SpannableStringBuilder()
        ssb.append(text1)
        ssb.append(linkText)
        ssb.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.typeface = ResourcesCompat.getFont(context, R.font.open_sans_bold)
                    ds.color = ContextCompat.getColor(context, R.color.colorRed)
                    ds.isUnderlineText = false
                }
            },
            ssb.length - linkText.length,
            ssb.length,
            0
        )
        ssb.append(text2)
        message_view.setText(ssb, TextView.BufferType.SPANNABLE)

        message_view.movementMethod = LinkMovementMethod.getInstance()
    }
}
