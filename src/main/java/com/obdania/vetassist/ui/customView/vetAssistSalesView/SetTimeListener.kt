/*
 * Receives taps from the sales list's time and date rows.
 */
package com.obdania.vetassist.ui.customView.vetAssistSalesView

interface SetTimeListener {
    fun setTime(time: String)
    fun setDateRage()
}
