package com.obdania.vetassist.ui.providerPortal

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * A client of the provider portal; Parcelable so it travels as an Intent extra or argument.
 */
@Parcelize
data class ClientItem(
    val id: Int,
    val firstName: String,
    val lastName: String,
    val assignedTo: String,
    val availableHours: Int,
    val status: String,
    val startServiceDate: String
) : Parcelable
