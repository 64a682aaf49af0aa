package com.obridex.mod.v2.core.configuration

/**
 * Call it, then on first read turns off the value.
 */
open class AutoToggleValue<T>(initial: T, protected val toggled: T) : Value<T>(initial) {
    /**
     * Wraps the inherited getter: each read returns the stored value, then stores toggled.
     */
    init {
        val old = getter
        getter = {
            val v = old()
            setValue(toggled)
            v
        }
    }
}
