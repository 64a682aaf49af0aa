/*
 * Reports whether the device runs API level 21 (Lollipop) or newer.
 */
package com.obdania.vetassist.utils

import android.os.Build

object Version{
    fun isLollipop(): Boolean{
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    }
}
