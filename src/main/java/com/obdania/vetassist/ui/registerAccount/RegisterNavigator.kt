/*
 * Single callback for moving from registration to the main view.
 */
package com.obdania.vetassist.ui.registerAccount

interface RegisterNavigator {
    fun navigationToMainView()
}
