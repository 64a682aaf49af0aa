package com.obdania.vetassist.ui.providerPortal

/**
 * Callbacks for the two row buttons of ClientAdapter, each given the row's client.
 */
interface ClientListener {
    /**
     * Opened from the row's view_client button.
     */
    fun viewClient(client: ClientItem)
    fun editClient(client: ClientItem)
}
