/*
 * Sends login requests through AccountManager on the io scheduler and handles results on the main
 * thread. It reports progress and errors to the screen through LiveData. On success it saves the
 * user into the preference repository, then asks the navigator to open the main view.
 */
package com.obdania.vetassist.ui.activity.login

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.obdania.vetassist.base.BaseViewModel
import com.obdania.vetassist.data.AccountManager
import com.obdania.vetassist.data.remote.model.LoginReq
import com.obdania.vetassist.session.SharePreferenceRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class LoginViewModel : BaseViewModel() {

    @Inject
    lateinit var prefernce: SharePreferenceRepository
    @Inject
    lateinit var accountManager: AccountManager
    val errorMessage = MutableLiveData<String>()
    val username = MutableLiveData<String>()
    var progressBarVisibility = MutableLiveData<Boolean>()
    var navigator: LoginNavigator? = null

    init {
        // Emits the stored email; the activity uses it for prefill only when it is non-empty.
        username.postValue(prefernce.getEmail())
    }

    fun login(login: LoginReq, isSaveEmail: Boolean) {
        disposables.add(
            accountManager.login(login).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe {
                progressBarVisibility.postValue(true)
            }.doOnTerminate {
                progressBarVisibility.postValue(false)
            }.subscribeOn(Schedulers.io()).subscribe({
                // The whole user object is stored as JSON, alongside its id and first name saved
                // separately.
                val user = Gson().toJson(it)
                prefernce.saveUser(user!!)
                prefernce.saveUserId(it.id)
                prefernce.saveFullName(it.firstName)
                // When remember-me is off, a previously saved email is removed, so the next launch
                // starts with an empty field.
                if (isSaveEmail) {
                    prefernce.saveEmail(login.username!!)
                } else if (prefernce.getEmail().isNotEmpty()) {
                    prefernce.removeUserEmail()
                }
                navigator?.navigationToMainView()
            }, {
                // The activity shows this message as a long toast.
                errorMessage.postValue(it.localizedMessage)
            })
        )
    }

}
