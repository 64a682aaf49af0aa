/*
 * Fixes SharedValue to Int, passing Int's class with initial and name.
 */
package com.obridex.mod.v2.core.configuration

open class SharedIntValue(initial: Int, name: String) : SharedValue<Int>(Int::class.java, initial, name)
