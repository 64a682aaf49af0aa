package com.obdania.vetassist.ui.providerPortal

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Consumes every touch, so a table header only moves with its list.
 */
class OnTouch : View.OnTouchListener {
    /**
     * Returns true, so the header consumes every touch itself and never scrolls on its own.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean = true
}
