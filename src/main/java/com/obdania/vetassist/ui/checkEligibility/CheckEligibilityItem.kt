package com.obdania.vetassist.ui.checkEligibility

/**
 * When message is null, the adapter leaves the title view as it was.
 */
data class CheckEligibilityItem(
    val id: Int,
    val header: String,
    val message: String?,
    val cost: String
)
