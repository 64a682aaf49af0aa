/*
 * Receives the request to choose a date range.
 */
package com.obdania.vetassist.ui.customView.vetAssistSalesView

interface VetAssistSaleListener {
    fun setRangeDate()
}
