/*
 * Shows the contacts for a US state passed in the launching intent, opens ContactUsDialogFragment
 * when a contact is tapped, and turns taps on two text views into phone calls. onCreate reads the
 * state, fills the list through setRecycleView, then asks for CALL_PHONE. callAction decides at
 * each tap whether to call or open the dialer.
 */
package com.obdania.vetassist.ui.activity.contactUs

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.obdania.vetassist.R
import com.obdania.vetassist.ui.base.BaseActivity
import com.obdania.vetassist.ui.customView.toolbarView.ToolbarViewInteraction
import com.obdania.vetassist.ui.dialog.ContactUsDialogFragment
import com.obdania.vetassist.utils.ItemsHelper

import kotlinx.android.synthetic.main.contact_us_state_activity.*

class ContactUsStateActivity : BaseActivity(), ContactListener, ToolbarViewInteraction {
    private lateinit var contactAdapter: ContactAdapter
    // Set only when the "state_usa" extra contains a comma, to the text before the first comma;
    // otherwise it stays empty.
    var stateUsaValue = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.contact_us_state_activity)
        toolbarView.setToolbarViewInteraction(this)
        val extras = this.intent.extras
        if (extras != null) {
            val stateUsa = extras.getString("state_usa") ?: ""
            if (stateUsa.isNotEmpty()) {
                if (stateUsa.contains(",")) {
                    // For example "Ohio, OH" gives "Ohio"; with no comma the full text still shows
                    // in usa_state, but no contacts load.
                    stateUsaValue = stateUsa.split(",")[0]
                }
                usa_state.text = stateUsa
            }
        }
        // Runs even when no state was found, so the list is attached to its adapter but left
        // empty.
        setRecycleView(stateUsaValue)
        // Asks for CALL_PHONE up front, so the taps below can call directly.
        onCall()

        scroll_below_to_find_text.text =
            Html.fromHtml(getString(R.string.scroll_below_to_find))
        scroll_below_to_find_text.movementMethod = LinkMovementMethod.getInstance()

        // This tap calls at once when CALL_PHONE is granted; otherwise it opens the dialer.
        scroll_below_to_find_text.setOnClickListener {
            val intent = Intent(callAction())
            intent.data = Uri.parse("tel:" + "5555550100")
            startActivity(intent)
        }
        contact_us_text.text =
            Html.fromHtml(getString(R.string.to_send_a_referral))
        contact_us_text.movementMethod = LinkMovementMethod.getInstance()

        contact_us_text.setOnClickListener {
            val intent = Intent(callAction())
            intent.data = Uri.parse("tel:" + "18005550199")
            startActivity(intent)
        }
    }

    // Registers this activity as the adapter's listener before attaching the adapter; contacts
    // come from ItemsHelper.getContactPage only for a non-empty state.
    private fun setRecycleView(state: String) {
        contactAdapter = ContactAdapter()
        contactAdapter.setListener(this)
        with(contact_list) {
            layoutManager = LinearLayoutManager(context)
            adapter = contactAdapter
        }

        if (state.isNotEmpty()) {
            val list = ItemsHelper.getContactPage(state)
            contactAdapter.setData(list)
        }
    }

    // Called by the adapter on a row tap; shows the dialog for that contact.
    override fun contactWithPerson(contact: ContactModel) {
        ContactUsDialogFragment.newInstance(contact).show(this)
    }

    override fun finishView() {
        finish()
    }

    // ACTION_CALL throws without CALL_PHONE, so a denied permission falls back to the dialer.
    private fun callAction() = if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
        == PackageManager.PERMISSION_GRANTED) Intent.ACTION_CALL else Intent.ACTION_DIAL

    // Requests CALL_PHONE only while it is not granted; the answer comes back in
    // onRequestPermissionsResult under request code 123.
    private fun onCall() {

        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CALL_PHONE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CALL_PHONE),
                123
            )
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A grant calls onCall again, which finds the permission held and asks nothing more. A
        // denial or an empty result, as after a cancelled request, only logs, so the taps open the
        // dialer.
        if (requestCode == 123) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onCall()
            } else {
                Log.d("TAG", "Call Permission Not Granted")
            }
        }
    }
}
