/*
 * Loads the signed-in user, stored as a JSON string in preferences, and exposes it as LiveData for
 * the question 4A screen. It also writes the contact choice back to the same preference
 * repository.
 */
package com.obdania.vetassist.ui.refer.question4

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.obdania.vetassist.base.BaseViewModel
import com.obdania.vetassist.model.User
import com.obdania.vetassist.session.SharePreferenceRepository

import javax.inject.Inject

class Question4AViewModel : BaseViewModel() {
    @Inject
    lateinit var prefernce: SharePreferenceRepository
    /**
     * The user is posted from init, so an observer attached later still receives the last value.
     */
    val userData = MutableLiveData<User>()

    init {
        getUser()
    }

    /**
     * A true value means "contact the senior", and false means next of kin.
     */
    fun saveContactSenior(isContactSenior: Boolean) {
        prefernce.saveContact(isContactSenior)
    }

    private fun getUser() {
        var user: User? = null
        val userData = prefernce.getUser()
        // An empty stored string posts nothing. Malformed JSON is caught and posts null.
        if (userData!!.length > 0) {
            val userType = object : TypeToken<User?>() {}.type
            try {
                user = Gson().fromJson(userData, userType)
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
            }
            this.userData.postValue(user)
        }
    }
}
