/*
 * Each test runs under Robolectric with a real SharedPreferences file named "config", which is
 * handed to SharedValue.preferences before the test builds any value. Values are written through
 * one instance and read back through new instances built with other initial values, so getting the
 * written value back shows that the stored key decides the result. Other tests cover initial
 * values for absent keys, Base64 storage with its fallback, a flag that flips after its first
 * read, property delegates, and the order in which a Preset applies its values.
 */
package com.obridex.mod.v2.core.configuration

import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigurationTest {
    private val prefs by lazy {
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
    }

    @Before
    fun setUp() {
        // SharedValue.preferences is one shared setting for every value, so it must be set before
        // any value in the test is read or written.
        SharedValue.preferences = prefs
    }

    @Test
    fun typedValuesAreWrittenAndReadBack() {
        val bool = SharedBoolValue(false, "b").apply { setValue(true) }
        val int = SharedIntValue(0, "i").apply { setValue(42) }
        val long = SharedLongValue(0L, "l").apply { setValue(1L shl 40) }
        val float = SharedFloatValue(0f, "f").apply { setValue(1.5f) }
        val double = SharedDoubleValue(0.0, "d").apply { setValue(Math.PI) }
        val string = SharedStringValue("", "s").apply { setValue("text") }
        val reified = SharedValue(7, "r").apply { setValue(8) }

        assertEquals(true, SharedBoolValue(false, "b").getValue())
        assertEquals(42, SharedIntValue(0, "i").getValue())
        assertEquals(1L shl 40, SharedLongValue(0L, "l").getValue())
        assertEquals(1.5f, SharedFloatValue(0f, "f").getValue())
        // A delta of 0.0 means the double must come back bit for bit, not just close to the value
        // written.
        assertEquals(Math.PI, SharedDoubleValue(0.0, "d").getValue(), 0.0)
        assertEquals("text", SharedStringValue("", "s").getValue())
        assertEquals(8, SharedValue(0, "r").getValue())
        assertEquals(listOf(true, 42, "text"), listOf(bool.getValue(), int.getValue(), string.getValue()))
        assertEquals(listOf(1L shl 40, 1.5f, Math.PI, 8), listOf(long.getValue(), float.getValue(), double.getValue(), reified.getValue()))
    }

    @Test
    fun initialValuesWhenNothingIsStored() {
        assertEquals(true, SharedBoolValue(true, "none").getValue())
        assertEquals(2.5, SharedDoubleValue(2.5, "none").getValue(), 0.0)
        assertEquals("default", SharedStringValue("default", "none").getValue())
    }

    @Test
    fun base64ValueIsStoredEncodedAndFallsBackWhenUndecodable() {
        SharedBase64Value("", "b64").setValue("secret")
        // The raw preference holds the encoded text, not the plain "secret" that was set.
        assertEquals("c2VjcmV0", prefs.getString("b64", null))
        assertEquals("secret", SharedBase64Value("", "b64").getValue())

        // The space and "!" fall outside the Base64 alphabet, so decoding fails and getValue gives
        // the initial value instead.
        prefs.edit().putString("b64", "not base64!").commit()
        assertEquals("fallback", SharedBase64Value("fallback", "b64").getValue())
    }

    @Test
    fun oneShotFlagReadsTrueOnce() {
        val flag = SharedBoolAutoToggle(true, false, "once")
        assertEquals(true, flag.getValue())
        // The flag has flipped after the first read.
        assertEquals(false, flag.getValue())
        // A new instance with the same key also reads false, so the flip was stored and not only
        // held in the first object.
        assertEquals(false, SharedBoolAutoToggle(true, false, "once").getValue())
    }

    @Test
    fun valuesBackDelegatedProperties() {
        var computed = 0
        val holder = object {
            val fixed by ReadOnlyValue("fixed")
            @Suppress("DEPRECATION")
            val lazy by LazyValue { ++computed }
            val toggle by AutoToggleValue(1, 0)
            var plain by Value("a")
        }
        assertEquals("fixed", holder.fixed)
        // The block runs only on the first read, so computed is 1 for both reads.
        assertEquals(listOf(1, 1), listOf(holder.lazy, holder.lazy))
        // The first read gives 1; every later read gives 0.
        assertEquals(listOf(1, 0), listOf(holder.toggle, holder.toggle))
        holder.plain = "b"
        assertEquals("b", holder.plain)
    }

    @Test
    fun presetSetsItsValuesInOrderOnApply() {
        val number = SharedIntValue(0, "preset")
        // Both entries target the same value, so applying them in order leaves the supplier's 4
        // rather than the earlier 3.
        Preset().add(number, 3).addSupplier(number) { 4 }.apply()
        assertEquals(4, SharedIntValue(0, "preset").getValue())
    }
}
