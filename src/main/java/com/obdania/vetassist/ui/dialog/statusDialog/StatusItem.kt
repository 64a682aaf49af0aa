/*
 * Status row data: a drawable resource shown as the image, and its label.
 */
package com.obdania.vetassist.ui.dialog.statusDialog

data class StatusItem(val oval: Int, val status: String)
