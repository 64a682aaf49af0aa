package com.obdania.vetassist.ui.checkEligibility

/**
 * When message is null, the adapter hides the title view.
 */
data class CheckEligibilityItem(
    val id: Int,
    val header: String,
    val message: String?,
    val cost: String
)
