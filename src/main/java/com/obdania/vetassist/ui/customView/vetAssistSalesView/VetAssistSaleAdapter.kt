/*
 * Feeds a horizontal list with two kinds of rows, chosen from each item's type: time chips and a
 * date-range entry. A tap on a time chip makes it the selected position and passes its text to the
 * SetTimeListener. It then redraws every row, so only that chip shows the filled style. A tap on
 * the date row calls setDateRage.
 */
package com.obdania.vetassist.ui.customView.vetAssistSalesView

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.obdania.vetassist.R
import java.lang.ref.WeakReference

class VetAssistSaleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val time = mutableListOf<VetAssistSaleItem>()
    /**
     * Held weakly so the adapter does not keep the listener alive, and a collected listener makes
     * taps do nothing.
     */
    private var listener: WeakReference<SetTimeListener>? = null
    /**
     * Index of the highlighted row. It starts at 1, so the second row is highlighted before any
     * tap.
     */
    private var selectedPosition = 1

    fun setListener(listener: SetTimeListener) {
        this.listener = WeakReference(listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A view type other than the two constants throws, so a new item type needs its own branch
        // here.
        return when (viewType) {
            VetAssistSaleItem.SELECT_TIME -> {
                SelectRangeTimeViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.input_time, parent, false)
                )
            }
            VetAssistSaleItem.SELECT_RANGE_DATE_ITEM -> {
                SelectDateViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.input_calenadar, parent, false)
                )
            }
            else -> throw RuntimeException(
                "There is no type that matches the type $viewType. " +
                        "Make sure you are using view types correctly!"
            )
        }
    }

    override fun getItemCount(): Int = time.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder.itemViewType) {
            VetAssistSaleItem.SELECT_TIME -> {
                // The cast holds because getItemViewType reads the type from this same item, and
                // SelectTimeItem is the shown class returning SELECT_TIME.
                val item = time[position] as SelectTimeItem

                with((holder as SelectRangeTimeViewHolder).itemView) {
                    findViewById<TextView>(R.id.timeValue).text = item.time
                    // Text color and background both follow the same check. With selectedPosition
                    // 2, row 2 gets blue text on button_time_fill, and the other time rows get
                    // white text on the border.
                    val color = if (selectedPosition == position) {
                        ContextCompat.getColor(context, R.color.colorBlue)
                    } else {
                        ContextCompat.getColor(context, R.color.colorWhite)
                    }
                    findViewById<TextView>(R.id.timeValue).setTextColor(color)
                    val selected = if (selectedPosition == position){
                        R.drawable.button_time_fill
                    } else {
                        R.drawable.button_time_border
                    }
                    findViewById<ConstraintLayout>(R.id.content_item_time).setBackgroundResource(selected)
                    // The position is captured at bind time. notifyDataSetChanged rebinds all
                    // rows, so the previous highlight is cleared.
                    setOnClickListener {
                        selectedPosition = position
                        listener?.get()?.setTime(item.time)
                        this@VetAssistSaleAdapter.notifyDataSetChanged()
                    }
                }
            }
            // The date row keeps no selection state and only forwards the tap.
            VetAssistSaleItem.SELECT_RANGE_DATE_ITEM -> {
                (holder as SelectDateViewHolder).itemView.setOnClickListener {
                    listener?.get()?.setDateRage()
                }
            }
        }
    }

    /**
     * Appends to the current list instead of replacing it, so a second call adds the rows again.
     */
    fun setListTime(times: List<VetAssistSaleItem>) {
        time.addAll(times)
        notifyDataSetChanged()
    }

    /**
     * Each item's own type picks the layout in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int = time[position].type

    inner class SelectRangeTimeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class SelectDateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
