/*
 * Marks the support row; it carries no data, only the type SUPPORT_US.
 */
package com.obdania.vetassist.ui.activity.menuMain.providerPortalMenu

class SupportUsItem : ProviderMenu() {

    override val type: Int
        get() = SUPPORT_US
}
