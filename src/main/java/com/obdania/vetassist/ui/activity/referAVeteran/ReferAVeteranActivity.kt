/*
 * Runs a six-step referral form, showing one question fragment at a time in the contentQuestions
 * container and keeping the title and page-dot indicator in step. The `question` counter is the
 * shared state. Next increments it, while the toolbar back and system back both decrement it, and
 * each change ends in showQuestion. Stepping back from question 1 takes the counter to 0 and
 * closes the activity. The public show methods toggle the progress bar and open the user and
 * thank-you dialogs.
 */
package com.obdania.vetassist.ui.activity.referAVeteran

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider

import com.obdania.vetassist.R
import com.obdania.vetassist.data.remote.model.SubmitEntryReq
import com.obdania.vetassist.ui.base.BaseActivity
import com.obdania.vetassist.ui.customView.page.PageDotView
import com.obdania.vetassist.ui.customView.toolbarView.ToolbarView
import com.obdania.vetassist.ui.customView.toolbarView.ToolbarViewInteraction
import com.obdania.vetassist.ui.dialog.RavThankYouDialogFragment
import com.obdania.vetassist.ui.dialog.UserDialog.UserDialogFragment
import com.obdania.vetassist.ui.refer.Question1AFragment
import com.obdania.vetassist.ui.refer.Question2AFragment
import com.obdania.vetassist.ui.refer.Question3AFragment
import com.obdania.vetassist.ui.refer.question4.Question4AFragment
import com.obdania.vetassist.ui.refer.question5.Question5AFragment
import com.obdania.vetassist.ui.refer.question6.Question6AFragment

class ReferAVeteranActivity : BaseActivity(), ToolbarViewInteraction {
    private lateinit var viewModel: ReferAVeteranViewModel
    /**
     * One form object is created with the activity and kept, public and mutable, for as long as
     * this activity instance lives.
     */
    var requestForm: SubmitEntryReq = SubmitEntryReq()
    /**
     * This is the 1-based current step, shown in the range 1..6. It briefly reaches 7 inside
     * showNextStep and 0 on the way out in the back handlers.
     */
    var question = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refer_a_veteran)
        viewModel = ViewModelProvider(this).get(ReferAVeteranViewModel::class.java)
        findViewById<ToolbarView>(R.id.toolbar).setToolbarViewInteraction(this)
        findViewById<TextView>(R.id.title_question).text = String.format(resources.getString(R.string.question_refer,question))
        showQuestion(question)
        findViewById<PageDotView>(R.id.pageDotViewRefer).showCurrentPage(question)
    }

    /**
     * The replace removes whatever fragment is in the container, so only one question is attached
     * at a time. Each call builds a fresh fragment through newInstance, so state kept only in the
     * old fragment instance is not carried over. Numbers outside 1..6 fall back to question 1.
     */
    private fun showQuestion(number: Int) {
        findViewById<TextView>(R.id.title_question).text = String.format(resources.getString(R.string.question_refer,question))
        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        when (number) {
            1 -> {
                fragmentTransaction.replace(R.id.contentQuestions,Question1AFragment.newInstance())
                fragmentTransaction.commit()
            }
            2 -> {
                fragmentTransaction.replace(R.id.contentQuestions,Question2AFragment.newInstance())
                fragmentTransaction.commit()
            }
            3 -> {
                fragmentTransaction.replace(R.id.contentQuestions,Question3AFragment.newInstance())
                fragmentTransaction.commit()
            }
            4 -> {
                fragmentTransaction.replace(R.id.contentQuestions,Question4AFragment.newInstance())
                fragmentTransaction.commit()
            }
            5 -> {
                fragmentTransaction.replace(R.id.contentQuestions,Question5AFragment.newInstance())
                fragmentTransaction.commit()
            }
            6 -> {
                fragmentTransaction.replace(R.id.contentQuestions,Question6AFragment.newInstance())
                fragmentTransaction.commit()
            }
            else -> {
                fragmentTransaction.replace(R.id.contentQuestions,Question1AFragment.newInstance())
                fragmentTransaction.commit()
            }
        }
        // The dot indicator takes the same 1-based number that chose the fragment.
        findViewById<PageDotView>(R.id.pageDotViewRefer).showCurrentPage(number)
    }

    /**
     * The public View parameter is the shape Android needs for a handler named in a layout onClick
     * attribute.
     */
    fun onClickNext(view: View) {
        showNextStep(view)
    }

    private fun showNextStep(view: View?) {
        // For example, at step 6 the counter becomes 7, so no fragment is shown. It is then set
        // back to 6, so further Next presses do nothing.
        question++
        if (question <= 6) {
            showQuestion(question)
        }
        // Stay on the last question once past the end
        if (question == 7) {
            question = 6
        }
    }

    /**
     * This is the toolbar back action. From step 2 it drops to 1 and shows question 1. From step 1
     * it reaches 0 and finishes the activity.
     */
    override fun finishView() {
        question--
        if (question == 0) {
            finish()
        } else {
            showQuestion(question)
        }
    }

    /**
     * The counter is decremented before the check, so the default back behaviour, which closes the
     * screen, runs only from question 1.
     */
    override fun onBackPressed() {
        question--
        if (question == 0) {
            super.onBackPressed()
        } else {
            showQuestion(question)
        }
    }

    fun showUserDialogUser() {
        val dialog = UserDialogFragment.newInstance()
        dialog.show(this)
    }

    /**
     * GONE, rather than INVISIBLE, frees the bar's layout space while it is hidden.
     */
    fun showProgressBar(isVisibility: Boolean) {
        val progress = findViewById<ProgressBar>(R.id.progress_bar_refer)
        progress.visibility = if(isVisibility) View.VISIBLE else View.GONE
    }

    fun showRavThankYouDialog() {
        val dialog = RavThankYouDialogFragment.newInstance()
        dialog.show(this)
    }

}
