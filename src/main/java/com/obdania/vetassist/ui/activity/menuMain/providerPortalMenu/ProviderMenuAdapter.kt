/*
 * Shows the provider menu as a list that mixes plain entries and support rows, and picks the
 * layout and binding from each entry's type. Callers fill the list through setListProviderMenu.
 * getItemViewType reads each entry's type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder styles the row. One selected index drives the highlight for both kinds of row.
 * Taps move that index, redraw everything and report to a weakly held listener.
 */
package com.obdania.vetassist.ui.activity.menuMain.providerPortalMenu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.obdania.vetassist.R

import kotlinx.android.synthetic.main.item_menu.view.*
import kotlinx.android.synthetic.main.item_support.view.*

import java.lang.ref.WeakReference

class ProviderMenuAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Entries in display order; each entry's type becomes its view type.
     */
    private val providerMenuList = mutableListOf<ProviderMenu>()

    /**
     * Index of the highlighted row, 0 at start; both row kinds share it, so tapping the support
     * row removes the highlight from the menu entries.
     */
    private var selectedPosition = 0

    /**
     * Weak reference: once the listener is collected, get() yields null and every callback is
     * skipped.
     */
    var listener: WeakReference<ProviderMenuListener>? = null

    fun setListenerMenu(listener: ProviderMenuListener) {
        this.listener = WeakReference(listener)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // View types come from getItemViewType, and any value other than ITEM_MENU or SUPPORT_US
        // throws.
        return when (viewType) {
            ProviderMenu.ITEM_MENU -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_menu, parent, false)
                ProviderMenuViewHolder(view)
            }
            ProviderMenu.SUPPORT_US -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_support, parent, false)
                SupportUsViewHolder(view)
            }
            else -> throw RuntimeException(
                "There is no type that matches the type " +
                        "$viewType. Make sure you are using view types correctly!"
            )
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val isSelected = selectedPosition == position

        when (holder.itemViewType) {
            ProviderMenu.ITEM_MENU -> {
                // The cast assumes every entry whose type is ITEM_MENU is a ProviderMenuItem; any
                // other class reporting that type would throw ClassCastException here.
                val item = (providerMenuList[position] as ProviderMenuItem)
                val itemView = (holder as ProviderMenuViewHolder).itemView

                // Example: with selectedPosition 0 and rows 0 to 3, row 0 gets the active drawable
                // and blue tint, and rows 1 to 3 get a transparent background and grey tint.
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
                itemView.findViewById<TextView>(R.id.menu_text).setText(item.menuText)

                itemView.item_content_view.setOnClickListener {
                    // Records the tapped index, reports it, then redraws all rows so only this row
                    // stays highlighted.
                    selectedPosition = position
                    listener?.get()?.clickPositionProviderMenu(position)
                    notifyDataSetChanged()
                }
            }
            // The support row follows the same highlight rule, but its tap toggles a contact panel
            // instead of reporting a position.
            ProviderMenu.SUPPORT_US -> {
                val itemView = (holder as SupportUsViewHolder).itemView

                if (!isSelected) {
                    itemView.item_content_support.setBackgroundColor(
                        ContextCompat.getColor(
                            itemView.context,
                            android.R.color.transparent
                        )
                    )
                } else {
                    itemView.item_content_support.setBackgroundResource(R.drawable.button_active_menu)
                }

                itemView.menu_icon_support.setColorFilter(
                    when (isSelected) {
                        true -> ContextCompat.getColor(itemView.context, R.color.colorBlue)
                        false -> ContextCompat.getColor(itemView.context, R.color.greyColor)
                    }
                )

                // Arrow icons for the collapsed and expanded states; Context.getDrawable(int)
                // needs API 21 or later.
                val drawableArrowDown =
                    itemView.context.getDrawable(R.drawable.ic_arrow_down)
                val drawableArrowUp =
                    itemView.context.getDrawable(R.drawable.ic_arrow_up)


                itemView.item_content_support.setOnClickListener {
                    // Selecting the support row marks it and redraws all rows, but
                    // clickPositionProviderMenu is not called for it.
                    selectedPosition = position
                    notifyDataSetChanged()

                    // Toggles the panel: if it is visible it becomes gone with a down arrow,
                    // otherwise the up arrow is set and the panel is shown. This open state lives
                    // only in the view, not in the adapter.
                    if (itemView.content_view_contact.visibility == View.VISIBLE) {
                        itemView.content_view_contact.visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.menu_text).setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            drawableArrowDown,
                            null
                        )
                    } else {
                        itemView.findViewById<TextView>(R.id.menu_text).setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            drawableArrowUp,
                            null
                        )
                        itemView.content_view_contact.visibility = View.VISIBLE
                    }
                }

                // The panel's FAQ and contact entries forward straight to the listener.
                itemView.content_faq.setOnClickListener {
                    listener?.get()?.showFQA()
                }
                itemView.content_contact_us.setOnClickListener {
                    listener?.get()?.showContactUs()
                }
            }
        }
    }

    /**
     * Appends to the current list rather than replacing it, so a second call shows both sets; the
     * elements are copied into the adapter's own list.
     */
    fun setListProviderMenu(items: MutableList<ProviderMenu>) {
        providerMenuList.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return providerMenuList.size
    }

    /**
     * Moves the highlight from outside and redraws all rows; the listener is not notified.
     */
    fun setPositionMenu(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    /**
     * Each entry's type is the view type passed to onCreateViewHolder and matched in
     * onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return providerMenuList[position].type
    }

    /**
     * Holders carry no fields, and the bind code reads views through itemView.
     */
    class ProviderMenuViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    class SupportUsViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)
}
