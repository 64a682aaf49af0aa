package com.obdania.orderex.ui.base

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/**
 * Dialog that an activity shows with show(this).
 */
open class BaseDialogFragment : DialogFragment() {

    fun show(activity: FragmentActivity) {
        // Tagged with the subclass's simple name, so findFragmentByTag can find a shown dialog by
        // its class.
        show(activity.supportFragmentManager, javaClass.simpleName)
    }
}
