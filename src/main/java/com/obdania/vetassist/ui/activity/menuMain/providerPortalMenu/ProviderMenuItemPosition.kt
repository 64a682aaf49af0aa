/*
 * Declares three named provider-menu positions, with ordinals 0 to 2.
 */
package com.obdania.vetassist.ui.activity.menuMain.providerPortalMenu

enum class ProviderMenuItemPosition {
    DASHBOARD,
    REFERRALS,
    SUBMIT_A_REFERRAL
}
