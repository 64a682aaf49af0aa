/*
 * Reply type for submit_entry; it adds no field to BaseResponse.
 */
package com.obdania.vetassist.data.remote.model

class SubmitEntryResp : BaseResponse()
