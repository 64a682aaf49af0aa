/*
 * Each instance maps one preference key to a typed value. At construction, the class passed in
 * selects a reader and writer pair for that type. Every read then goes to the shared preferences
 * store, and every write goes through an editor with apply(), so the next read sees the new value
 * at once while the disk write follows later.
 */
package com.obridex.mod.v2.core.configuration

import android.content.SharedPreferences

/**
 * A value kept in SharedPreferences under name; initial is returned while nothing is stored.
 * The library's caller hands in the preferences once, through SharedValue.preferences.
 */
open class SharedValue<T>(clazz: Class<T>, protected val initial: T, protected val name: String) : Value<T>(initial) {
    /**
     * A class with no match, such as a List, throws IllegalArgumentException here, when the value
     * is constructed.
     */
    private val impl: SharedImpl<T> = implFor(clazz)

    override fun getValue(): T = impl.get(preferences, name, initial)

    override fun setValue(value: T) {
        impl.set(preferences.edit(), name, value).apply()
    }

    companion object {
        /**
         * Must be assigned before any SharedValue is read or written; otherwise the lateinit
         * access throws UninitializedPropertyAccessException.
         */
        lateinit var preferences: SharedPreferences

        @Suppress("UNCHECKED_CAST")
        private fun <T> implFor(clazz: Class<T>): SharedImpl<T> = when (clazz) {
            // A caller may pass either the primitive or the boxed class for the same type, so both
            // map to the same accessor.
            Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType ->
                SharedImpl<Boolean>({ k, d -> getBoolean(k, d) }, { k, v -> putBoolean(k, v) })
            Int::class.javaPrimitiveType, Int::class.javaObjectType ->
                SharedImpl<Int>({ k, d -> getInt(k, d) }, { k, v -> putInt(k, v) })
            Long::class.javaPrimitiveType, Long::class.javaObjectType ->
                SharedImpl<Long>({ k, d -> getLong(k, d) }, { k, v -> putLong(k, v) })
            Float::class.javaPrimitiveType, Float::class.javaObjectType ->
                SharedImpl<Float>({ k, d -> getFloat(k, d) }, { k, v -> putFloat(k, v) })
            // SharedPreferences has no double: its raw bits are kept as a long.
            Double::class.javaPrimitiveType, Double::class.javaObjectType ->
                SharedImpl<Double>({ k, d -> java.lang.Double.longBitsToDouble(getLong(k, d.toRawBits())) },
                        { k, v -> putLong(k, v.toRawBits()) })
            // The elvis keeps the result non-null even if getString yields null.
            String::class.java ->
                SharedImpl<String>({ k, d -> getString(k, d) ?: d }, { k, v -> putString(k, v) })
            else -> throw IllegalArgumentException("No SharedPreferences type for $clazz")
        } as SharedImpl<T>
    }
}
