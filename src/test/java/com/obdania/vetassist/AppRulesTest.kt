/*
 * Tests the rules the jobs depend on: login and registration checks, the referral's email and
 * last-page checks, the eligibility verdict, recreation of the main screen, and which contacts
 * each state lists. Screens are driven as a user would drive them, with results read from toasts,
 * the shown fragment and the backend's entries. referralAt replays answers to reach a given
 * referral page. verdict taps six answers and returns the message with the screen its button
 * opens. The last test cross-checks the two contact sources for consistent phones and emails.
 */
package com.obdania.vetassist

import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.obdania.vetassist.ui.activity.contactUs.ContactAdapter
import com.obdania.vetassist.ui.activity.contactUs.ContactModel
import com.obdania.vetassist.ui.activity.contactUs.ContactUsStateActivity
import com.obdania.vetassist.ui.activity.eligibilityCheck.EligibilityCheckListActivity
import com.obdania.vetassist.ui.activity.login.LoginActivity
import com.obdania.vetassist.ui.activity.menuMain.MainViewActivity
import com.obdania.vetassist.ui.activity.referAVeteran.ReferAVeteranActivity
import com.obdania.vetassist.ui.checkEligibility.CheckEligibilityFragment
import com.obdania.vetassist.ui.contact.ContactHelper
import com.obdania.vetassist.ui.contactUs.ContactUsStateFragment
import com.obdania.vetassist.ui.referStart.ReferStartFragment
import com.obdania.vetassist.utils.ItemsHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The rules and branches the jobs rest on: the forms' checks, the eligibility verdict, the contacts of a state. */
@RunWith(RobolectricTestRunner::class)
class AppRulesTest : AppTest() {

    @Test
    fun logInChecksEmailAndPasswordBeforeAsking() {
        val login = start(LoginActivity::class.java)
        // An empty email fails both the validity and the emptiness check, in that order, followed
        // by the password check.
        for ((email, password, message) in listOf(
            Triple("", "", "Check validity of the email address\nUsername cannot be empty\nPassword cannot be empty\n"),
            Triple("ann@", PASSWORD, "Check validity of the email address\n"),
            Triple(EMAIL, "", "Password cannot be empty\n"))) {
            login.signIn(email, password, remember = false)
            assertEquals(message, toast())
        }
        // No activity was started after any of the three attempts, so none got past the checks.
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun registerChecksTheFormAndEmployeesNeedNoAddress() {
        val form = openRegisterForm()
        form.fill()
        // Unchecked terms are reported on their own, before any field is checked.
        form.findViewById<CheckBox>(R.id.termsCheckbox).isChecked = false
        form.tap(R.id.registerAccountButton)
        assertEquals("Read and accept the VetAssist privacy policy to continue", toast())
        form.findViewById<CheckBox>(R.id.termsCheckbox).isChecked = true
        // Each case breaks one field, expects exactly one toast with its message, and then
        // restores the field, so the next case starts from a valid form.
        for ((field, value, message) in listOf(
            Triple(R.id.emailAdressEditText, "ann@", "Check validity of the email address\n"),
            Triple(R.id.confirmPasswordEditText, "other", "Password doesn't match confirmation\n"),
            Triple(R.id.addressEditText, "", "All fields are mandatory\n"),
            Triple(R.id.flastNameEditText, "", "All fields are mandatory\n"),
            Triple(R.id.affilationEditText, "", "All fields are mandatory\n"))) {
            val before = form.text(field)
            form.type(field to value)
            // Resetting makes shownToastCount count only the toasts from this tap.
            ShadowToast.reset()
            form.tap(R.id.registerAccountButton)
            assertEquals(1, ShadowToast.shownToastCount())
            assertEquals(message, toast())
            form.type(field to before)
        }
        // Empty address and city would fail as mandatory. Picking the first affiliation hides the
        // address fields, and registration then succeeds and starts the main screen.
        form.type(R.id.addressEditText to "", R.id.cityEditText to "")
        form.tap(R.id.affilationEditText)
        pick(0)
        form.tap(R.id.registerAccountButton)
        assertEquals(MainViewActivity::class.java.name, started(form).component!!.className)
    }

    @Test
    fun recreatedMainScreenKeepsTheScreenShown() {
        val main = Robolectric.buildActivity(MainViewActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MainViewActivity::class.java).putExtra("view", 1)).setup()
        idle()
        main.get().menu(1)
        // recreate destroys and rebuilds the activity. The fragment shown before it must be shown
        // again afterwards.
        main.recreate()
        idle()
        assertEquals(CheckEligibilityFragment::class.java, screen(main.get()))
    }

    /** Signs in and opens the referral at the page `page`, with the pages before it answered. */
    private fun referralAt(page: Int): ReferAVeteranActivity {
        val main = signUp()
        main.tap(R.id.let_start_button)
        val refer = follow<ReferAVeteranActivity>(main)
        // Lists the buttons that lead from each page to the next, in order. take(page - 1) taps
        // only those before the target, so page 5 taps four. Either email field is filled only
        // when it is on the current page, so the email checks pass.
        for (next in listOf(R.id.yes, R.id.yes, R.id.yes_button, R.id.continue_button, R.id.yes).take(page - 1)) {
            listOf(R.id.emailKin, R.id.emailSenior).forEach { refer.findViewById<EditText?>(it)?.setText(EMAIL) }
            refer.tap(next)
        }
        assertEquals("Question $page", refer.text(R.id.title_question))
        return refer
    }

    @Test
    fun seniorEmailIsCheckedOnlyWhenTheSeniorIsContacted() {
        val refer = referralAt(5)
        // An empty and a malformed email are both refused while the senior is the one to contact,
        // and the page stays on question 5.
        for (email in listOf("", "sam@")) {
            refer.type(R.id.emailSenior to email)
            refer.tap(R.id.yes)
            assertEquals("Check validity of the email address", toast())
            assertEquals("Question 5", refer.text(R.id.title_question))
        }
        refer.onBackPressed()
        idle()
        // Choosing the kin as contact skips the senior email check, so a malformed email moves on
        // to question 6.
        refer.findViewById<RadioButton>(R.id.kin).isChecked = true
        refer.tap(R.id.continue_button)
        refer.type(R.id.emailSenior to "sam@")
        refer.tap(R.id.yes)
        assertEquals("Question 6", refer.text(R.id.title_question))
    }

    @Test
    fun lastPageNeedsCityAndState() {
        val refer = referralAt(6)
        val submit = {
            waitForSafeClick()
            refer.tap(R.id.submit_button)
        }
        // With only the city given, the state is reported. With only the state given, the city is
        // reported. Neither attempt stores an entry.
        refer.type(R.id.cityEditText to "Mobile")
        submit()
        assertEquals("State cannot be empty", toast())
        refer.type(R.id.cityEditText to "")
        refer.tap(R.id.stateEditText)
        pick(0)
        submit()
        assertEquals("City cannot be empty", toast())
        assertTrue(backend.entries().isEmpty())
    }

    /** The verdict for six answers (buttons), and the screen its button opens. */
    private fun verdict(vararg answers: Int): Pair<String, Class<*>> {
        val check = start(EligibilityCheckListActivity::class.java)
        // Taps the given answers, one per question, and then the verdict's button.
        answers.forEach { check.tap(it) }
        check.tap(R.id.text_button)
        return check.text(R.id.message_view) to screen(follow(check))
    }

    @Test
    fun anyNoMayNotElseAnyNotSureUnsureElseMayBe() {
        val yes = R.id.yes_button
        val no = R.id.no_button
        val notSure = R.id.not_sure_button
        // Any no gives "may not" and leads to contact us, even when a not sure came earlier.
        // Otherwise any not sure gives "unsure" and leads to the referral start.
        for ((answers, expected) in listOf(
            intArrayOf(no, yes, yes, yes, yes, yes) to ("may not" to ContactUsStateFragment::class.java),
            intArrayOf(notSure, yes, yes, yes, yes, no) to ("may not" to ContactUsStateFragment::class.java),
            intArrayOf(yes, yes, notSure, yes, yes, yes) to ("unsure" to ReferStartFragment::class.java))) {
            val (message, screen) = verdict(*answers)
            assertTrue(message, message.contains(expected.first))
            assertEquals(expected.second, screen)
        }
    }

    @Test
    fun aStateListsItsOwnContactsOthersTheKeyAccountManagers() {
        fun contacts(state: String): List<String> {
            // The state is passed in its full "Name, XX" form. A state missing that form, like
            // plain Nevada, gets an empty list.
            val activity = start<ContactUsStateActivity>(Intent(RuntimeEnvironment.getApplication(),
                ContactUsStateActivity::class.java).putExtra("state_usa", state))
            val list = activity.findViewById<RecyclerView>(R.id.contact_list)
            return (list.adapter as ContactAdapter).getData().map { it.name }
        }
        assertEquals(listOf("Territory Vice President – Avery Lane", "Regional Manager - Quinn Ford",
            "Key Account Manager - Skyler Reed"), contacts("Nevada, NV"))
        // A state without its own contacts lists the four key account managers.
        assertEquals(listOf("Key Account Manager - Skyler Reed", "Key Account Manager - Riley Stone",
            "Key Account Manager - Cameron Bell", "Key Account Manager - Charlie Moore"), contacts("Ohio, OH"))
        assertEquals(emptyList<String>(), contacts("Nevada"))
    }

    /** A person keeps one number in every list, and each email is their own: initial and surname, or the surname. */
    @Test
    fun everyContactIsReachedAtTheirOwnNumberAndEmail() {
        // Maps each person to every phone number seen for them across all lists. At the end, no
        // one may have more than one.
        val numbers = mutableMapOf<String, MutableSet<String>>()
        fun check(contacts: List<ContactModel>, initial: Boolean, person: (String) -> String) {
            for (contact in contacts) {
                val name = person(contact.name.trim()).split(" ")
                // The email's local part must end with the surname's letters, with the first
                // initial in front when initial is true. For example, First Last gives flast, and
                // without the initial, last.
                val own = (if (initial) name.first().take(1) else "") + name.last().filter { it.isLetter() }
                assertTrue("${contact.name}: ${contact.email}",
                    contact.email!!.substringBefore('@').lowercase().endsWith(own.lowercase()))
                numbers.getOrPut(name.joinToString(" ")) { mutableSetOf() }.add(contact.phone)
            }
        }
        for (page in 1..17) check(ContactHelper.getContactPage(page), true) {
            // On ContactHelper pages 1 to 17, a name with a hyphen has the person before it.
            // Otherwise the person is the last two words.
            if ('-' in it) it.substringBefore('-').trim() else it.split(" ").takeLast(2).joinToString(" ")
        }
        for (state in RuntimeEnvironment.getApplication().resources.getStringArray(R.array.us_states))
            // State lists put the person after the last hyphen or en dash.
            check(ItemsHelper.getContactPage(state), false) { it.split('-', '–').last().trim() }
        // filterValues keeps only people with two or more numbers, so an empty map means each
        // person has exactly one.
        assertEquals(emptyMap<String, Set<String>>(), numbers.filterValues { it.size > 1 })
    }
}
