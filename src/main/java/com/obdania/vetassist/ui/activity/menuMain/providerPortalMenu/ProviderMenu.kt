/*
 * Base for provider-menu entries; type selects the row layout, either ITEM_MENU or SUPPORT_US.
 */
package com.obdania.vetassist.ui.activity.menuMain.providerPortalMenu

abstract class ProviderMenu {
    companion object {
        const val ITEM_MENU = 0
        const val SUPPORT_US = 1
    }

    abstract val type: Int
}
