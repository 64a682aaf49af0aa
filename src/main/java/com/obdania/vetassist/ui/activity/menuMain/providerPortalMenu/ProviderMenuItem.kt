/*
 * Plain provider-menu entry of type ITEM_MENU; its icon and text are resource ids.
 */
package com.obdania.vetassist.ui.activity.menuMain.providerPortalMenu

data class ProviderMenuItem(
    val id: Int,
    val menuIcon: Int,
    val menuText: Int
) : ProviderMenu() {
    override val type: Int
        get() = ITEM_MENU

}
