/*
 * Callback from DocumentAdapter when its add-document cell is clicked.
 */
package com.obdania.vetassist.ui.activity.editClient.documentAdapter

interface DocumentListener {
    fun addUploadDocument()
}
