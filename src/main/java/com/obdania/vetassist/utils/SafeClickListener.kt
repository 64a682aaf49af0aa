/*
 * Wraps a click callback so any click within defaultInterval milliseconds (2500 by default) of the
 * last accepted click is dropped, timed by the since-boot clock.
 */
package com.obdania.vetassist.utils

import android.os.SystemClock
import android.view.View

class SafeClickListener(private var defaultInterval: Int = 2500, private val onSafeCLick: (View) -> Unit) : View.OnClickListener {
    private var lastTimeClicked: Long = 0
    override fun onClick(v: View) {
        if (SystemClock.elapsedRealtime() - lastTimeClicked < defaultInterval) {
            return
        }
        lastTimeClicked = SystemClock.elapsedRealtime()
        onSafeCLick(v)
    }
}
