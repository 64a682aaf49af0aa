package com.obdania.orderex.ui.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter over a list that setData replaces; subclasses bind one item at a time.
 */
abstract class BaseAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    /**
     * The shown items; a field rather than a property, so getData() below does not clash with a
     * getter.
     */
    @JvmField
    val data: MutableList<T> = mutableListOf()

    /**
     * Returns the live list, not a copy; a change made through it needs a notify call before rows
     * update.
     */
    fun getData(): MutableList<T> = data

    fun setData(items: List<T>) {
        // items must not be data itself: the clear runs first and would leave nothing to copy.
        data.clear()
        data.addAll(items)
        // Rebinds every row, because no finer change is known.
        notifyDataSetChanged()
    }

    /**
     * Subclasses bind from the item itself rather than looking the position up again.
     */
    abstract fun onBindViewHolder(holder: VH, item: T, position: Int)

    override fun onBindViewHolder(holder: VH, position: Int) {
        onBindViewHolder(holder, data[position], position)
    }

    override fun getItemCount(): Int = data.size

    /**
     * Inflates a row for parent without attaching it; RecyclerView attaches it.
     */
    fun inflate(parent: ViewGroup, @LayoutRes layout: Int): View =
        LayoutInflater.from(parent.context).inflate(layout, parent, false)

    /**
     * The extension and inflate(parent, layout) compile to the same JVM signature, so the
     * extension needs another name.
     */
    @JvmName("inflateInto")
    fun ViewGroup.inflate(@LayoutRes layout: Int): View = inflate(this, layout)
}
