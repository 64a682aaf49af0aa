package com.obdania.vetassist.data.remote.model

/**
 * The signed-in user's profile. Every field has a default, so Gson builds it through the no-arg
 * constructor and a field missing from the JSON keeps its default.
 */
data class LoginResp(
    var id: Int = 0,
    var firstName: String = "",
    var lastName: String? = null,
    var affiliation: String? = null,
    var phoneNumber: String? = null,
    var email: String? = null,
    var company: String? = null,
    var branch: String? = null,
    var address1: String? = null,
    var city: String? = null,
    var state: String? = null,
    var zip: String? = null
)
