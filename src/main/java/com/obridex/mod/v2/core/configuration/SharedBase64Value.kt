/*
 * Stores strings Base64-encoded and decodes them on read, falling back to the initial string when
 * a conversion returns null.
 */
package com.obridex.mod.v2.core.configuration

import com.obridex.mod.v2.core.utils.MathEx

open class SharedBase64Value(initial: String, name: String) : SharedStringValue(initial, name) {
    override fun getValue(): String {
        return MathEx.fromBase64(super.getValue()) ?: initial
    }

    override fun setValue(value: String) {
        super.setValue(MathEx.toBase64(value) ?: initial)
    }
}
