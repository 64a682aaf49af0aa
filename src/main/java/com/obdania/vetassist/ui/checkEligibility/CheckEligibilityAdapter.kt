/*
 * Binds CheckEligibilityItem rows for a RecyclerView through BaseAdapter: each holder inflates
 * item_chcek_eligibility, and onBindViewHolder fills the header, the optional message and the cost
 * line from the item.
 */
package com.obdania.vetassist.ui.checkEligibility

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obdania.orderex.ui.base.BaseAdapter
import com.obdania.vetassist.R

class CheckEligibilityAdapter() :
    BaseAdapter<CheckEligibilityItem, CheckEligibilityAdapter.CheckEligibilityViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckEligibilityViewHolder {
        return CheckEligibilityViewHolder(parent.inflate(R.layout.item_chcek_eligibility))
    }

    /**
     * Views are recycled, so the title is hidden first and shown again only for an item with a
     * message.
     */
    override fun onBindViewHolder(holder: CheckEligibilityViewHolder, item: CheckEligibilityItem, position: Int) {
        holder.itemView.run {
            findViewById<TextView>(R.id.item_check_eligibility_text).text = item.header
            findViewById<TextView>(R.id.title).visibility = View.GONE
            item.message?.let {
                findViewById<TextView>(R.id.title).visibility = View.VISIBLE
                findViewById<TextView>(R.id.title).text = it
            }
            // The up_to string resource is formatted with the cost as its argument, so that
            // resource must take one format placeholder.
            findViewById<TextView>(R.id.percent_text).text = context.getString(R.string.up_to,item.cost)
        }
    }


    /**
     * A plain holder; views are looked up by id on every bind rather than cached here.
     */
    class CheckEligibilityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
