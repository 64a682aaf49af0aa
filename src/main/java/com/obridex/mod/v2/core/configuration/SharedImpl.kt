/*
 * Pairs a string-keyed SharedPreferences reader with a string-keyed Editor writer for type T.
 */
package com.obridex.mod.v2.core.configuration

import android.content.SharedPreferences

class SharedImpl<T>(
        val get: SharedPreferences.(String, T) -> T,
        val set: SharedPreferences.Editor.(String, T) -> SharedPreferences.Editor
)
