/*
 * Exposes the stored user id from the injected preference repository, which must be injected
 * before getUserId is called.
 */
package com.obdania.vetassist.ui.referStart

import com.obdania.vetassist.base.BaseViewModel
import com.obdania.vetassist.session.SharePreferenceRepository
import javax.inject.Inject

class ReferStartViewModel : BaseViewModel() {

    @Inject
    lateinit var prefernce: SharePreferenceRepository

    fun getUserId(): Int {
        return prefernce.getUserId()
    }

}
