/*
 * Holds the user's full name for the main screen and signs the user out by clearing stored user
 * data, then calling the navigator. The activity has to set navigator for sign-out to lead
 * anywhere; if it is null the data is still cleared.
 */
package com.obdania.vetassist.ui.activity.menuMain

import androidx.lifecycle.MutableLiveData

import com.obdania.vetassist.base.BaseViewModel
import com.obdania.vetassist.session.SharePreferenceRepository

import javax.inject.Inject

class MainViewModel : BaseViewModel() {
        @Inject
        lateinit var  prefernce: SharePreferenceRepository

        val username = MutableLiveData<String>()

        init {
            username.postValue(prefernce.getFullName())
        }

        var navigator: MainNavigator? = null

        fun clearDataUser () {
            prefernce.removeUserData()
            navigator?.navigationToMainView()
        }
}
