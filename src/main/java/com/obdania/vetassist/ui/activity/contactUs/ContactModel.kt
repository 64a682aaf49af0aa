/*
 * Parcelable contact entry; email is optional and defaults to null.
 */
package com.obdania.vetassist.ui.activity.contactUs

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ContactModel(
    var name: String,
    var phone: String,
    var email: String? = null,
) : Parcelable
