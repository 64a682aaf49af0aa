/*
 * List item that carries one time label for the sales list.
 */
package com.obdania.vetassist.ui.customView.vetAssistSalesView

data class SelectTimeItem(
    val time: String
) : VetAssistSaleItem() {
    override val type: Int
        get() = SELECT_TIME
}
