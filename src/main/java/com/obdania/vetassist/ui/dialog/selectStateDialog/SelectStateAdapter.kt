/*
 * Lists strings as single-choice rows and remembers which one is highlighted. On binding, the
 * chosen row gets blue text over an active background and every other row gets grey text on
 * transparent. A tap stores that row's position and redraws all rows so the highlight moves.
 * getSelectedState reads the stored index back.
 */
package com.obdania.vetassist.ui.dialog.selectStateDialog

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.obdania.orderex.ui.base.BaseAdapter
import com.obdania.vetassist.R

class SelectStateAdapter : BaseAdapter<String, SelectStateAdapter.SelectStateViewHolder>() {

    class SelectStateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Index of the highlighted row; it starts at 0, so the first entry counts as chosen before any
     * tap.
     */
    private var selectedPosition = 0

    override fun onBindViewHolder(holder: SelectStateViewHolder, item: String, position: Int) {
        val itemView = holder.itemView
        val isSelected = selectedPosition == position

        itemView.findViewById<TextView>(R.id.item_state).text = item
        itemView.findViewById<TextView>(R.id.item_state).setTextColor(
            ContextCompat.getColor(
                itemView.context,
                if (isSelected) R.color.colorBlue else R.color.greyLight
            )
        )

        if (isSelected) {
            itemView.findViewById<ConstraintLayout>(R.id.content_view).setBackgroundResource(R.drawable.button_active_menu)
        } else {
            itemView.findViewById<ConstraintLayout>(R.id.content_view).setBackgroundColor(
                ContextCompat.getColor(itemView.context, android.R.color.transparent))
        }

        // The position is captured when the row is bound; notifyDataSetChanged rebinds all rows so
        // both the old and the new selection repaint.
        itemView.setOnClickListener {
            selectedPosition = position
            notifyDataSetChanged()
        }
    }

    fun getSelectedState() = getData()[selectedPosition]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SelectStateViewHolder(inflate(parent, R.layout.item_select_state))
}
