package com.obdania.vetassist

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obdania.vetassist.ui.activity.TermsActivity
import com.obdania.vetassist.ui.activity.contactUs.ContactUsStateActivity
import com.obdania.vetassist.ui.activity.editClient.EditClientActivity
import com.obdania.vetassist.ui.activity.menuMain.MainViewActivity
import com.obdania.vetassist.ui.activity.menuMain.providerPortalMenu.ProviderMenuItemPosition
import com.obdania.vetassist.ui.activity.referAVeteran.ReferAVeteranActivity
import com.obdania.vetassist.ui.contactUs.ContactUsStateFragment
import com.obdania.vetassist.ui.customView.menu.MenuPosition
import com.obdania.vetassist.ui.facts.AboutAidActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Each screen opens from its intent or from the handler that starts it, and shows its content.
 */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls))
            .setup().get().also { idle() }

    /** The activity that the last handler of `from` started, opened from that intent. */
    private fun next(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return start(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    private fun texts(activity: Activity) = shownTexts(activity.window.decorView)

    private fun dialogTexts() = shownTexts(ShadowDialog.getLatestDialog().window!!.decorView)

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /** The row's view of the given id in the list of the given id. */
    private fun clickRow(activity: Activity, list: Int, row: Int, id: Int) {
        val view = activity.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(row)!!.itemView
        (if (id == 0) view else view.findViewById(id)).performClick()
        idle()
    }

    private fun main() = start(MainViewActivity::class.java)

    private fun menu(position: MenuPosition) = main().apply { clickPositionMenu(position.ordinal); idle() }

    private fun providerMenu(position: ProviderMenuItemPosition) =
        main().apply { clickPositionProviderMenu(position.ordinal); idle() }

    @Test
    fun launcherShowsGuestHome() {
        val main = main()
        assertTrue(texts(main).contains("VetAssist Program"))
        assertEquals("Welcome, guest", main.findViewById<TextView>(R.id.user_welcome).text.toString())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.signInButton).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.signOutButton).visibility)
    }

    @Test
    fun signInOpensLogin() {
        val main = main()
        click(main, R.id.signInButton)
        assertTrue(texts(next(main)).containsAll(listOf("Sign in", "Forgot password?")))
    }

    @Test
    fun registerOpensRegisterForm() {
        val main = main()
        click(main, R.id.registerButton)
        val register = next(main)
        assertTrue(texts(register).containsAll(listOf("Create an account", "Already have an account? Sign In")))
        click(register, R.id.affilationEditText)
        assertTrue(dialogTexts().containsAll(listOf("Select Affiliation", "VetAssist Employee")))
    }

    @Test
    fun loginOpensResetPassword() {
        val main = main()
        click(main, R.id.signInButton)
        val login = next(main)
        click(login, R.id.resetPassword)
        assertTrue(texts(next(login)).contains("Reset password"))
    }

    @Test
    fun referAVeteranShowsItsFirstQuestion() {
        val main = main()
        main.checkReferAVeteran()
        val texts = texts(next(main))
        assertTrue(texts.containsAll(listOf("Refer a veteran", "Question 1", "Next")))
    }

    @Test
    fun checkEligibilityListsAmountsAndOpensTheChecklist() {
        val main = menu(MenuPosition.CHECK_ELIGIBILITY)
        assertTrue(texts(main).containsAll(listOf("Veteran", "Up to $1,936")))
        click(main, R.id.check_eligibility_button)
        val texts = texts(next(main))
        assertTrue(texts.containsAll(listOf("Check eligibility", "Question 1", "Yes", "No", "Not sure")))
        assertTrue(texts.contains("Did the veteran serve at least 90 days of active military service?"))
    }

    @Test
    fun aboutShowsTheProgramText() {
        assertTrue(texts(menu(MenuPosition.ABOUT_VHC)).any { it.contains("Harbor Senior Services") })
    }

    @Test
    fun contactUsPicksAStateAndListsItsContacts() {
        val main = menu(MenuPosition.CONTACT_US)
        assertTrue(texts(main).contains("Choose state"))
        click(main, R.id.stateEditText)
        assertTrue(dialogTexts().contains("Alabama, AL"))
        val fragment = main.supportFragmentManager.findFragmentById(R.id.content_main) as ContactUsStateFragment
        fragment.selectedState("Texas, TX")
        click(main, R.id.confirm_state)
        val contacts = next(main)
        assertTrue(contacts is ContactUsStateActivity)
        assertTrue(texts(contacts).containsAll(listOf("Texas, TX", "Territory Vice President - Avery Lane")))
        clickRow(contacts, R.id.contact_list, 0, 0)
        assertTrue(dialogTexts().containsAll(listOf("Territory Vice President - Avery Lane", "800-555-0104\naLane@contacts.example")))
    }

    @Test
    fun dashboardListsClientsAndOpensTheirDialogsAndEditing() {
        val main = providerMenu(ProviderMenuItemPosition.DASHBOARD)
        assertTrue(texts(main).containsAll(listOf("Total hours", "Jane", "Pat Rivera")))
        clickRow(main, R.id.clients, 0, R.id.view_client)
        assertTrue(dialogTexts().containsAll(listOf("Jane Doe")))
        click(main, R.id.filter_people)
        assertTrue(dialogTexts().containsAll(listOf("Active", "In progress", "Enable")))
        clickRow(main, R.id.clients, 0, R.id.edit_client)
        val edit = next(main)
        assertTrue(edit is EditClientActivity)
        assertEquals("Jane", edit.findViewById<EditText>(R.id.first_name_client).text.toString())
    }

    @Test
    fun referralsListClientsAndOpenUploadAndDetails() {
        val main = providerMenu(ProviderMenuItemPosition.REFERRALS)
        clickRow(main, R.id.referrals_documents, 0, R.id.upload_person)
        assertTrue(dialogTexts().contains("Add a document for Jane Doe."))
        clickRow(main, R.id.referrals_documents, 0, R.id.view_person)
        assertTrue(texts(main).contains("Jane Doe"))
    }

    @Test
    fun submitAReferralShowsTheFileUpload() {
        assertTrue(texts(providerMenu(ProviderMenuItemPosition.SUBMIT_A_REFERRAL)).contains("Upload a file"))
    }

    @Test
    fun faqListsTheQuestions() {
        val main = main()
        main.showFQA()
        assertTrue(texts(next(main)).containsAll(listOf("FAQ", "How it works?", "Submit a referral?")))
    }

    @Test
    fun contactFormConfirmsASentMessage() {
        val main = main()
        main.showContactUs()
        val form = next(main)
        mapOf(R.id.firstNameEditText to "Ann", R.id.lastNameEditText to "Lee", R.id.emailNameEditText to "ann@example.org",
            R.id.contactNumberEditText to "5550100", R.id.messageEditText to "Hello")
            .forEach { (id, text) -> form.findViewById<EditText>(id).setText(text) }
        click(form, R.id.send_message_button_view)
        assertTrue(dialogTexts().contains("Thank you! Your message has been sent."))
    }

    @Test
    fun referralThankYouEndsTheReferral() {
        val refer = start(ReferAVeteranActivity::class.java)
        refer.showRavThankYouDialog()
        idle()
        assertTrue(dialogTexts().contains("Thank you for your referral! We will contact the person you indicated shortly."))
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        idle()
        assertTrue(refer.isFinishing)
    }

    @Test
    fun userDialogOffersSignIn() {
        start(ReferAVeteranActivity::class.java).showUserDialogUser()
        idle()
        assertTrue(dialogTexts().contains("Please sign in to refer a veteran."))
    }

    @Test
    fun editClientPicksAStatusAndADate() {
        val edit = start(EditClientActivity::class.java)
        click(edit, R.id.service_start_date_client)
        assertTrue(ShadowDialog.getLatestDialog() is DatePickerDialog)
        click(edit, R.id.status_client)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.select_status).performClick()
        idle()
        assertEquals("Active", edit.findViewById<EditText>(R.id.status_client).text.toString())
    }

    @Test
    fun termsShowTheirPageAndClose() {
        val terms = start(TermsActivity::class.java)
        assertEquals(View.VISIBLE, terms.findViewById<View>(R.id.webView).visibility)
        click(terms, R.id.close)
        assertTrue(terms.isFinishing)
    }

    @Test
    fun aboutAidShowsItsText() {
        assertTrue(texts(start(AboutAidActivity::class.java)).any { it.contains("AidPath") })
    }
}
