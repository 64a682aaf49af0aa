/*
 * Reports whether the senior is the contact person by reading that flag from the injected
 * preference repository.
 */
package com.obdania.vetassist.ui.refer.question5

import com.obdania.vetassist.base.BaseViewModel
import com.obdania.vetassist.session.SharePreferenceRepository
import javax.inject.Inject

class Question5AViewModel : BaseViewModel() {

    @Inject
    lateinit var prefernce: SharePreferenceRepository

    fun isContactSenior(): Boolean{
        return prefernce.getContactPerson()
    }
}
