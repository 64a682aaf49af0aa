/*
 * Registers an account, then signs straight in with the same email and password, stores the
 * returned user in preferences and asks the navigator to open the main view. Each request runs on
 * the io scheduler, delivers its result on the main thread and is added to disposables.
 * progressBarVisibility and errorMessage pass progress and failures to the observing UI.
 */
package com.obdania.vetassist.ui.registerAccount

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.obdania.vetassist.base.BaseViewModel
import com.obdania.vetassist.data.AccountManager
import com.obdania.vetassist.data.remote.model.LoginReq
import com.obdania.vetassist.data.remote.model.RegisterReq
import com.obdania.vetassist.session.SharePreferenceRepository
import com.obdania.vetassist.ui.activity.login.LoginNavigator

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class RegisterAccountViewModel : BaseViewModel() {

    /**
     * Optional; when it is null, a successful login still saves the user but no navigation
     * happens.
     */
    var navigator: LoginNavigator? = null

    @Inject
    lateinit var accountManager: AccountManager

    @Inject
    lateinit var prefernce: SharePreferenceRepository

    val errorMessage = MutableLiveData<String>()

    var progressBarVisibility = MutableLiveData<Boolean>()

    fun registerAccount(registerReq: RegisterReq) {

        // Email and password are read here so the follow-up login can reuse them after
        // registration succeeds.
        val email = registerReq.email
        val password = registerReq.password

        // doOnSubscribe runs on the io thread that subscribeOn picks, so postValue is used; the
        // hide posted by doOnTerminate comes before the success callback, and loginAccount then
        // shows the bar again.
        disposables.add(
                accountManager.register(registerReq)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { progressBarVisibility.postValue(true) }
                        .doOnTerminate { progressBarVisibility.postValue(false) }
                        .subscribeOn(Schedulers.io())
                        .subscribe({ resp ->
                            val login = LoginReq(email, password)
                            loginAccount(login)
                        }, { throwable ->
                            errorMessage.postValue(throwable.localizedMessage)
                        })
        )
    }

    private fun loginAccount(login: LoginReq) {
        disposables.add(
                accountManager.login(login)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { progressBarVisibility.postValue(true) }
                        .doOnTerminate { progressBarVisibility.postValue(false) }
                        .subscribeOn(Schedulers.io())
                        .subscribe({ resp ->
                            val user = Gson().toJson(resp)
                            // The whole response is stored as JSON, and its id and first name are
                            // also saved on their own; firstName is what gets stored as the full
                            // name.
                            prefernce.saveUser(user)
                            prefernce.saveUserId(resp.id)
                            prefernce.saveFullName(resp.firstName)
                            navigator?.navigationToMainView()
                        }, { throwable ->
                            errorMessage.postValue(throwable.localizedMessage)
                        })
        )
    }

}
