/*
 * Holds one main-menu entry: an id plus icon and text resource ids.
 */
package com.obdania.vetassist.ui.activity.menuMain.menuMainAdpter

data class MenuItem(
    val id: Int,
    val menuIcon: Int,
    val menuText: Int
)
