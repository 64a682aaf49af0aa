/*
 * Shows one client's details for editing, together with a three-column grid of documents. onCreate
 * builds the grid first, then registers this activity with the toolbar, then fills the fields from
 * a ClientItem passed under the "contact" extra. The start-date and status fields open dialogs,
 * and the activity is passed to each dialog as its listener. The activity also implements the
 * callbacks that write a chosen date or status back into those same fields.
 */
package com.obdania.vetassist.ui.activity.editClient

import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.obdania.vetassist.R
import com.obdania.vetassist.ui.activity.editClient.documentAdapter.DocumentAdapter
import com.obdania.vetassist.ui.activity.editClient.documentAdapter.DocumentListener
import com.obdania.vetassist.ui.base.BaseActivity
import com.obdania.vetassist.ui.customView.toolbarView.ToolbarViewInteraction
import com.obdania.vetassist.ui.dialog.selectDate.SelectDateDialogFragment
import com.obdania.vetassist.ui.dialog.selectDate.SelectDateListener
import com.obdania.vetassist.ui.dialog.statusDialog.StatusDialogFragment
import com.obdania.vetassist.ui.dialog.statusDialog.StatusListener
import com.obdania.vetassist.ui.providerPortal.ClientItem
import com.obdania.vetassist.utils.setValue
import com.obdania.vetassist.utils.ItemsHelper

import kotlinx.android.synthetic.main.activity_edit_client.*

/**
 * Screen where  a user can change information about client.
 */
class EditClientActivity : BaseActivity(), DocumentListener, ToolbarViewInteraction, SelectDateListener,
    StatusListener {

    // Created in setRecycleView, so it can be used only after onCreate has run that step.
    private lateinit var documentAdapter: DocumentAdapter

    // Starts true, and the edit/delete button's click listener sets it to false, which picks the
    // red colour and the delete label.
    private var isEdit = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_client)
        setRecycleView()
        toolbar_refer.setToolbarViewInteraction(this)
        // With no extras the fields keep their layout defaults, and a missing "contact" entry
        // yields null, which detailClient skips.
        intent.extras?.let {
            val client = it.getParcelable<ClientItem>("contact")
            detailClient(client)
        }
        // isEdit is set to false before the colour and text are chosen, so every tap ends with
        // colorRed and the delete string.
        edit_delete_document.setOnClickListener {
            isEdit = false
            edit_delete_document.setTextColor(
                ContextCompat.getColor(
                    this,
                    if (isEdit) R.color.greyColor else R.color.colorRed
                )
            )
            edit_delete_document.text = getString(if (isEdit) R.string.edit else R.string.delete)
        }
        service_start_date_client.setOnClickListener {
            // The activity is passed to show and implements SelectDateListener, whose selectDate
            // puts a date string into this field.
            SelectDateDialogFragment.newInstance().show(this)
        }
        status_client.setOnClickListener {
            // The activity is passed as a StatusListener, and selectStatus updates this same
            // field's text and icons.
            StatusDialogFragment.newInstance().show(this)
        }
    }

    private fun setRecycleView() {
        documentAdapter = DocumentAdapter()
        documentAdapter.setListener(this)
        // Three items fill each row, so five documents lay out as a row of 3 and then a row of 2.
        document_list.layoutManager = GridLayoutManager(document_list.context, 3)
        document_list.adapter = documentAdapter
        // setListDocument appends, so this fills the adapter's empty list once during onCreate.
        documentAdapter.setListDocument(ItemsHelper.documents())
    }

    private fun detailClient(client: ClientItem?) {
        client?.let {
            first_name_client.setValue(it.firstName)
            last_name_client.setValue(it.lastName)
            status_client.setValue(it.status)
            service_start_date_client.setValue(it.startServiceDate)
            // availableHours is turned into text, so a value of 8 shows as "8".
            available_hours_client.setValue(it.availableHours.toString())
            assigned_to_client.setValue(it.assignedTo)
        }
    }

    // DocumentAdapter invokes this when its add-document cell is clicked.
    override fun addUploadDocument() {
    }

    // Toolbar callback, where finish closes this screen.
    override fun finishView() {
        finish()
    }

    override fun selectDate(selectDate: String) {
        service_start_date_client.setValue(selectDate)
    }

    override fun selectStatus(status: String) {
        // Matching is on these exact strings, so any other value, including a different case,
        // leaves the status field unchanged.
        when (status) {
            "Active" -> {
                status_client.setValue(getString(R.string.active))
                // The left drawable is the status dot and the right one keeps the drop-down arrow,
                // while the zeros leave the top and bottom empty.
                status_client.setCompoundDrawablesWithIntrinsicBounds(R.drawable.oval_active, 0, R.drawable.ic_arrow_down ,0)
            }
            "In progress" -> {
                status_client.setValue(getString(R.string.in_progress))
                status_client.setCompoundDrawablesWithIntrinsicBounds(R.drawable.oval_in_progress, 0, R.drawable.ic_arrow_down ,0)
            }
            "Enable" -> {
                status_client.setValue(getString(R.string.enable))
                status_client.setCompoundDrawablesWithIntrinsicBounds(R.drawable.oval_enable, 0, R.drawable.ic_arrow_down ,0)
            }
        }
    }
}
