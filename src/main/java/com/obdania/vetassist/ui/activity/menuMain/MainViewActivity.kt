/*
 * Hosts the main screen: a drawer holding a main menu list and a provider portal menu list, and a
 * content area whose fragment changes as menu items are chosen. Both menu adapters report taps
 * back through clickPositionMenu and clickPositionProviderMenu, which replace the content fragment
 * and close the drawer. MainViewModel's username LiveData drives the welcome text and decides
 * which of the sign in, register or sign out buttons shows. Sign-out goes through the view model,
 * which calls navigationToMainView to restart this activity on the home screen. The other public
 * methods start separate activities, and changeFragment pushes a fragment onto the back stack.
 */
package com.obdania.vetassist.ui.activity.menuMain

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obdania.vetassist.BuildConfig
import com.obdania.vetassist.R
import com.obdania.vetassist.ui.aboutVC.AboutVHCFragment
import com.obdania.vetassist.ui.activity.ContactUsSupportActivity
import com.obdania.vetassist.ui.activity.FAQActivity.FrequentlyAskedQuestionsActivity
import com.obdania.vetassist.ui.activity.RegisterActivity
import com.obdania.vetassist.ui.activity.contactUs.ContactUsStateActivity
import com.obdania.vetassist.ui.activity.editClient.EditClientActivity
import com.obdania.vetassist.ui.activity.eligibilityCheck.EligibilityCheckListActivity
import com.obdania.vetassist.ui.activity.login.LoginActivity
import com.obdania.vetassist.ui.activity.menuMain.menuMainAdpter.MenuItemListener
import com.obdania.vetassist.ui.activity.menuMain.menuMainAdpter.MenuMainItemAdapter
import com.obdania.vetassist.ui.activity.menuMain.providerPortalMenu.ProviderMenuAdapter
import com.obdania.vetassist.ui.activity.menuMain.providerPortalMenu.ProviderMenuItemPosition
import com.obdania.vetassist.ui.activity.menuMain.providerPortalMenu.ProviderMenuListener
import com.obdania.vetassist.ui.activity.referAVeteran.ReferAVeteranActivity
import com.obdania.vetassist.ui.checkEligibility.CheckEligibilityFragment
import com.obdania.vetassist.ui.contactUs.ContactUsStateFragment
import com.obdania.vetassist.ui.customView.menu.MenuPosition
import com.obdania.vetassist.ui.providerPortal.ClientItem
import com.obdania.vetassist.ui.providerPortal.ProviderPortalFragment
import com.obdania.vetassist.ui.referStart.ReferStartFragment
import com.obdania.vetassist.ui.referralDetails.ReferralDetailsFragment
import com.obdania.vetassist.ui.submitReferral.SubmitReferralFragment
import com.obdania.vetassist.utils.ItemsHelper

class MainViewActivity : AppCompatActivity(), MenuItemListener, ProviderMenuListener, MainNavigator {

    /**
     * Built in setView; onCreate and the back-to-main listener call setPositionMenu on it, so
     * setView must run before either of them.
     */
    private lateinit var menuAdapter: MenuMainItemAdapter
    private lateinit var providerMenuAdapter: ProviderMenuAdapter
    /**
     * Obtained through ViewModelProvider, so it outlives configuration changes, while navigator is
     * pointed at the current activity on each create.
     */
    private lateinit var viewModel: MainViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)
        // Keeps only the text before the first hyphen, e.g. a VERSION_NAME of 1.4.2-debug shows
        // 1.4.2; with no hyphen the whole name shows.
        val version = BuildConfig.VERSION_NAME.split("-")
        findViewById<TextView>(R.id.version_app).text = version[0]
        viewModel = ViewModelProvider(this)[MainViewModel::class.java]
        // Set here so clearDataUser can call back into this activity instance.
        viewModel.navigator = this
        setUpObserver()
        setSupportActionBar(findViewById(R.id.toolbar_refer))
        setView()
        // Only on a fresh start; after recreation the fragment manager restores the previous
        // content fragment, and replacing it here would lose that screen.
        if (savedInstanceState == null) {
            showFragment(ReferStartFragment.newInstance())
        }
        // On a fresh start a "view" extra overrides the default fragment; a missing key reads as
        // 0 and so shows contact us.
        if (savedInstanceState == null) intent.extras?.let {
            val startScreen = it.getInt("view")
            // A value of 1 is what navigationToMainView puts, so after sign-out the home fragment
            // shows with HOME marked in the menu.
            if (startScreen == 1) {
                showFragment(ReferStartFragment.newInstance())
                menuAdapter.setPositionMenu(MainMenuPosition.HOME.ordinal)
            } else {
                showFragment(ContactUsStateFragment.newInstance())
                menuAdapter.setPositionMenu(MenuPosition.CONTACT_US.ordinal)
            }

        }

        // Toggles the drawer from the toolbar icon: opens it when closed and closes it when open.
        findViewById<ImageView>(R.id.menu_icon).setOnClickListener {
            if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
            } else {
                findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
            }
        }

        // Switches the drawer back to the main menu panel, resets both lists to position 0 and
        // shows the home fragment.
        findViewById<ConstraintLayout>(R.id.back_main_menu).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
            menuAdapter.setPositionMenu(0)
            providerMenuAdapter.setPositionMenu(0)
            findViewById<ConstraintLayout>(R.id.main_menu_home).visibility =
                View.VISIBLE
            findViewById<ConstraintLayout>(R.id.menu_provider_portal).visibility =
                View.GONE
            showFragment(ReferStartFragment.newInstance())
        }
    }

    /**
     * Replaces the content without adding to the back stack, so each menu choice discards the
     * previous screen instead of stacking it.
     */
    private fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.content_main, fragment)
            .commit()
    }

    /**
     * An empty name means no signed-in user, so the guest greeting and the sign in and register
     * buttons show. Any other name fills the welcome string and leaves only sign out visible.
     */
    private fun setUpObserver() {
        viewModel.username.observe(this) {
            if (it.isEmpty()) {
                findViewById<TextView>(R.id.user_welcome).text = getString(R.string.welcome_guest)
                findViewById<Button>(R.id.signOutButton).visibility = View.GONE
                findViewById<Button>(R.id.signInButton).visibility = View.VISIBLE
                findViewById<Button>(R.id.registerButton).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.user_welcome).text =
                    getString(R.string.welcome_user, it)
                findViewById<Button>(R.id.signOutButton).visibility = View.VISIBLE
                findViewById<Button>(R.id.signInButton).visibility = View.GONE
                findViewById<Button>(R.id.registerButton).visibility = View.GONE
            }
        }

    }

    /**
     * Back first closes an open drawer; with the drawer closed it pops the back stack of
     * changeFragment, or else finishes the activity.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Wires both drawer lists with this activity as their listener and loads their items from
     * ItemsHelper. It also binds the sign in, sign out and register buttons.
     */
    private fun setView() {
        menuAdapter = MenuMainItemAdapter()
        menuAdapter.setListenerMenu(this)
        findViewById<RecyclerView>(R.id.menu_list).run {
            layoutManager = LinearLayoutManager(this.context)
            adapter = menuAdapter
        }
        menuAdapter.setData(ItemsHelper.menuMain())

        providerMenuAdapter = ProviderMenuAdapter()
        providerMenuAdapter.setListenerMenu(this)

        findViewById<RecyclerView>(R.id.model_provider_portal).run {
            layoutManager = LinearLayoutManager(this.context)
            adapter = providerMenuAdapter
        }

        providerMenuAdapter.setListProviderMenu(ItemsHelper.menuProviderPortal())
        // The view model removes the stored user data and then calls navigationToMainView.
        findViewById<Button>(R.id.signOutButton).setOnClickListener { viewModel.clearDataUser() }
        findViewById<Button>(R.id.signInButton).setOnClickListener { navigationLoginActivity() }
        findViewById<Button>(R.id.registerButton).setOnClickListener {
            val intent = Intent(this, RegisterActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Compares the tapped position with MenuPosition ordinals; a position matching none of these
     * four branches does nothing and leaves the drawer open.
     */
    override fun clickPositionMenu(position: Int) {
        when (position) {
            MenuPosition.HOME.ordinal -> {
                showFragment(ReferStartFragment.newInstance())
                closeDrawer()
            }
            MenuPosition.CHECK_ELIGIBILITY.ordinal -> {
                showFragment(CheckEligibilityFragment.newInstance())
                closeDrawer()
            }
            MenuPosition.ABOUT_VHC.ordinal -> {
                showFragment(AboutVHCFragment.newInstance())
                closeDrawer()
            }
            MenuPosition.CONTACT_US.ordinal -> {
                showFragment(ContactUsStateFragment.newInstance())
                closeDrawer()
            }
        }
    }

    fun navigationLoginActivity() {
        startActivity(Intent(this, LoginActivity::class.java))
    }

    /**
     * Passes the chosen state under the key state_usa, which the receiving activity has to read
     * with the same key.
     */
    fun navigationContactUs(stateUSA: String) {
        val intent = Intent(this, ContactUsStateActivity::class.java)
        intent.putExtra("state_usa", stateUSA)
        startActivity(intent)
    }

    fun checkReferAVeteran() {
        startActivity(Intent(this, ReferAVeteranActivity::class.java))
    }

    /**
     * The client goes in as the contact extra, so ClientItem has to be storable in an Intent
     * (Parcelable or Serializable) for this putExtra call to compile.
     */
    fun showEditClientView(client: ClientItem) {
        val intent = Intent(this, EditClientActivity::class.java)
        intent.putExtra("contact", client)
        startActivity(intent)
    }

    fun eligibilityChecklist() {
        startActivity(Intent(this, EligibilityCheckListActivity::class.java))
    }

    /**
     * Unlike clickPositionMenu, this closes the drawer for every position, including one that
     * matches no provider menu entry.
     */
    override fun clickPositionProviderMenu(position: Int) {
        when (position) {
            ProviderMenuItemPosition.DASHBOARD.ordinal -> {
                showFragment(ProviderPortalFragment.newInstance())
            }
            ProviderMenuItemPosition.REFERRALS.ordinal -> {
                showFragment(ReferralDetailsFragment.newInstance())
            }
            ProviderMenuItemPosition.SUBMIT_A_REFERRAL.ordinal -> {
                showFragment(SubmitReferralFragment.newInstance())
            }
        }
        closeDrawer()
    }

    override fun showFQA() {
        startActivity(Intent(this, FrequentlyAskedQuestionsActivity::class.java))
    }

    override fun showContactUs() {
        startActivity(Intent(this, ContactUsSupportActivity::class.java))
    }

    /**
     * Replaces the content like showFragment but adds the transaction to the back stack with no
     * name, so each call adds one entry.
     */
    fun changeFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.content_main, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Closes the drawer only if it is open, so handlers can call it unconditionally.
     */
    private fun closeDrawer() {
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        }
    }

    /**
     * Runs after clearDataUser has removed the user data; it shows a short notice, then starts
     * this activity afresh.
     */
    override fun navigationToMainView() {
        Toast.makeText(
            this, "You are logged out. ",
            Toast.LENGTH_SHORT
        ).show()

        val intent = Intent(this, MainViewActivity::class.java)
        // CLEAR_TASK with NEW_TASK clears the old instance and the back stack below it.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Read back in onCreate, where 1 selects ReferStartFragment and marks HOME in the menu.
        intent.putExtra("view", 1)
        startActivity(intent)
    }
}
