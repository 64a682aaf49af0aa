package com.obridex.mod.v2.core.configuration

import kotlin.reflect.KProperty

/**
 * A readable value that can also be set; reads go through the getter that subclasses may wrap.
 */
open class Value<T>(initial: T) : ReadOnlyValue<T>() {
    private var current: T = initial

    init {
        // Until a subclass replaces getter, reads return the last value set.
        getter = { current }
    }

    open fun setValue(value: T) {
        current = value
    }

    /**
     * Lets an instance back a var declared with "by".
     */
    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        // This goes through the open setValue, so an override such as SharedValue's also serves
        // "by" properties.
        setValue(value)
    }
}
