package com.obridex.mod.v2.core.utils

import android.util.Base64

object MathEx {
    /**
     * NO_WRAP keeps the output on one line.
     */
    fun toBase64(s: String?): String? =
            s?.let { Base64.encodeToString(it.toByteArray(Charsets.UTF_8), Base64.NO_WRAP) }

    /**
     * Null for null or text that is not Base64.
     */
    fun fromBase64(s: String?): String? = try {
        // Bytes that are not valid UTF-8 become replacement characters rather than null.
        s?.let { String(Base64.decode(it, Base64.NO_WRAP), Charsets.UTF_8) }
    } catch (e: IllegalArgumentException) {
        null
    }
}
