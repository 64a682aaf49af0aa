/*
 * Callback that receives the status label chosen in the status dialog.
 */
package com.obdania.vetassist.ui.dialog.statusDialog

interface StatusListener {
    fun selectStatus(status: String)
}
