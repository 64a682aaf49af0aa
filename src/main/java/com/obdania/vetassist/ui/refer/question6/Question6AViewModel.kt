/*
 * Fills a referral request with the signed-in user's details and sends it, reporting progress,
 * success and failure through LiveData that a screen observes. The user is stored as a JSON string
 * in the preference repository and is parsed into LoginResp. Each appUser field on the request is
 * copied from that object before the submit call is subscribed. Both injected fields must be set
 * before either method runs.
 */
package com.obdania.vetassist.ui.refer.question6

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.obdania.vetassist.base.BaseViewModel
import com.obdania.vetassist.data.AccountManager
import com.obdania.vetassist.data.remote.model.LoginResp
import com.obdania.vetassist.data.remote.model.SubmitEntryReq
import com.obdania.vetassist.session.SharePreferenceRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class Question6AViewModel : BaseViewModel() {
    @Inject
    lateinit var accountManager: AccountManager

    @Inject
    lateinit var prefernce: SharePreferenceRepository
    val errorMessage = MutableLiveData<String>()
    val successMessage = MutableLiveData<String>()
    var progressBarVisibility = MutableLiveData<Boolean>()

    fun getUser(): String {
        return prefernce.getUser()
    }

    fun submitRefer(submitEntryReq: SubmitEntryReq) {

        // Stays null when no user is stored or the stored JSON fails to parse. The null-safe reads
        // below then leave every copied field null, while status is still set to active.
        var loginResp: LoginResp? = null
        val user = prefernce.getUser()
        if (user.isNotEmpty()) {
            val loginRespType = object : TypeToken<LoginResp?>() {}.type
            // Malformed JSON only prints a stack trace, and the submission goes on without user
            // data.
            try {
                loginResp = Gson().fromJson(user, loginRespType)
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
            }
        }
        submitEntryReq.status="active"
        submitEntryReq.userId=loginResp?.id
        submitEntryReq.appUserFirstName=loginResp?.firstName
        submitEntryReq.appAffilation=loginResp?.affiliation
        submitEntryReq.appUserLastName=loginResp?.lastName
        submitEntryReq.appUserPhone=loginResp?.phoneNumber
        submitEntryReq.appUserState=loginResp?.state
        submitEntryReq.appUserEmail=loginResp?.email
        submitEntryReq.appUserCompany=loginResp?.company
        submitEntryReq.appUserBranch=loginResp?.branch
        submitEntryReq.appUserAddress=loginResp?.address1
        submitEntryReq.appUserAddress2=loginResp?.address1
        submitEntryReq.appUserCity=loginResp?.city
        submitEntryReq.appUserZip=loginResp?.zip

        // The request runs on the io scheduler and its results arrive on the main thread. The
        // progress flag is set true on subscribe and false when the stream either succeeds or
        // fails. The subscription is kept in disposables.
        disposables.add(accountManager.submitEntry(submitEntryReq)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { progressBarVisibility.postValue(true) }
                .doOnTerminate { progressBarVisibility.postValue(false) }
                .subscribeOn(Schedulers.io())
                .subscribe({
                    successMessage.postValue("Thank you for your referral! We will contact the person you indicated shortly.")
                    // The stored contact is cleared only after a successful submit, so a failed
                    // request leaves it in place.
                    prefernce.removeContact()
                }, { throwable: Throwable ->
                    errorMessage.postValue(throwable.localizedMessage)
                }))
    }
}
