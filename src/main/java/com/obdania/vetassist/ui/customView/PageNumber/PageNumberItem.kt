/*
 * Holds one page number, which PageNumberAdapter shows as text.
 */
package com.obdania.vetassist.ui.customView.PageNumber

data class PageNumberItem(val number: Int)
