/*
 * Receives the contact whose list row the user tapped.
 */
package com.obdania.vetassist.ui.activity.contactUs

interface ContactListener {
    fun contactWithPerson(contact: ContactModel)
}
