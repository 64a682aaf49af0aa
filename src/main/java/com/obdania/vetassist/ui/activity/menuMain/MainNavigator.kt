/*
 * Callback that sends the screen back to the main view after the user signs out.
 */
package com.obdania.vetassist.ui.activity.menuMain

interface MainNavigator {
    fun navigationToMainView()
}
