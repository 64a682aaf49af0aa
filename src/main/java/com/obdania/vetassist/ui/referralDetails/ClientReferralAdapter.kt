package com.obdania.vetassist.ui.referralDetails

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obdania.orderex.ui.base.BaseAdapter
import com.obdania.vetassist.R
import com.obdania.vetassist.ui.providerPortal.ClientItem
import java.lang.ref.WeakReference

class ClientReferralAdapter : BaseAdapter<ClientItem, ClientReferralAdapter.ClientReferralViewHolder>() {

    class ClientReferralViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Held weakly so the adapter does not keep the listening fragment alive; clicks are silently
     * dropped once it is collected.
     */
    private var listener: WeakReference<ClientReferralListener>? = null

    fun setListener(listener: ClientReferralListener) {
        this.listener = WeakReference(listener)
    }

    /**
     * Click listeners are replaced on every bind, so a recycled row always acts on the item it
     * currently shows.
     */
    override fun onBindViewHolder(holder: ClientReferralViewHolder, item: ClientItem, position: Int) {
        with(holder.itemView) {
            findViewById<TextView>(R.id.first_name_person).text = item.firstName
            findViewById<TextView>(R.id.last_name_person).text = item.lastName
            findViewById<TextView>(R.id.assigned_to).text = item.assignedTo
            findViewById<TextView>(R.id.status_text).text = item.status
            // Gravity is set on every bind rather than once in the layout, so recycled rows keep
            // it consistently.
            findViewById<TextView>(R.id.status_text).gravity = Gravity.CENTER_HORIZONTAL
            findViewById<TextView>(R.id.service_state_date).text = item.startServiceDate
            findViewById<TextView>(R.id.service_state_date).gravity = Gravity.CENTER_HORIZONTAL

            findViewById<Button>(R.id.upload_person).setOnClickListener {
                // Does nothing when no listener was set or it has been collected.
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
