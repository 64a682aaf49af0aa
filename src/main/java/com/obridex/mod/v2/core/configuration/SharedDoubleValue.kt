/*
 * Fixes SharedValue to Double, passing Double's class with initial and name.
 */
package com.obridex.mod.v2.core.configuration

open class SharedDoubleValue(initial: Double, name: String) : SharedValue<Double>(Double::class.java, initial, name)
