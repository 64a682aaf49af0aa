/*
 * A date picker that opens on the current day, blocks dates after now, and sends the chosen date
 * as zero-padded month/day/year text to the hosting context through SelectDateListener.
 */
package com.obdania.vetassist.ui.dialog.selectDate

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.DatePicker
import com.obdania.orderex.ui.base.BaseDialogFragment
import java.util.Calendar

class SelectDateDialogFragment : BaseDialogFragment(), DatePickerDialog.OnDateSetListener {

    private var dateListener: SelectDateListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement SelectDateListener, or attaching fails.
        dateListener = context as SelectDateListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val date = Calendar.getInstance()
        val year = date.get(Calendar.YEAR)
        val month = date.get(Calendar.MONTH)
        val day = date.get(Calendar.DAY_OF_MONTH)
        val newDialog = DatePickerDialog(requireContext(),  this, year, month, day)
        // The upper limit is the current moment, so no future date can be chosen.
        newDialog.datePicker.maxDate = date.timeInMillis
        return newDialog
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val sYear = year.toString()
        // Calendar months are zero-based, so 1 is added. For example, month index 2 becomes 3.
        val sMonth = (month + 1).toString()
        val sDay = dayOfMonth.toString()

        // Month and day are padded to two digits. For example, month index 2 and day 5 give
        // "03/05/" followed by the year.
        val date = "${if (month + 1 < 10) "0${month + 1}" else sMonth}/" +
                "${if (dayOfMonth < 10) "0$dayOfMonth" else sDay}/" +
                sYear
        dateListener?.selectDate(date)
        dismiss()
    }

    override fun onDetach() {
        super.onDetach()
        // The reference is dropped here, so no callback keeps the detached context.
        dateListener = null
    }

    companion object {
        fun newInstance(): SelectDateDialogFragment {
            return SelectDateDialogFragment()
        }
    }
}
