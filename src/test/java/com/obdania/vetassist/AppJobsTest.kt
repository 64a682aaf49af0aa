/*
 * Runs each user-facing job end to end through real activities under Robolectric. Tests launch a
 * screen, tap and type into views, follow the intent the screen started, and read toasts and
 * dialogs. They assert on visible text, the started component or action, the fragment shown in the
 * main activity, and the entries the backend received. idle() or settle() delivers posted results
 * and animations before each check. The provider portal tests reach their screens through the
 * helper that selects a ProviderMenuItemPosition.
 */
package com.obdania.vetassist

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.obdania.vetassist.ui.aboutVC.AboutVHCFragment
import com.obdania.vetassist.ui.activity.ContactUsSupportActivity
import com.obdania.vetassist.ui.activity.RegisterActivity
import com.obdania.vetassist.ui.activity.TermsActivity
import com.obdania.vetassist.ui.activity.contactUs.ContactUsStateActivity
import com.obdania.vetassist.ui.activity.editClient.EditClientActivity
import com.obdania.vetassist.ui.activity.eligibilityCheck.EligibilityCheckListActivity
import com.obdania.vetassist.ui.activity.login.LoginActivity
import com.obdania.vetassist.ui.activity.menuMain.MainViewActivity
import com.obdania.vetassist.ui.activity.menuMain.providerPortalMenu.ProviderMenuItemPosition
import com.obdania.vetassist.ui.activity.referAVeteran.ReferAVeteranActivity
import com.obdania.vetassist.ui.activity.resetPassword.ResetPasswordActivity
import com.obdania.vetassist.ui.checkEligibility.CheckEligibilityAdapter
import com.obdania.vetassist.ui.checkEligibility.CheckEligibilityFragment
import com.obdania.vetassist.ui.contactUs.ContactUsStateFragment
import com.obdania.vetassist.ui.customView.ProviderPortal.ProviderPortalView
import com.obdania.vetassist.ui.customView.page.PageDotView
import com.obdania.vetassist.ui.facts.AboutAidActivity
import com.obdania.vetassist.ui.referralDetails.ReferralDetailsFragment
import com.obdania.vetassist.ui.referStart.ReferStartFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Each job of the app from its start to its result, as a user runs it (A1-A18). */
@RunWith(RobolectricTestRunner::class)
class AppJobsTest : AppTest() {

    @Test
    fun a01_startShowsHomeVersionGuestAndTheMenu() {
        val main = launch()
        assertEquals("21.09.10", main.text(R.id.version_app))
        assertTrue(main.texts().contains("Refer a veteran"))
        assertGuest(main)
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        // The drawer opens with an animation, so settle() runs it to its end before isDrawerOpen
        // is checked.
        main.tap(R.id.menu_icon)
        main.settle()
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        assertEquals(listOf("Home", "Check eligibility", "About VetAssist", "Contact us"),
            shownTexts(main.findViewById(R.id.menu_list)))
        // Pairs each fragment with its menu row, visiting rows 1, 2, 3 and then 0, so Home is
        // chosen last. Each choice must replace the fragment shown in the main activity.
        listOf(CheckEligibilityFragment::class, AboutVHCFragment::class, ContactUsStateFragment::class,
            ReferStartFragment::class).zip(listOf(1, 2, 3, 0)).forEach { (fragment, row) ->
            main.menu(row)
            assertEquals(fragment.java, screen(main))
        }
        // Picking a row also closes the drawer. settle() lets that animation finish so the drawer
        // reports closed.
        main.settle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun a02_logIn() {
        val guest = registeredGuest()
        guest.tap(R.id.signInButton)
        val login = follow<LoginActivity>(guest)
        // A wrong password is answered with 401 and the login screen stays open, so the same
        // activity takes the second attempt.
        login.signIn(EMAIL, "wrong", remember = true)
        assertTrue(toast()!!.contains("401"))
        login.signIn(EMAIL, PASSWORD, remember = true)
        assertSignedIn(follow(login))
        // Because remember was set, opening login again from the guest screen shows the email
        // already filled in.
        guest.tap(R.id.signInButton)
        assertEquals(EMAIL, follow<LoginActivity>(guest).text(R.id.username))
    }

    @Test
    fun a03_register() {
        val form = openRegisterForm()
        val address = listOf(R.id.addressEditText, R.id.stateEditText, R.id.zipcodeExitText, R.id.cityEditText,
            R.id.companyEditText, R.id.branchLocationEditText)
        // The affiliation dialog lists its title and options. Picking the first option hides all
        // six address fields. fill(), which sets Family Member, shows them again, so their
        // visibility follows the chosen affiliation.
        form.tap(R.id.affilationEditText)
        assertTrue(dialogTexts().containsAll(listOf("Select Affiliation", "VetAssist Employee", "Family Member")))
        pick(0)
        assertTrue(address.all { form.findViewById<View>(it).visibility == View.GONE })
        form.fill()
        assertEquals("Family Member", form.text(R.id.affilationEditText))
        // fill() also picks the state, which comes out as Alabama, the first state.
        assertEquals("Alabama", form.text(R.id.stateEditText))
        assertTrue(address.all { form.findViewById<View>(it).visibility == View.VISIBLE })
        form.tap(R.id.registerAccountButton)
        assertSignedIn(follow(form))
    }

    @Test
    fun a04_resetPassword() {
        val guest = registeredGuest()
        guest.tap(R.id.signInButton)
        val login = follow<LoginActivity>(guest)
        login.tap(R.id.resetPassword)
        val reset = follow<ResetPasswordActivity>(login)
        // An empty username is refused on the screen with a toast, before any request is made.
        reset.tap(R.id.resetButton)
        assertEquals("Username cannot be empty", toast())
        reset.type(R.id.username to EMAIL)
        reset.tap(R.id.resetButton)
        assertEquals("Reset Password link has been sent to your email", toast())
        // An unknown email gets a 404 from the backend, which the toast reports.
        reset.type(R.id.username to "nobody@example.com")
        reset.tap(R.id.resetButton)
        assertTrue(toast()!!.contains("404"))
    }

    @Test
    fun a05_referAVeteran() {
        val guest = launch()
        // A guest tapping start is sent to the login screen rather than the referral.
        guest.tap(R.id.let_start_button)
        assertEquals(LoginActivity::class.java.name, started(guest).component!!.className)

        val main = signUp()
        main.tap(R.id.let_start_button)
        val refer = follow<ReferAVeteranActivity>(main)
        refer.type(R.id.firstNameText to "Sam", R.id.lastNameText to "Vet")
        refer.tap(R.id.yes)
        // Fills question 2 (the kin's name) and question 3 (the kin's phone and email). The email
        // passed in decides whether question 3 can be left.
        val kinPages = { email: String ->
            refer.type(R.id.firstNameKin to "Kim", R.id.lastNameKin to "Vet")
            refer.tap(R.id.yes)
            refer.type(R.id.phoneKin to "5550101", R.id.emailKin to email)
            refer.tap(R.id.yes_button)
        }
        // A malformed email keeps the flow on question 3 with a toast.
        kinPages("kim@")
        assertEquals("Check validity of the email address", toast())
        assertEquals("Question 3", refer.text(R.id.title_question))
        // Back steps one page, to question 2, so kinPages can run again from its first field.
        refer.onBackPressed()
        idle()
        assertEquals("Question 2", refer.text(R.id.title_question))
        kinPages("kim@example.com")
        refer.type(R.id.relationship to "Daughter", R.id.info to "Mornings")
        refer.tap(R.id.continue_button)
        refer.type(R.id.phoneNumberSenior to "5550102", R.id.emailSenior to "sam@example.com")
        refer.tap(R.id.yes)
        assertEquals("Question 6", refer.text(R.id.title_question))
        // Index 5 is the sixth dot, matching question 6. Its left margin is compared with the
        // view_margin_top dimension converted to whole pixels.
        val dot = refer.findViewById<PageDotView>(R.id.pageDotViewRefer).getChildAt(5)
        assertEquals(refer.resources.getDimension(R.dimen.view_margin_top).toInt(),
            (dot.layoutParams as ViewGroup.MarginLayoutParams).leftMargin)
        refer.type(R.id.street to "2 Oak St", R.id.cityEditText to "Mobile", R.id.zip to "36602")
        refer.tap(R.id.stateEditText)
        // The first state in the list, which the stored entry shows as Alabama.
        pick(0)
        waitForSafeClick()
        refer.tap(R.id.submit_button)

        assertEquals("Thank you for your referral! We will contact the person you indicated shortly.", dialogTexts()[0])
        val entry = backend.entries().single()
        // Each backend field key must hold the value the flow produced. The key doubles as the
        // assertion message, so a mismatch names its field.
        mapOf("created_by" to "1", "1.3" to "Ann", "1.6" to "Lee", "5" to EMAIL, "2" to "Family Member",
            "7.3" to "Sam", "11" to "Kim Vet", "13" to "kim@example.com", "15" to "Contact the Senior",
            "23" to "sam@example.com", "9.4" to "Alabama").forEach { (key, value) ->
            assertEquals(key, value, entry[key].asString)
        }
        // button1 is the dialog's positive button. Confirming the thank-you dialog finishes the
        // referral activity.
        dialog().findViewById<View>(android.R.id.button1).performClick()
        idle()
        assertTrue(refer.isFinishing)
    }

    @Test
    fun a06_eligibilityCheck() {
        val main = launch()
        main.menu(1)
        // The eligibility list shows household types with monthly amounts.
        assertTrue(main.texts().containsAll(listOf("Married Couple", "Up to $2,295")))
        val list = main.findViewById<RecyclerView>(R.id.check_eligibility_list)
        list.scrollToPosition(3)
        idle()
        // Row 3 is scrolled into view so its holder exists. Rebinding that holder with item 0 must
        // replace its texts with item 0's, as happens when a holder is reused.
        val row = list.findViewHolderForAdapterPosition(3) as CheckEligibilityAdapter.CheckEligibilityViewHolder
        (list.adapter as CheckEligibilityAdapter).bindViewHolder(row, 0)
        assertEquals(listOf("Surviving Spouse", "Up to $1,244"), shownTexts(row.itemView))
        main.tap(R.id.check_eligibility_button)
        val check = follow<EligibilityCheckListActivity>(main)
        // Answering yes to each of the six questions walks through them in order. The verdict then
        // says the veteran may be eligible, and its button opens the referral start screen.
        for (question in 1..6) {
            assertEquals("Question $question", check.text(R.id.title_question))
            check.tap(R.id.yes_button)
        }
        assertTrue(check.text(R.id.message_view).contains("the veteran may be eligible"))
        check.tap(R.id.text_button)
        assertEquals(ReferStartFragment::class.java, screen(follow(check)))
    }

    @Test
    fun a07_contactUsByState() {
        val main = launch()
        main.menu(3)
        // Confirming with no state chosen is refused with a toast.
        main.tap(R.id.confirm_state)
        assertEquals("Please select state", toast())
        main.tap(R.id.stateEditText)
        // Picks the fifth state in the list, which the next screen shows as California, CA.
        pick(4)
        main.tap(R.id.confirm_state)
        val contacts = follow<ContactUsStateActivity>(main)
        assertEquals("California, CA", contacts.text(R.id.usa_state))
        // Tapping row 1 opens a dialog whose first text is the contact's name, and whose second is
        // the phone and email on two lines.
        contacts.findViewById<RecyclerView>(R.id.contact_list).tapRow(1)
        assertEquals(listOf("Regional Manager - Jesse Ward", "800-555-0120\njward@contacts.example"),
            dialogTexts().take(2))
        // Without CALL_PHONE, both links only open the dialer with their number. Once the
        // permission is granted, the same link starts ACTION_CALL and places the call directly.
        for ((link, number) in listOf(R.id.scroll_below_to_find_text to "tel:5555550100",
            R.id.contact_us_text to "tel:18005550199")) {
            contacts.tap(link)
            val call = started(contacts)
            assertEquals(Intent.ACTION_DIAL to number, call.action to call.dataString)
        }
        shadowOf(contacts.application).grantPermissions(Manifest.permission.CALL_PHONE)
        contacts.tap(R.id.contact_us_text)
        assertEquals(Intent.ACTION_CALL, started(contacts).action)
    }

    @Test
    fun a08_aboutVhc() {
        val main = launch()
        main.menu(2)
        val about = main.findViewById<TextView>(R.id.website)
        assertTrue(about.text.contains("At Harbor Senior Services"))
        // Checks the spans rather than the string, so the site address must be a real clickable
        // URLSpan.
        assertTrue((about.text as Spanned).getSpans(0, about.text.length, URLSpan::class.java)
            .any { it.url == "http://www.va.gov" })
    }

    @Test
    fun a09_aboutAid() {
        val aid = start(AboutAidActivity::class.java)
        assertTrue(aid.text(R.id.description).contains("The AidPath® Program"))
        // The policy link starts TermsActivity, and the back button finishes the screen.
        aid.tap(R.id.policy)
        assertEquals(TermsActivity::class.java.name, started(aid).component!!.className)
        aid.tap(R.id.backButton)
        assertTrue(aid.isFinishing)
    }

    @Test
    fun a10_termsPageFromTheRegisterForm() {
        val form = openRegisterForm()
        val terms = form.findViewById<TextView>(R.id.terms)
        (terms.text as Spanned).getSpans(0, terms.text.length, ClickableSpan::class.java).single().onClick(terms)
        val page = follow<TermsActivity>(form)
        // The shadow WebView records the last URL loaded, which must be the privacy policy page.
        assertTrue(shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl.contains("privacy-policy"))
        page.tap(R.id.close)
        assertTrue(page.isFinishing)
    }

    @Test
    fun a11_logOut() {
        val guest = registeredGuest()
        guest.tap(R.id.signInButton)
        val login = follow<LoginActivity>(guest)
        login.signIn(EMAIL, PASSWORD, remember = true)
        val main = follow<MainViewActivity>(login)
        // Signing out shows a toast and brings MainViewActivity back in guest mode.
        main.tap(R.id.signOutButton)
        assertEquals("You are logged out. ", toast())
        val after = follow<MainViewActivity>(main)
        assertGuest(after)
        after.tap(R.id.let_start_button)
        assertEquals(LoginActivity::class.java.name, started(after).component!!.className)
        // The remembered email outlives the logout and is prefilled on the next login screen.
        after.tap(R.id.signInButton)
        assertEquals(EMAIL, follow<LoginActivity>(after).text(R.id.username))
    }

    /**
     * Selects the provider menu entry by its enum ordinal, so the portal's menu positions must
     * follow the order of ProviderMenuItemPosition.
     */
    private fun provider(item: ProviderMenuItemPosition) = launch().apply {
        clickPositionProviderMenu(item.ordinal)
        idle()
    }

    @Test
    fun a12_dashboard() {
        val main = provider(ProviderMenuItemPosition.DASHBOARD)
        assertTrue(main.texts().containsAll(listOf("Total hours", "Jane", "Doe", "Pat Rivera", "Active")))
        // tapRow with a view id clicks that child inside row 0, here the button that shows the
        // client's summary dialog.
        main.findViewById<RecyclerView>(R.id.clients).tapRow(0, R.id.view_client)
        assertTrue(dialogTexts().containsAll(listOf("Jane Doe", "Status: Active\nService start date: 02/25/220\n" +
                "Available hours: 345\nAssigned to: Pat Rivera")))
        // The filter dialog offers the client statuses to filter by.
        main.tap(R.id.filter_people)
        assertTrue(dialogTexts().containsAll(listOf("Filter by status", "Active", "In progress", "Enable")))
        assertNull(ProviderPortalView(main).findViewById<View>(R.id.image).background)
    }

    @Test
    fun a13_editClient() {
        val main = provider(ProviderMenuItemPosition.DASHBOARD)
        main.findViewById<RecyclerView>(R.id.clients).tapRow(0, R.id.edit_client)
        val edit = follow<EditClientActivity>(main)
        assertEquals(listOf("Jane", "Doe", "Active", "345"), listOf(R.id.first_name_client, R.id.last_name_client,
            R.id.status_client, R.id.available_hours_client).map { edit.text(it) })
        edit.tap(R.id.status_client)
        // Row 1 of the status list is In progress. The select button applies it to the edit form
        // and closes the dialog.
        dialog().findViewById<RecyclerView>(R.id.status_list).tapRow(1)
        dialog().findViewById<View>(R.id.select_status).performClick()
        idle()
        assertEquals("In progress", edit.text(R.id.status_client))
        edit.tap(R.id.service_start_date_client)
        val date = (dialog() as DatePickerDialog).datePicker
        // Builds the expected text from the picker's own date, with month plus one because
        // DatePicker months start at 0. For example, month index 0, day 7, year Y gives 01/07/Y.
        val expected = "%02d/%02d/%d".format(date.month + 1, date.dayOfMonth, date.year)
        (dialog() as DatePickerDialog).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(expected, edit.text(R.id.service_start_date_client))
    }

    @Test
    fun a14_referrals() {
        val main = provider(ProviderMenuItemPosition.REFERRALS)
        val list = main.findViewById<RecyclerView>(R.id.referrals_documents)
        // The upload button asks for confirmation in a dialog. Confirming it starts a GET_CONTENT
        // picker.
        list.tapRow(0, R.id.upload_person)
        assertTrue(dialogTexts().contains("Add a document for Jane Doe."))
        dialog().findViewById<View>(android.R.id.button1).performClick()
        idle()
        assertEquals(Intent.ACTION_GET_CONTENT, started(main).action)
        // Viewing the row opens its details in place. Back returns to the referrals list fragment.
        list.tapRow(0, R.id.view_person)
        assertEquals("Jane Doe", main.text(R.id.full_name_referral))
        main.onBackPressed()
        idle()
        assertEquals(ReferralDetailsFragment::class.java, screen(main))
    }

    @Test
    fun a15_submitAReferralShowsThePickedFile() {
        val main = provider(ProviderMenuItemPosition.SUBMIT_A_REFERRAL)
        main.tap(R.id.file_upload)
        val pick = started(main)
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        assertEquals("*/*" to listOf("application/msword", "application/pdf"),
            pick.type to pick.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!.toList())
        val file = File.createTempFile("discharge", ".pdf")
        // Feeds the picker's result back with a file URI. The screen then shows the file's
        // absolute path.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
        assertEquals(file.absolutePath, main.text(R.id.file_name))
        file.delete()
    }

    @Test
    fun a16_faq() {
        val main = launch()
        main.showFQA()
        // The FAQ opens in a separate activity that lists its questions.
        assertTrue(follow<Activity>(main).texts().containsAll(listOf("FAQ", "How it works?", "How much it cost?",
            "When can I start?", "How to get referral?", "Submit a referral?")))
    }

    @Test
    fun a17_contactSupport() {
        val main = launch()
        main.showContactUs()
        val form = follow<ContactUsSupportActivity>(main)
        form.tap(R.id.send_message_button_view)
        // An empty form reports every failed check in one toast, one per line, each ending with a
        // newline. An empty email fails both the validity and the completeness check.
        assertEquals("Please complete first name.\nPlease complete last name.\nCheck validity of the email address\n" +
                "Please complete email.\nPlease complete phone.\nPlease complete message.\n", toast())
        form.type(R.id.firstNameEditText to "Ann", R.id.lastNameEditText to "Lee", R.id.emailNameEditText to EMAIL,
            R.id.contactNumberEditText to "5550100", R.id.messageEditText to "Hello")
        form.tap(R.id.send_message_button_view)
        // A complete form is sent, a thank-you dialog appears, and the small send button becomes
        // visible.
        assertTrue(dialogTexts().contains("Thank you! Your message has been sent."))
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.send_message_button_small).visibility)
    }

    @Test
    fun a18_signUpPromptLeadsToLogIn() {
        val refer = start(ReferAVeteranActivity::class.java)
        refer.showUserDialogUser()
        idle()
        assertTrue(dialogTexts().contains("Please sign in to refer a veteran."))
        // Tapping sign up in the prompt starts the login screen and dismisses the prompt.
        dialog().findViewById<View>(R.id.sign_up).performClick()
        idle()
        assertEquals(LoginActivity::class.java.name, started(refer).component!!.className)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
