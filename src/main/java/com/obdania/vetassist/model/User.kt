package com.obdania.vetassist.model

/**
 * The stored user is the login response saved as JSON, so it is read back as that type.
 */
typealias User = com.obdania.vetassist.data.remote.model.LoginResp
