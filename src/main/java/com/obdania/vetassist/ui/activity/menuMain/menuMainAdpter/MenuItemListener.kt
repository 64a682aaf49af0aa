/*
 * Receives the position of a tapped main-menu row from the adapter.
 */
package com.obdania.vetassist.ui.activity.menuMain.menuMainAdpter

interface MenuItemListener {
    fun clickPositionMenu(position : Int)
}
