/*
 * Screen showing a plain one-row-per-question list, with a toolbar whose close action ends the
 * activity.
 */
package com.obdania.vetassist.ui.activity.FAQActivity

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView

import com.obdania.vetassist.R
import com.obdania.vetassist.ui.base.BaseActivity
import com.obdania.vetassist.ui.customView.toolbarView.ToolbarView
import com.obdania.vetassist.ui.customView.toolbarView.ToolbarViewInteraction
import com.obdania.vetassist.utils.ItemsHelper

/**
 * Lists the frequently asked questions of ItemsHelper.question().
 */
class FrequentlyAskedQuestionsActivity : BaseActivity(), ToolbarViewInteraction {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_frequently_asked_questions)
        // Registering this activity as the toolbar's listener lets the toolbar call finishView.
        findViewById<ToolbarView>(R.id.toolbar).setToolbarViewInteraction(this)
        // Only each question's text is shown, one per row, in the platform's single-line list item
        // layout.
        findViewById<ListView>(R.id.question_list).adapter = ArrayAdapter(
            this,
            android.R.layout.simple_list_item_1,
            ItemsHelper.question().map { it.question }
        )
    }

    override fun finishView() {
        finish()
    }
}
