/*
 * Binds client items into referral rows that have upload and view buttons. Each button press is
 * forwarded, together with that row's item, to a listener that the adapter holds weakly.
 */
package com.obdania.vetassist.ui.referralDetails

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.obdania.orderex.ui.base.BaseAdapter
import com.obdania.vetassist.R
import com.obdania.vetassist.ui.providerPortal.ClientItem
import com.obdania.vetassist.ui.providerPortal.showClient
import java.lang.ref.WeakReference

class ClientReferralAdapter : BaseAdapter<ClientItem, ClientReferralAdapter.ClientReferralViewHolder>() {

    class ClientReferralViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The listener is held as a WeakReference, so the adapter does not keep it alive. Before
     * setListener is called, or once the listener has been collected, button presses do nothing.
     */
    private var listener: WeakReference<ClientReferralListener>? = null

    fun setListener(listener: ClientReferralListener) {
        this.listener = WeakReference(listener)
    }

    override fun onBindViewHolder(holder: ClientReferralViewHolder, item: ClientItem, position: Int) {
        with(holder.itemView) {
            showClient(item)

            // The click listeners are set again on every bind, so a recycled row always reports
            // the item it currently shows.
            findViewById<Button>(R.id.upload_person).setOnClickListener {
                listener?.get()?.uploudDocument(item)
            }

            findViewById<Button>(R.id.view_person).setOnClickListener {
                listener?.get()?.viewReferral(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClientReferralViewHolder {
        return ClientReferralViewHolder(inflate(parent, R.layout.item_referral))
    }
}
