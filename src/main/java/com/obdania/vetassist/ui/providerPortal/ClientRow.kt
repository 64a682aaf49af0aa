/*
 * Extension on a row view that finds each column's TextView by id and copies one ClientItem field
 * into it. ClientAdapter calls it when binding each row.
 */
package com.obdania.vetassist.ui.providerPortal

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.obdania.vetassist.R

/**
 * Fills the columns of a client table row (layout client_columns) with the client's fields.
 */
fun View.showClient(item: ClientItem) {
    findViewById<TextView>(R.id.first_name_person).text = item.firstName
    findViewById<TextView>(R.id.last_name_person).text = item.lastName
    findViewById<TextView>(R.id.assigned_to).text = item.assignedTo
    findViewById<TextView>(R.id.status_text).text = item.status
    // The status and start-date columns are centred; the name and assignee columns keep the
    // layout's gravity.
    findViewById<TextView>(R.id.status_text).gravity = Gravity.CENTER_HORIZONTAL
    findViewById<TextView>(R.id.service_state_date).text = item.startServiceDate
    findViewById<TextView>(R.id.service_state_date).gravity = Gravity.CENTER_HORIZONTAL
}
