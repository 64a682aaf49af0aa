/*
 * Fixes SharedValue to String, passing String's class with initial and name.
 */
package com.obridex.mod.v2.core.configuration

open class SharedStringValue(initial: String, name: String) : SharedValue<String>(String::class.java, initial, name)
