/*
 * Callback through which the state pickers deliver the chosen state name.
 */
package com.obdania.vetassist.ui.dialog.selectStateDialog

interface StateListener {
    fun selectedState(state: String)
}
