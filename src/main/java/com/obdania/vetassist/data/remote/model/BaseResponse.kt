package com.obdania.vetassist.data.remote.model

/**
 * A reply the app reads no field of; the replies with their own type extend it.
 */
open class BaseResponse
