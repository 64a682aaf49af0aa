/*
 * Shows the main menu. init inflates the layout and then calls setView, which fills the
 * RecyclerView with five fixed entries and wires the sign-in and register buttons to open
 * LoginActivity and RegisterActivity. setView must run after inflation, since menu_list and both
 * buttons are looked up among the inflated children.
 */
package com.obdania.vetassist.ui.customView.menu

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.obdania.vetassist.R
import com.obdania.vetassist.ui.activity.RegisterActivity
import com.obdania.vetassist.ui.activity.login.LoginActivity
import com.obdania.vetassist.ui.activity.menuMain.menuMainAdpter.MenuItem
import com.obdania.vetassist.ui.activity.menuMain.menuMainAdpter.MenuMainItemAdapter
import kotlinx.android.synthetic.main.menu_main_view.view.*

class MenuMainView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // Assigned in setView during init, so it is set before any other member can read it.
    private lateinit var menuAdapter: MenuMainItemAdapter

    init {
        LayoutInflater
            .from(context)
            .inflate(R.layout.menu_main_view, this, true)

        setView()
    }

    private fun setView() {
        // Ids run 1 to 5 in display order, and each entry pairs an icon with a label string.
        val items = mutableListOf<MenuItem>().apply {
            add(MenuItem(1, R.drawable.ic_home, R.string.home))
            add(MenuItem(2, R.drawable.ic_check, R.string.check_eligibility))
            add(MenuItem(3, R.drawable.ic_credit_card, R.string.provider_portal))
            add(MenuItem(4, R.drawable.ic_info, R.string.vhc))
            add(MenuItem(5, R.drawable.ic_phone, R.string.contact_ss))
        }

        menuAdapter = MenuMainItemAdapter()
        // A RecyclerView lays out no items without a layout manager; this one stacks the entries
        // vertically.
        menu_list.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = menuAdapter
        }

        menuAdapter.setData(items)

        signInButton.setOnClickListener {
            val intent = Intent(context, LoginActivity::class.java)
            context.startActivity(intent)
        }

        registerButton.setOnClickListener {
            val intent = Intent(context, RegisterActivity::class.java)
            context.startActivity(intent)
        }
    }
}
