package com.obridex.mod.v2.core.configuration

import android.content.Context
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The configuration library in use: settings kept in SharedPreferences, read and written as plain properties.
 * Not matched by Surefire's default includes; run it with:  mvn -B test -Dtest=ConfigurationExample
 */
@RunWith(RobolectricTestRunner::class)
class ConfigurationExample {
    object Settings {
        val username = SharedStringValue("guest", "username")
        val launches = SharedIntValue(0, "launches")
        /**
         * Reads true the first time and false afterwards, as ConfigurationTest shows.
         */
        val showWelcome = SharedBoolAutoToggle(true, false, "showWelcome")
        val apiKey = SharedBase64Value("", "apiKey")
    }

    @Test
    fun run() {
        // The app hands the library its preferences once, at start.
        SharedValue.preferences = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
        // Launch 1 prints guest, 1 and true. Launch 2 prints pat, 2 and false, since every value
        // is kept in the preferences between reads.
        repeat(2) { launch ->
            Settings.launches.setValue(Settings.launches.getValue() + 1)
            println("launch ${launch + 1}: user=${Settings.username.getValue()} launches=${Settings.launches.getValue()}" +
                    " showWelcome=${Settings.showWelcome.getValue()}")
            Settings.username.setValue("pat")
        }
        Settings.apiKey.setValue("k-123")
        // The preferences hold the Base64 form, not "k-123".
        println("apiKey=${Settings.apiKey.getValue()} stored as ${SharedValue.preferences.getString("apiKey", null)}")
    }
}
