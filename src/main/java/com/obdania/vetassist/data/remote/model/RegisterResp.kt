/*
 * Reply type for register; it adds no field to BaseResponse.
 */
package com.obdania.vetassist.data.remote.model

class RegisterResp : BaseResponse()
