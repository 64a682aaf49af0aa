package com.obdania.vetassist.ui.providerPortal

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.obdania.orderex.ui.base.BaseAdapter
import com.obdania.vetassist.R
import java.lang.ref.WeakReference

/**
 * The dashboard's client table: one row per client with view and edit buttons.
 */
class ClientAdapter : BaseAdapter<ClientItem, ClientAdapter.ClientViewHolder>() {

    class ClientViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Held weakly, as in the other adapters; clicks are dropped once the listener is collected.
     */
    private var listener: WeakReference<ClientListener>? = null

    fun setListener(listener: ClientListener) {
        // Only a weak reference is kept, so the caller must hold the listener strongly for clicks
        // to arrive.
        this.listener = WeakReference(listener)
    }

    /**
     * Listeners are set on every bind, so a recycled row reports its current item, not the one it
     * showed before.
     */
    override fun onBindViewHolder(holder: ClientViewHolder, item: ClientItem, position: Int) {
        with(holder.itemView) {
            showClient(item)

            findViewById<Button>(R.id.view_client).setOnClickListener {
                listener?.get()?.viewClient(item)
            }

            findViewById<Button>(R.id.edit_client).setOnClickListener {
                listener?.get()?.editClient(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClientViewHolder {
        // The row layout must contain view_client, edit_client and the client_columns ids.
        return ClientViewHolder(inflate(parent, R.layout.item_client))
    }
}
