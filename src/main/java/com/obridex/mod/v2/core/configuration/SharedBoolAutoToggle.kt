/*
 * Each read returns the stored flag, then resets it to toggled; with the default false, a true is
 * seen once.
 */
package com.obridex.mod.v2.core.configuration

class SharedBoolAutoToggle(initial: Boolean, protected val toggled: Boolean = false, name: String)
    : SharedBoolValue(initial, name) {

    override fun setValue(value: Boolean) = super.setValue(value)
    override fun getValue(): Boolean {
        val v = super.getValue()
        // No write happens when the stored flag already equals toggled.
        if (v != toggled)
            super.setValue(toggled)
        return v
    }

}
