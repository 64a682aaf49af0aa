/*
 * Request body for reset_password; Gson writes userName as the JSON field.
 */
package com.obdania.vetassist.data.remote.model

data class ResetPasswordReq(
    var userName: String
)
