package com.obdania.vetassist

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obdania.vetassist.ui.activity.RegisterActivity
import com.obdania.vetassist.ui.activity.login.LoginActivity
import com.obdania.vetassist.ui.activity.menuMain.MainViewActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import vetassist.backend.BackendServer
import java.time.Duration

/** The texts of the shown TextViews (and Buttons, EditTexts) under v, in drawing order. */
fun shownTexts(v: View): List<String> = when {
    // A hidden view hides its whole subtree, so its children are not visited.
    !v.isShown -> emptyList()
    v is ViewGroup -> (0 until v.childCount).flatMap { shownTexts(v.getChildAt(it)) }
    // Empty texts are left out, so blank fields add nothing to the list.
    v is TextView && v.text.isNotEmpty() -> listOf(v.text.toString())
    else -> emptyList()
}

/**
 * The app as a user runs it: Robolectric creates App from the manifest, screens start from the launcher intent or
 * from the intents the app fires, taps and typing go to the real views, and the backend stand-in answers on
 * 127.0.0.1. Rx io work runs in place; results come through the main looper, which idle() runs.
 */
abstract class AppTest {
    lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        // Port 0 lets the system pick a free port, which port() reads back for the URL.
        backend = BackendServer(0)
        // Must be set before an activity starts, since the app takes its base URL from this
        // setting.
        System.setProperty("vetassist.baseUrl", "http://127.0.0.1:${backend.port()}/")
        // Io work runs on the test thread. Results are still posted to the main looper, so idle()
        // must run before asserting.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun stopBackend() {
        // Undoes the scheduler handler so it does not leak into the next test class.
        RxJavaPlugins.reset()
        System.clearProperty("vetassist.baseUrl")
        backend.stop()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Draws a second of 16 ms frames, as the screen would (Robolectric draws none): the drawer's slide runs. */
    fun Activity.settle() = repeat(60) {
        // A 1x1 bitmap is enough, since it is the drawing that drives the animation and the
        // picture is thrown away.
        window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
        // 60 frames of 16 ms make 960 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
    }

    /** SafeClickListener lets a tap through once 2.5 s have passed on the clock since boot (or its last tap). */
    fun waitForSafeClick() = ShadowSystemClock.advanceBy(Duration.ofSeconds(3))

    /** The activity of the manifest's MAIN/LAUNCHER intent, started as Android starts it. */
    fun launch(): MainViewActivity {
        val app = RuntimeEnvironment.getApplication()
        // Fails if the manifest has no launcher activity. The cast assumes it is MainViewActivity.
        return start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> start(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent)
            .setup().get().also { idle() }

    fun <T : Activity> start(cls: Class<T>): T = start(Intent(RuntimeEnvironment.getApplication(), cls))

    /** The intent the app started last (those before it dropped). */
    fun started(from: Activity): Intent = generateSequence { shadowOf(from).nextStartedActivity }.toList().first()

    /** The activity that the app started last, opened from its intent. */
    fun <T : Activity> follow(from: Activity): T = start(started(from))

    fun Activity.tap(id: Int) {
        findViewById<View>(id).performClick()
        // Runs the work the tap posted, such as toasts, results and started intents, before the
        // caller looks.
        idle()
    }

    fun Activity.type(vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> findViewById<EditText>(id).setText(text) }

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun Activity.texts() = shownTexts(window.decorView)

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    fun dialogTexts() = shownTexts(dialog().window!!.decorView)

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Taps row `row` of the list, or the view `id` in that row. */
    fun RecyclerView.tapRow(row: Int, id: Int = 0) {
        // Scrolling and idling lay the row out. Otherwise findViewHolderForAdapterPosition gives
        // null and `!!` throws.
        scrollToPosition(row)
        idle()
        val item = findViewHolderForAdapterPosition(row)!!.itemView
        (if (id == 0) item else item.findViewById(id)).performClick()
        idle()
    }

    /** Picks entry `row` in the shown picker sheet and confirms it. */
    fun pick(row: Int) {
        dialog().findViewById<RecyclerView>(R.id.state_list).tapRow(row)
        dialog().findViewById<View>(R.id.select_state_button).performClick()
        idle()
    }

    /** Taps row `row` of the drawer's main menu. */
    fun MainViewActivity.menu(row: Int) = findViewById<RecyclerView>(R.id.menu_list).tapRow(row, R.id.item_content_view)

    fun openRegisterForm(): RegisterActivity = launch().let { it.tap(R.id.registerButton); follow(it) }

    /** Fills the register form as a family member in Alabama; the terms are ticked. */
    fun RegisterActivity.fill() {
        type(R.id.flastNameEditText to "Ann", R.id.lastNameEditText to "Lee", R.id.emailAdressEditText to EMAIL,
            R.id.phoneNumberEditTextRegister to "5550100", R.id.companyEditText to "Acme",
            R.id.branchLocationEditText to "North", R.id.addressEditText to "1 Main St", R.id.cityEditText to "Dallas",
            R.id.zipcodeExitText to "75001", R.id.passwordEditText to PASSWORD,
            R.id.confirmPasswordEditText to PASSWORD)
        tap(R.id.affilationEditText)
        // Row 4 of the affiliation picker asks for an address, as AppRulesTest shows. Row 0 does
        // not.
        pick(4)
        tap(R.id.stateEditText)
        pick(0)
        findViewById<CheckBox>(R.id.termsCheckbox).isChecked = true
    }

    /** Registers through the form; the app opens the main screen signed in. */
    fun signUp(): MainViewActivity = openRegisterForm().let {
        it.fill()
        it.tap(R.id.registerAccountButton)
        follow(it)
    }

    /** A registered account, signed out again: the main screen as a guest. */
    fun registeredGuest(): MainViewActivity = signUp().let {
        it.tap(R.id.signOutButton)
        follow(it)
    }

    fun LoginActivity.signIn(email: String, password: String, remember: Boolean) {
        type(R.id.username to email, R.id.passwordEditText to password)
        findViewById<CheckBox>(R.id.rememeberMe).isChecked = remember
        tap(R.id.signInButton)
    }

    /** The drawer's welcome and which of sign-out, sign-in and register it shows. */
    private fun MainViewActivity.welcome() = listOf(text(R.id.user_welcome)) +
        listOf(R.id.signOutButton, R.id.signInButton, R.id.registerButton)
            .map { findViewById<View>(it).visibility == View.VISIBLE }

    fun assertSignedIn(main: MainViewActivity) =
        assertEquals(listOf("Welcome, Ann", true, false, false), main.welcome())

    fun assertGuest(main: MainViewActivity) = assertEquals(listOf("Welcome, guest", false, true, true), main.welcome())

    /** The fragment the main screen shows. */
    fun screen(main: MainViewActivity): Class<*> =
        main.supportFragmentManager.findFragmentById(R.id.content_main)!!.javaClass

    companion object {
        const val EMAIL = "ann@example.com"
        const val PASSWORD = "s3cret"
    }
}
