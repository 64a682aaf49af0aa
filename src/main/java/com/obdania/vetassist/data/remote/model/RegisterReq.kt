package com.obdania.vetassist.data.remote.model

/**
 * Company, address, state, zipcode, city and branch location are null for VetAssist employees.
 */
data class RegisterReq(
    var username: String,
    var email: String,
    var password: String,
    var firstName: String,
    var lastName: String,
    var affiliation: String,
    var company: String?,
    var address: String?,
    var state: String?,
    var zipcode: String?,
    var city: String?,
    var branchLocation: String?,
    var phone: String
)
