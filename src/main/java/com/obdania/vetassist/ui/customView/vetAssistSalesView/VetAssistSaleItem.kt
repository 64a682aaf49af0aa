/*
 * Base for sales list items, and the type picks each row layout.
 */
package com.obdania.vetassist.ui.customView.vetAssistSalesView

abstract class VetAssistSaleItem {

    abstract val type: Int

    companion object {
        const val SELECT_TIME = 0
        const val SELECT_RANGE_DATE_ITEM = 1
    }
}
