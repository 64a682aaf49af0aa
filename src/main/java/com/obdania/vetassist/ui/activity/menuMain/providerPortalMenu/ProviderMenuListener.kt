/*
 * Receives provider-menu taps: the entry position, plus FAQ and contact-us requests.
 */
package com.obdania.vetassist.ui.activity.menuMain.providerPortalMenu

interface ProviderMenuListener {
    fun clickPositionProviderMenu(position : Int)
    fun showFQA()
    fun showContactUs()
}
