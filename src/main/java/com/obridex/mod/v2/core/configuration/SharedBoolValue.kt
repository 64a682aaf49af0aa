/*
 * Fixes SharedValue to Boolean, passing Boolean's class with initial and name.
 */
package com.obridex.mod.v2.core.configuration

open class SharedBoolValue(initial: Boolean, name: String) : SharedValue<Boolean>(Boolean::class.java, initial, name)
