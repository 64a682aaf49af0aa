/*
 * Runs a six-question eligibility check: a pager shows one question page at a time, and the three
 * answer buttons store Yes, No or Not sure for the current question and then move to the next
 * page. Within this class, onPageSelected is what keeps the 1-based currentQuestionNumber, the
 * title and the page dots in step with the pager, and the click handlers rely on that number.
 * After the sixth answer, showFinalView hides the questions and turns the stored answers into one
 * verdict. Back press and the toolbar both pass the completion flag, the current number and the
 * pager to navigationBackView.
 */
package com.obdania.vetassist.ui.activity.eligibilityCheck

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.obdania.vetassist.R
import com.obdania.vetassist.ui.base.BaseActivity
import com.obdania.vetassist.ui.customView.finalView.FinalAnswerView
import com.obdania.vetassist.ui.customView.page.PageDotView
import com.obdania.vetassist.ui.customView.toolbarView.ToolbarView
import com.obdania.vetassist.ui.customView.toolbarView.ToolbarViewInteraction
import com.obdania.vetassist.utils.navigationBackView

class EligibilityCheckListActivity : BaseActivity(), ViewPager.OnPageChangeListener, ToolbarViewInteraction {

    private lateinit var adapter: EligibilityCheckPageAdapter
    /**
     * Set to true by showFinalView and passed to navigationBackView on every back action; nothing
     * in this class sets it back to false.
     */
    var isCompleteQuestion = false
    /**
     * 1-based question number, one ahead of the pager's 0-based position, e.g. position 2 is
     * question 3.
     */
    var currentQuestionNumber = 1
    /**
     * Maps question number to an answer code: 0 is Yes, 1 is No, 2 is Not sure. Answering the same
     * question again overwrites its entry, so each question counts at most once.
     */
    var questionsAnswerMap = HashMap<Int, Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_eligibility_checklist)
        findViewById<TextView>(R.id.title_question).text = String.format(getString(R.string.question_refer, currentQuestionNumber))
        val fragmentManager = supportFragmentManager
        adapter = EligibilityCheckPageAdapter(fragmentManager)
        findViewById<ViewPager>(R.id.eligibilityViewPager).adapter = adapter
        findViewById<ViewPager>(R.id.eligibilityViewPager).clipToPadding = false
        findViewById<ViewPager>(R.id.eligibilityViewPager).pageMargin = 12
        // With six pages, a limit of 6 keeps every created page attached rather than destroying it
        // as the user moves on.
        findViewById<ViewPager>(R.id.eligibilityViewPager).offscreenPageLimit = 6
        findViewById<ViewPager>(R.id.eligibilityViewPager).beginFakeDrag()
        findViewById<ViewPager>(R.id.eligibilityViewPager).addOnPageChangeListener(this)
        findViewById<ToolbarView>(R.id.toolbar_refer).setToolbarViewInteraction(this)
        findViewById<Button>(R.id.yes_button).setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                // Record the answer before paging, since paging updates currentQuestionNumber
                questionsAnswerMap.put(currentQuestionNumber, 0)
                // Question 6 is the last page, so its answer ends the check instead of paging.
                if (currentQuestionNumber == 6)
                    showFinalView()
                else {
                    // The 1-based number used as a 0-based index selects the next page, e.g. from
                    // question 2 (position 1) this moves to position 2, which is question 3.
                    findViewById<ViewPager>(R.id.eligibilityViewPager).setCurrentItem(currentQuestionNumber)
                }
            }

        })

        findViewById<Button>(R.id.no_button).setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                // Same flow as Yes, storing code 1.
                questionsAnswerMap.put(currentQuestionNumber, 1)
                if (currentQuestionNumber == 6)
                    showFinalView()
                else {
                    findViewById<ViewPager>(R.id.eligibilityViewPager).setCurrentItem(currentQuestionNumber)
                }
            }

        })

        findViewById<Button>(R.id.not_sure_button).setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                // Same flow as Yes, storing code 2.
                questionsAnswerMap.put(currentQuestionNumber, 2)
                if (currentQuestionNumber == 6)
                    showFinalView()
                else {
                    findViewById<ViewPager>(R.id.eligibilityViewPager).setCurrentItem(currentQuestionNumber)
                }
            }

        })
        findViewById<PageDotView>(R.id.pageDotView).showCurrentPage(currentQuestionNumber)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // Converts back to 1-based; the buttons read this value on their next click.
        currentQuestionNumber = position + 1
        findViewById<TextView>(R.id.title_question).text = String.format(getString(R.string.question_refer, currentQuestionNumber))
        findViewById<PageDotView>(R.id.pageDotView).showCurrentPage(currentQuestionNumber)
    }

    private fun showFinalView() {
        isCompleteQuestion = true
        var countNo = 0
        var countUnsure = 0
        var countYes = 0
        findViewById<TextView>(R.id.title_question).visibility = View.INVISIBLE
        findViewById<ViewPager>(R.id.eligibilityViewPager).visibility = View.INVISIBLE
        findViewById<FinalAnswerView>(R.id.finalAnswerView).visibility = View.VISIBLE
        // GONE takes the answer buttons out of the layout, so no more answers can be recorded
        // through them.
        findViewById<ConstraintLayout>(R.id.container_button).visibility = View.GONE
        for ((key, value) in questionsAnswerMap) {
            when (value) {
                0 -> {
                    countYes++ // Yes
                }
                1 -> {
                    countNo++ // No
                }
                2 -> {
                    countUnsure++ // Unsure
                }
            }
        }
        // Priority order: any No gives "may NOT" even if some answers are Not sure; otherwise any
        // Not sure gives "unsure"; only six Yes answers give "may Be". For example, Yes, Yes, Not
        // sure, No, Yes, Yes has one No, so the result is "may NOT". If none of these holds,
        // setFinalAnswerView is not called.
        if (countNo >= 1) {
            findViewById<FinalAnswerView>(R.id.finalAnswerView).setFinalAnswerView("may NOT")
        } else if (countUnsure >= 1) {
            findViewById<FinalAnswerView>(R.id.finalAnswerView).setFinalAnswerView("unsure")
        } else if (countYes == 6) {
            findViewById<FinalAnswerView>(R.id.finalAnswerView).setFinalAnswerView("may Be")
        }
    }

    override fun onBackPressed() {
        navigationBackView(this, isCompleteQuestion, currentQuestionNumber, findViewById<ViewPager>(R.id.eligibilityViewPager))
    }

    /**
     * The toolbar callback takes the same back path as the system back press.
     */
    override fun finishView() {
        navigationBackView(this, isCompleteQuestion, currentQuestionNumber, findViewById<ViewPager>(R.id.eligibilityViewPager))
    }

}
