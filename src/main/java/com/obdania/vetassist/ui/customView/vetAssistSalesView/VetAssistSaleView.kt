/*
 * Hosts the sales chart layout with a horizontal RecyclerView of time and date-range items, filled
 * from ItemsHelper.times() at construction. It registers itself as the adapter's SetTimeListener.
 * Date-range taps are relayed to a weakly held VetAssistSaleListener.
 */
package com.obdania.vetassist.ui.customView.vetAssistSalesView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obdania.vetassist.R
import com.obdania.vetassist.utils.ItemsHelper
import java.lang.ref.WeakReference

class VetAssistSaleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr), SetTimeListener {

    private lateinit var timeAdapter: VetAssistSaleAdapter
    private var listener: WeakReference<VetAssistSaleListener>? = null


    init {
        LayoutInflater.from(context).inflate(R.layout.vetassit_sales_chart, this, true)

        setRecycleView()
    }

    fun setListener(listener: VetAssistSaleListener) {
        this.listener = WeakReference(listener)
    }

    /**
     * Runs from init, so timeAdapter is set before any other member reads it.
     */
    private fun setRecycleView() {
        timeAdapter = VetAssistSaleAdapter()
        timeAdapter.setListener(this)
        findViewById<RecyclerView>(R.id.times).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = timeAdapter
        }.also {
            // Items are loaded after the adapter is attached, and setListTime notifies it to draw
            // them.
            timeAdapter.setListTime(ItemsHelper.times())
        }
    }

    override fun setTime(time: String) {
    }

    override fun setDateRage() {
        listener?.get()?.setRangeDate()
    }
}
