package com.obdania.vetassist.ui.customView.menu

/**
 * Names menu screens; FinalAnswerView sends CONTACT_US.ordinal, 3, as its "view" extra.
 */
enum class MenuPosition {
    HOME,
    CHECK_ELIGIBILITY,
    ABOUT_VHC,
    CONTACT_US
}
