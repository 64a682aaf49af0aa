package com.obdania.vetassist.data.remote.model

/**
 * The username is the account's email address.
 */
data class LoginReq(
    var username: String?,
    var password: String?
)
