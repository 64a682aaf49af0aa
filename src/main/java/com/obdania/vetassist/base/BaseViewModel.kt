/*
 * Gives every view model a CompositeDisposable that is cleared along with it, and injects the nine
 * listed subclasses from the app component during construction.
 */
package com.obdania.vetassist.base

import androidx.lifecycle.ViewModel
import com.obdania.vetassist.App
import com.obdania.vetassist.ui.activity.login.LoginViewModel
import com.obdania.vetassist.ui.activity.menuMain.MainViewModel
import com.obdania.vetassist.ui.activity.referAVeteran.ReferAVeteranViewModel
import com.obdania.vetassist.ui.activity.resetPassword.ResetPasswordViewModel
import com.obdania.vetassist.ui.refer.question4.Question4AViewModel
import com.obdania.vetassist.ui.refer.question5.Question5AViewModel
import com.obdania.vetassist.ui.refer.question6.Question6AViewModel
import com.obdania.vetassist.ui.referStart.ReferStartViewModel
import com.obdania.vetassist.ui.registerAccount.RegisterAccountViewModel
import io.reactivex.disposables.CompositeDisposable

/**
 * Injects the subclass here, before the subclass's own init runs, so its init may read the
 * injected fields. Subscriptions added to disposables end when the view model is cleared.
 */
open class BaseViewModel : ViewModel() {

    protected val disposables = CompositeDisposable()

    init {
        val component = App.appComponent
        // Each branch smart-casts this to a concrete type, so the component's matching inject
        // overload is chosen. A view model of any other type matches no branch and gets nothing
        // injected, with no error. A new injected view model needs a branch here and an inject
        // method on the component.
        when (this) {
            is LoginViewModel -> component.inject(this)
            is MainViewModel -> component.inject(this)
            is ResetPasswordViewModel -> component.inject(this)
            is RegisterAccountViewModel -> component.inject(this)
            is ReferAVeteranViewModel -> component.inject(this)
            is ReferStartViewModel -> component.inject(this)
            is Question4AViewModel -> component.inject(this)
            is Question5AViewModel -> component.inject(this)
            is Question6AViewModel -> component.inject(this)
        }
    }

    override fun onCleared() {
        // clear disposes every added subscription but leaves the container usable, unlike dispose.
        disposables.clear()
        super.onCleared()
    }
}
