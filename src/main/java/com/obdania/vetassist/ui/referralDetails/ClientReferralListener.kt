/*
 * Row actions that a host handles: uploading documents for a client, or opening its referral.
 */
package com.obdania.vetassist.ui.referralDetails

import com.obdania.vetassist.ui.providerPortal.ClientItem

interface ClientReferralListener {
    fun uploudDocument(clientItem: ClientItem)
    fun viewReferral(clientItem: ClientItem)
}
