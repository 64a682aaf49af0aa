/*
 * Wraps a getter function and returns its result both directly and as a Kotlin property delegate.
 */
package com.obridex.mod.v2.core.configuration

import kotlin.reflect.KProperty

open class ReadOnlyValue<T> {

    protected lateinit var getter: () -> T

    /**
     * Subclasses using this constructor must assign getter before any read, or the lateinit read
     * throws.
     */
    protected constructor()
    constructor(value: T) : this({ value })
    constructor(getter: () -> T) {
        this.getter = getter
    }

    open fun getValue(): T {
        return getter()
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return getValue()
    }

    override fun toString(): String {
        return "Value: " + getValue()
    }
}
