/*
 * Sends a reset request through AccountManager on an io thread and reports the outcome through
 * LiveData that ResetPasswordActivity observes: progress turns true on subscribe and false on
 * success or error, then either a fixed success text or the error's message is posted.
 */
package com.obdania.vetassist.ui.activity.resetPassword

import androidx.lifecycle.MutableLiveData

import com.obdania.vetassist.base.BaseViewModel
import com.obdania.vetassist.data.AccountManager
import com.obdania.vetassist.data.remote.model.ResetPasswordReq

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class ResetPasswordViewModel: BaseViewModel() {

    /**
     * This field is injected, so it must be set before resetPassword runs or the lateinit access
     * throws.
     */
    @Inject
    lateinit var accountManager: AccountManager
    var message = MutableLiveData<String>()
    val errorMessage = MutableLiveData<String>()
    var progressBarVisibility = MutableLiveData<Boolean>()

    fun resetPassword(userName: String) {
        disposables.add(
            accountManager.resetPassword(ResetPasswordReq(userName))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // postValue delivers the update to observers whichever thread runs this
                    // callback.
                    progressBarVisibility.postValue(true)
                }
                .doOnTerminate {
                    progressBarVisibility.postValue(false)
                }
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        message.postValue("Reset Password link has been sent to your email")
                    },
                    { error ->
                        errorMessage.postValue(error.localizedMessage)

                    })
        )
    }
}
