/*
 * Callback letting the login view model open the main view after login.
 */
package com.obdania.vetassist.ui.activity.login

interface LoginNavigator {
    fun navigationToMainView()
}
