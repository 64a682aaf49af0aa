/*
 * Compound view with back and next buttons around a horizontal list of page numbers. During init
 * it inflates its layout, fills a PageNumberAdapter from ItemsHelper.pagesNumber() and wires the
 * buttons. The buttons move the adapter's selected position by one, kept within 0 to size minus 1.
 * The selection lives only in the adapter and is not reported outside this view.
 */
package com.obdania.vetassist.ui.customView.PageNumber

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.obdania.vetassist.R
import com.obdania.vetassist.utils.ItemsHelper
import kotlinx.android.synthetic.main.page_number.view.*

class PageNumberView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
)
    : ConstraintLayout (context, attrs, defStyleAttr){

    // Assigned in setRecycleView during init, before any click can reach it.
    private lateinit var pageNumberAdapter: PageNumberAdapter


    init {
        // Attaches to this view, so pages_number, back and next become its children and the
        // synthetic lookups below resolve.
        LayoutInflater.from(context).inflate(R.layout.page_number, this, true)

        setRecycleView()
        setOnClickListener()
    }

    private fun setRecycleView() {
        pageNumberAdapter = PageNumberAdapter()
        pages_number.layoutManager = LinearLayoutManager(
            pages_number.context, LinearLayoutManager.HORIZONTAL, false
        )
        pages_number.adapter = pageNumberAdapter
        pageNumberAdapter.setData(ItemsHelper.pagesNumber())
    }

    private fun setOnClickListener() {
        back.setOnClickListener {
            val position = pageNumberAdapter.selectedPosition
            // Stops at the first page: at position 0 a back tap does nothing.
            if (position > 0) {
                pageNumberAdapter.setCurrentPosition(position - 1)
            }
        }

        next.setOnClickListener {
            val position = pageNumberAdapter.selectedPosition
            // With 5 pages the last index is 4, so at 4 a next tap does nothing; with no pages the
            // bound is -1 and the position never moves.
            if (position < pageNumberAdapter.data.size - 1) {
                pageNumberAdapter.setCurrentPosition(position + 1)
            }
        }
    }
}
