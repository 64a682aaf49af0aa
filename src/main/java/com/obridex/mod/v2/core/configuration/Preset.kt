/*
 * Collects preference-value pairs, then apply writes them in insertion order; each method returns
 * this preset for chaining.
 */
package com.obridex.mod.v2.core.configuration

class Preset {
    private val records = ArrayList<Record<*>>()

    fun apply(): Preset {
        for (r in records)
            r.apply()

        return this
    }

    fun <T, Y : Value<T>> add(preference: Y, value: T): Preset {
        return addSupplier(preference) { value }
    }

    fun <T, Y : Value<T>> addSupplier(preference: Y, value: () -> T): Preset {
        records.add(Record(preference, value))
        return this
    }

    private inner class Record<T>(internal var preference: Value<T>, internal var value: () -> T) {

        internal fun apply() {
            // The supplier is invoked at apply time, so each apply writes its current result.
            preference.setValue(value.invoke())
        }
    }
}
