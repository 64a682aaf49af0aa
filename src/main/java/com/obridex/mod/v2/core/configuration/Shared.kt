/*
 * Builds a SharedValue from the reified type's class, so callers need not pass it.
 */
@file:JvmName("SharedKt")

package com.obridex.mod.v2.core.configuration

inline fun <reified T> SharedValue(initial: T, name: String = "Auto"): SharedValue<T> {
    return SharedValue(T::class.java, initial, name)
}
