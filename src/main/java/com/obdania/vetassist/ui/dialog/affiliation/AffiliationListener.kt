/*
 * A callback through which the affiliation picker hands back the chosen affiliation string.
 */
package com.obdania.vetassist.ui.dialog.affiliation

interface AffiliationListener {
    fun selectedAffiliation(affiliation: String)
}
