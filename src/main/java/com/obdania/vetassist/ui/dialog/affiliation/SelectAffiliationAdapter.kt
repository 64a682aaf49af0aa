/*
 * A list adapter for single choice. It keeps one selected index, draws that row in blue on the
 * active-menu background and the other rows in light grey on a transparent background, and returns
 * the selected string on request.
 */
package com.obdania.vetassist.ui.dialog.affiliation

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.obdania.orderex.ui.base.BaseAdapter
import com.obdania.vetassist.R

class SelectAffiliationAdapter : BaseAdapter<String, SelectAffiliationAdapter.SelectAffiliationViewHolder>() {

    /**
     * This starts at 0, so the first item counts as selected before any tap. It is not bound to
     * any item identity, so it does not follow items if the data changes.
     */
    private var selectedPosition = 0

    override fun onBindViewHolder(holder: SelectAffiliationViewHolder, item: String, position: Int) {
        with(holder.itemView) {
            val isSelected = selectedPosition == position

            findViewById<TextView>(R.id.item_state).text = item
            findViewById<TextView>(R.id.item_state).setTextColor(ContextCompat.getColor(context,
                if (isSelected) R.color.colorBlue
                else R.color.greyLight
            ))
            if (isSelected) {
                findViewById<ConstraintLayout>(R.id.content_view)
                    .setBackgroundResource(R.drawable.button_active_menu)

            } else {
                findViewById<ConstraintLayout>(R.id.content_view).setBackgroundColor(
                    ContextCompat.getColor(context, android.R.color.transparent)
                )
            }
            // A tap stores this row's position and rebinds every row. The full refresh is needed
            // so the row that was highlighted before gets its normal colours back.
            setOnClickListener {
                selectedPosition = position
                notifyDataSetChanged()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectAffiliationViewHolder {
        return SelectAffiliationViewHolder(inflate(parent, R.layout.item_select_state))
    }

    /**
     * This needs at least one item in data, because it always indexes by selectedPosition.
     */
    fun getSelectAffiliation(): String {
        return data[selectedPosition]
    }

    class SelectAffiliationViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
