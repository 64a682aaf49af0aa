/*
 * Fixes SharedValue to Long, passing Long's class with initial and name.
 */
package com.obridex.mod.v2.core.configuration

open class SharedLongValue(initial: Long, name: String) : SharedValue<Long>(Long::class.java, initial, name)
