/*
 * Shows page numbers as ovals and highlights one selected position. The selected row gets
 * oval_blue with white text, and every other row gets oval_stoke with blue text. selectedPosition
 * can only be changed through setCurrentPosition, which rebinds all rows.
 */
package com.obdania.vetassist.ui.customView.PageNumber

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.obdania.orderex.ui.base.BaseAdapter
import com.obdania.vetassist.R
import kotlinx.android.synthetic.main.oval_page.view.*

class PageNumberAdapter : BaseAdapter<PageNumberItem, PageNumberAdapter.PageNumberViewHolder>() {

    // Index into the adapter's data, starting at the first page; nothing here checks its range, so
    // callers must keep it within the data.
    var selectedPosition = 0
        private set

    override fun onBindViewHolder(holder: PageNumberViewHolder, item: PageNumberItem, position: Int) {
        holder.itemView.apply {
            val background = if (selectedPosition == position) R.drawable.oval_blue else R.drawable.oval_stoke
            content_oval.setBackgroundResource(background)

            val color = if (selectedPosition == position) R.color.colorWhite else R.color.colorBlue
            page_number.setTextColor(ContextCompat.getColor(context, color))
            page_number.text = item.number.toString()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageNumberViewHolder {
        return PageNumberViewHolder(parent.inflate(R.layout.oval_page))
    }

    fun setCurrentPosition(position: Int) {
        selectedPosition = position
        // Rebinds every row because both the previously selected row and the newly selected row
        // change their look.
        notifyDataSetChanged()
    }

    inner class PageNumberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
