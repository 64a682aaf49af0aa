/*
 * Drives registration, login, logout and referral submission through view models obtained the way
 * screens obtain them. It asserts what ends up in the stored user, the saved login preferences and
 * the backend's entries. Each helper opens a fresh view model and idles the main looper. State is
 * therefore shared only through storage: the user id is read back through ReferStartViewModel and
 * the name through MainViewModel. A counter on the navigator records each navigation to the main
 * view, so it counts the register and login calls that succeeded.
 */
package com.obdania.vetassist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.obdania.vetassist.data.remote.model.LoginReq
import com.obdania.vetassist.data.remote.model.RegisterReq
import com.obdania.vetassist.data.remote.model.SubmitEntryReq
import com.obdania.vetassist.ui.activity.login.LoginNavigator
import com.obdania.vetassist.ui.activity.login.LoginViewModel
import com.obdania.vetassist.ui.activity.menuMain.MainViewModel
import com.obdania.vetassist.ui.refer.question4.Question4AViewModel
import com.obdania.vetassist.ui.refer.question5.Question5AViewModel
import com.obdania.vetassist.ui.refer.question6.Question6AViewModel
import com.obdania.vetassist.ui.referStart.ReferStartViewModel
import com.obdania.vetassist.ui.registerAccount.RegisterAccountViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The account and referral jobs through the view models as the screens get them (ViewModelProvider, injected by
 * the App's component), against the backend stand-in. The io scheduler runs in place; results come through the
 * real main-thread scheduler and LiveData posts, delivered by idling the main looper.
 */
@RunWith(RobolectricTestRunner::class)
class AccountAndReferralTest : AppTest() {
    /**
     * Incremented once per successful register or login. For example, register then logout then
     * login leaves it at 2, and a failed attempt leaves it unchanged.
     */
    private var navigated = 0
    private val navigator = object : LoginNavigator {
        override fun navigationToMainView() {
            navigated++
        }
    }

    /** A view model as a newly opened screen gets it, with its init's posts delivered. */
    private fun <T : ViewModel> open(type: Class<T>, store: ViewModelStore = ViewModelStore()): T =
        ViewModelProvider(ViewModelStoreOwner { store }).get(type).also { idle() }

    /**
     * Reads the stored user's id through a new view model. It is positive once a user is stored,
     * and -1 when none is, as after logout or a failed attempt.
     */
    private fun userId() = open(ReferStartViewModel::class.java).getUserId()

    /**
     * idle() runs the result posted to the main thread, so navigated and errorMessage are already
     * set when this returns.
     */
    private fun register() = open(RegisterAccountViewModel::class.java).apply {
        navigator = this@AccountAndReferralTest.navigator
        registerAccount(RegisterReq(EMAIL, EMAIL, PASSWORD, "Ann", "Lee", "Family member", "Acme", "1 Main St",
            "Texas", "75001", "Dallas", "North", "5550100"))
        idle()
    }

    private fun login(password: String, remember: Boolean) = open(LoginViewModel::class.java).apply {
        navigator = this@AccountAndReferralTest.navigator
        // The remember flag decides whether the email is kept for the next login screen. idle()
        // delivers the answer before the caller asserts.
        login(LoginReq(EMAIL, password), remember)
        idle()
    }

    /**
     * Logging out clears the stored user, which the tests rely on to start each sign-in from
     * nothing.
     */
    private fun logout() = open(MainViewModel::class.java).clearDataUser()

    @Test
    fun registerThenLogsIn() {
        register()
        assertEquals(1, navigated)
        assertTrue(userId() > 0)
        assertEquals("Ann", open(MainViewModel::class.java).username.value)

        // Registering the same email a second time is answered with a 409. The counter stays at 1
        // and userId is -1, because logout removed the first user and a failed registration stores
        // none.
        logout()
        val again = register()
        assertTrue(again.errorMessage.value!!.contains("409"))
        assertEquals(1, navigated)
        assertEquals(-1, userId())
    }

    @Test
    fun loginStoresUserAndRemembersOrForgetsEmail() {
        register()
        logout()
        // With remember set, a newly opened LoginViewModel prefills the email and reports
        // isRemember as true.
        login(PASSWORD, remember = true)
        assertEquals(2, navigated)
        val user = open(Question4AViewModel::class.java).userData.value!!
        assertEquals("Family member", user.affiliation)
        assertEquals(user.id, userId())
        assertEquals("Ann", open(MainViewModel::class.java).username.value)
        assertEquals(EMAIL, open(LoginViewModel::class.java).username.value)
        assertTrue(open(LoginViewModel::class.java).prefernce.isRemember())

        // Logging in again without remember clears the kept email, so the next login screen opens
        // empty.
        login(PASSWORD, remember = false)
        assertEquals("", open(LoginViewModel::class.java).username.value)
        assertFalse(open(LoginViewModel::class.java).prefernce.isRemember())
    }

    @Test
    fun wrongPasswordPostsErrorAndStoresNothing() {
        register()
        logout()
        // A 401 stores no user and keeps no email, even though remember was requested.
        val login = login("wrong", remember = true)
        assertTrue(login.errorMessage.value!!.contains("401"))
        assertEquals(1, navigated)
        assertEquals(-1, userId())
        assertEquals("", open(LoginViewModel::class.java).username.value)
    }

    @Test
    fun clearedViewModelDropsTheAnswer() {
        register()
        logout()
        // A separate store lets the test clear this one view model while its login answer is still
        // queued. Once the answer is delivered after clear, nothing is stored, so a cleared view
        // model drops its result.
        val store = ViewModelStore()
        val login = open(LoginViewModel::class.java, store)
        login.login(LoginReq(EMAIL, PASSWORD), true)
        store.clear()
        idle()
        assertEquals(-1, userId())
    }

    @Test
    fun referralCarriesStoredUserAndClearsContactChoice() {
        register()
        // Saves false as the contact choice. After submit, Question5AViewModel reports true, so
        // submitting a referral resets the choice.
        open(Question4AViewModel::class.java).saveContactSenior(false)
        val q6 = open(Question6AViewModel::class.java)
        q6.submitRefer(SubmitEntryReq(seniorFirstName = "Sam", seniorLastName = "Vet"))
        idle()
        assertNotNull(q6.successMessage.value)
        // single() also fails if the submit produced more than one entry. The entry's fields must
        // carry the stored user's id and registration data alongside the referral's own fields.
        val entry = backend.entries().single()
        assertEquals(userId(), entry["created_by"].asInt)
        assertEquals("Ann", entry["1.3"].asString)
        assertEquals("Family member", entry["2"].asString)
        assertEquals("Sam", entry["7.3"].asString)
        assertTrue(open(Question5AViewModel::class.java).isContactSenior())
    }
}
