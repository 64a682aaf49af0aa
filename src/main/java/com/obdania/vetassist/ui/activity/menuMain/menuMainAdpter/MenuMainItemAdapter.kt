/*
 * Renders main-menu rows and keeps exactly one index highlighted. The adapter stores the selected
 * index, and binding compares each row's position against it. A tap or setPositionMenu moves that
 * index and redraws every row. Taps are also reported to a weakly held listener.
 */
package com.obdania.vetassist.ui.activity.menuMain.menuMainAdpter

import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.obdania.orderex.ui.base.BaseAdapter
import com.obdania.vetassist.R

import kotlinx.android.synthetic.main.item_menu.view.*

import java.lang.ref.WeakReference

class MenuMainItemAdapter : BaseAdapter<MenuItem, MenuMainItemAdapter.MenuMainViewHolder>() {

    /**
     * Index of the highlighted row; it starts at 0, so the first row is selected before any tap.
     */
    private var selectedPosition = 0

    /**
     * Held weakly so the adapter does not keep the listener alive; once it is collected, taps
     * still move the highlight but report nothing.
     */
    var listener: WeakReference<MenuItemListener>? = null

    fun setListenerMenu(listener: MenuItemListener) {
        this.listener = WeakReference(listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuMainViewHolder {
        return MenuMainViewHolder(inflate(parent, R.layout.item_menu))
    }

    override fun onBindViewHolder(holder: MenuMainViewHolder, item: MenuItem, position: Int) {
        val itemView = holder.itemView
        // Example: with selectedPosition 2, only row 2 gets the active drawable and blue tint, and
        // the other rows get transparent and grey.
        val isSelected = selectedPosition == position

        if (!isSelected) {
            itemView.item_content_view.setBackgroundColor(
                ContextCompat.getColor(
                    itemView.context,
                    android.R.color.transparent
                )
            )
        } else {
            itemView.item_content_view.setBackgroundResource(R.drawable.button_active_menu)
        }

        itemView.menu_icon.setColorFilter(
            when (isSelected) {
                true -> ContextCompat.getColor(itemView.context, R.color.colorBlue)
                false -> ContextCompat.getColor(itemView.context, R.color.greyColor)
            }
        )
        itemView.menu_icon.setImageResource(item.menuIcon)
        itemView.menu_text.setText(item.menuText)

        itemView.item_content_view.setOnClickListener {
            selectedPosition = position
            listener?.get()?.clickPositionMenu(position)
            // Redraws every row so the previous row loses its highlight.
            notifyDataSetChanged()
        }
    }

    /**
     * Moves the highlight without a tap, so the listener is not told.
     */
    fun setPositionMenu(position : Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    class MenuMainViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)
}
