/*
 * Lists the main drawer menu entries, whose ordinals serve as list positions.
 */
package com.obdania.vetassist.ui.activity.menuMain

enum class MainMenuPosition {
    HOME,
    CHECK_ELIGIBILITY,
    PROVIDER_PORTAL,
    ABOUT_VHC,
    CONTACT_US
}
