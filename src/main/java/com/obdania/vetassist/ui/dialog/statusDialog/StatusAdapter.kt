/*
 * Binds status entries to rows that show each item's drawable and label. A tap records the row's
 * position and rebinds all rows, and getSelectedStatus returns the entry at that position.
 */
package com.obdania.vetassist.ui.dialog.statusDialog

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obdania.orderex.ui.base.BaseAdapter
import com.obdania.vetassist.R

class StatusAdapter : BaseAdapter<StatusItem, StatusAdapter.StatusViewHolder>() {

    class StatusViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Starts at 0, so without a tap the first status is returned.
     */
    private var selectedPosition = 0

    override fun onBindViewHolder(holder: StatusViewHolder, item: StatusItem, position: Int) {
        val itemView = holder.itemView

        itemView.findViewById<ImageView>(R.id.status_image).setImageResource(item.oval)
        itemView.findViewById<TextView>(R.id.status_text).text = item.status

        itemView.setOnClickListener {
            // The position captured when this row was bound.
            selectedPosition = position
            notifyDataSetChanged()
        }
    }

    fun getSelectedStatus() = getData()[selectedPosition]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        StatusViewHolder(inflate(parent, R.layout.item_status))
}
