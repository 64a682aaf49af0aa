/*
 * A callback that receives the picked date as month/day/year text.
 */
package com.obdania.vetassist.ui.dialog.selectDate

interface SelectDateListener {
    fun selectDate(selectDate: String)
}
