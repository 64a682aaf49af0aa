/*
 * Fixes SharedValue to Float, passing Float's class with initial and name.
 */
package com.obridex.mod.v2.core.configuration

open class SharedFloatValue(initial: Float, name: String) : SharedValue<Float>(Float::class.java, initial, name)
