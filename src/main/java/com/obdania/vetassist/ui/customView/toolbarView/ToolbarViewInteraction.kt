/*
 * Callback through which the toolbar asks its host to close.
 */
package com.obdania.vetassist.ui.customView.toolbarView

interface ToolbarViewInteraction {

    fun finishView()
}
