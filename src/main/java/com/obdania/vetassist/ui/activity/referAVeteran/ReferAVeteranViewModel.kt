/*
 * Sends a referral. It first copies the signed-in user's details, parsed from JSON in the
 * preference store, into the request. It then submits the request through AccountManager and
 * reports progress, success and errors as LiveData. The injected fields must be set before getUser
 * or submitRefer runs, because lateinit access before injection throws
 * UninitializedPropertyAccessException. The subscription is added to the inherited disposables.
 */
package com.obdania.vetassist.ui.activity.referAVeteran

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.obdania.vetassist.base.BaseViewModel
import com.obdania.vetassist.data.AccountManager
import com.obdania.vetassist.data.remote.model.LoginResp
import com.obdania.vetassist.data.remote.model.SubmitEntryReq
import com.obdania.vetassist.data.remote.model.SubmitEntryResp
import com.obdania.vetassist.session.SharePreferenceRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.lang.reflect.Type

import javax.inject.Inject

class ReferAVeteranViewModel : BaseViewModel() {

    @Inject
    lateinit var accountManager: AccountManager

    @Inject
    lateinit var prefernce: SharePreferenceRepository

    /**
     * These values are posted from the Rx callbacks with postValue, which may be called from any
     * thread.
     */
    val errorMessage: MutableLiveData<String?> = MutableLiveData()
    val successMessage: MutableLiveData<String?> = MutableLiveData()
    var progressBarVisibility: MutableLiveData<Boolean> = MutableLiveData()
    var isEnableButton: MutableLiveData<Boolean> = MutableLiveData()

    fun getUser() : String {
        return prefernce.getUser()
    }

    /**
     * If the stored user is empty or is not valid JSON, loginResp stays null and every user field
     * is set to null. The status is still set and the request is still sent.
     */
    fun submitRefer(submitEntryReq: SubmitEntryReq) {
        var loginResp: LoginResp? = null
        val user: String = prefernce.getUser()
        if (user.isNotEmpty()){
            val type: Type = object : TypeToken<LoginResp>() {}.type
            try {
                loginResp = Gson().fromJson(user, type)
            }catch (e: JsonSyntaxException) {
                e.printStackTrace()
            }
        }
        // The caller's request object is changed in place, so it keeps these values after the
        // call.
        submitEntryReq.status = "active"
        submitEntryReq.userId = loginResp?.id
        submitEntryReq.appUserFirstName = loginResp?.firstName
        submitEntryReq.appAffilation = loginResp?.affiliation
        submitEntryReq.appUserLastName = loginResp?.lastName
        submitEntryReq.appUserPhone = loginResp?.phoneNumber
        submitEntryReq.appUserState = loginResp?.state
        submitEntryReq.appUserEmail = loginResp?.email
        submitEntryReq.appUserCompany = loginResp?.company
        submitEntryReq.appUserBranch = loginResp?.branch
        submitEntryReq.appUserAddress = loginResp?.address1
        submitEntryReq.appUserAddress2 = loginResp?.address1
        submitEntryReq.appUserCity = loginResp?.city
        submitEntryReq.appUserZip = loginResp?.zip

        // Because subscribeOn(io) sits after doOnSubscribe, the work starts on an IO thread, and
        // results come back on the main thread through observeOn. The progress flag is set true on
        // subscribe and false after either success or error.
        disposables.add(accountManager.submitEntry(submitEntryReq)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { progressBarVisibility.postValue(true) }
            .doOnTerminate { progressBarVisibility.postValue(false) }
            .subscribeOn(Schedulers.io())
            .subscribe(
                { resp: SubmitEntryResp? ->
                    successMessage.postValue("Thank you for your referral! We will contact the person you indicated shortly.")
                    // removeContact is called only on success, so after an error it is not called.
                    prefernce.removeContact()
                },
                { throwable: Throwable ->  errorMessage.postValue(throwable.localizedMessage) }
            )
        )
    }


}
