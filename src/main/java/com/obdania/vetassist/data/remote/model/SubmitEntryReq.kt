/*
 * Holds the body of an entry submission as one Gson-mapped data class, where each property is
 * written under the JSON key in its SerializedName annotation rather than under its Kotlin name.
 * Every property has a default, so callers can build it empty and set the mutable properties
 * afterwards. Renaming a property leaves the payload unchanged, but editing an annotation changes
 * the key sent.
 */
package com.obdania.vetassist.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * Only four properties start non-null: formId 19, status "active", userId 0 and platform
 * "Android", so a request built with no arguments still carries these four keys. The rest default
 * to null, and with Gson's default settings null properties are omitted from the JSON rather than
 * sent as null.
 */
data class SubmitEntryReq(
    @SerializedName("form_id")
    var formId: Int? =  19,
    @SerializedName("status")
    var status: String = "active",
    @SerializedName("created_by")
    var userId: Int? = 0,

    // Senior Information
    @SerializedName("7.3")
    var seniorFirstName: String? = null,
    @SerializedName("7.6")
    var seniorLastName: String? = null,
    @SerializedName("8")
    var seniorPhone: String? = null,
    @SerializedName("23")
    var seniorEmail: String? = null,
    @SerializedName("9.1")
    var seniorAddress: String? = null,
    @SerializedName("9.3")
    var seniorcity: String? = null,
    @SerializedName("9.4")
    var seniorState: String? = null,
    @SerializedName("9.5")
    var seniorZipCode: String? = null,

    // Next of Kin Information
    @SerializedName("11")
    var kinFullName: String? = null,
    @SerializedName("14")
    var kinRelationShip: String? = null,
    @SerializedName("12")
    var kinPhone: String? = null,
    @SerializedName("13")
    var kinEmail: String? = null,

    // Additional Information
    @SerializedName("15")
    var whoShouldContact: String? = null,
    @SerializedName("6")
    var infoComments: String? = null,

    // Member/Application User's Information
    @SerializedName("2")
    var appAffilation: String? = null,
    @SerializedName("1.3")
    var appUserFirstName: String? = null,
    @SerializedName("1.6")
    var appUserLastName: String? = null,
    @SerializedName("5")
    var appUserEmail: String? = null,
    @SerializedName("4")
    var appUserPhone: String? = null,
    @SerializedName("3.1")
    var appUserAddress: String? = null,
    @SerializedName("3.2")
    var appUserAddress2: String? = null,
    @SerializedName("3.3")
    var appUserCity: String? = null,
    @SerializedName("3.4")
    var appUserState: String? = null,
    @SerializedName("3.5")
    var appUserZip: String? = null,
    @SerializedName("24")
    var appUserCompany: String? = null,
    @SerializedName("25")
    var appUserBranch: String? = null,

    // Employee Section
    @SerializedName("18")
    var employeeAssign: String? = null,
    @SerializedName("19")
    var employeeAssignCompany: String? = null,
    @SerializedName("20")
    var employeeAssignBranch: String? = null,

    // APP RELATED VALUE
    @SerializedName("26")
    var platform: String = "Android"
)
