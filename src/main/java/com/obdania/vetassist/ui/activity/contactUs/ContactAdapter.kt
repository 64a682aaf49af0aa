/*
 * Shows a list of ContactModel rows, writing each name and phone into an item_contact view and
 * forwarding a tap on a row to the listener given to setListener.
 */
package com.obdania.vetassist.ui.activity.contactUs

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.obdania.orderex.ui.base.BaseAdapter
import com.obdania.vetassist.R

import kotlinx.android.synthetic.main.item_contact.view.*

import java.lang.ref.WeakReference

class ContactAdapter :
    BaseAdapter<ContactModel, ContactAdapter.ContactViewHolder>() {
    /**
     * Held weakly so the adapter does not keep the listener alive; until setListener runs, or once
     * the listener is collected, row taps do nothing.
     */
    private var listener: WeakReference<ContactListener>? = null
    class ContactViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        return ContactViewHolder(parent.inflate(R.layout.item_contact))
    }

    override fun onBindViewHolder(
        holder: ContactViewHolder,
        item: ContactModel,
        position: Int
    ) = with(holder.itemView) {
        phone_text.text = item.phone
        person.text = item.name

        setOnClickListener {
            listener?.get()?.contactWithPerson(item)
        }
    }

    fun setListener(listener: ContactListener) {
        this.listener = WeakReference(listener)
    }

}
