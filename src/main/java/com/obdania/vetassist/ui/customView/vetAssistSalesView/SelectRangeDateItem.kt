/*
 * List item that shows the date-range entry in the sales list.
 */
package com.obdania.vetassist.ui.customView.vetAssistSalesView

class SelectRangeDateItem : VetAssistSaleItem() {
    override val type: Int
        get() = SELECT_RANGE_DATE_ITEM

}
