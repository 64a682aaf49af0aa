package com.obdania.vetassist.ui.activity.FAQActivity

/**
 * One frequently asked question; id runs in display order.
 */
data class Question(val id: Int, val question: String)
