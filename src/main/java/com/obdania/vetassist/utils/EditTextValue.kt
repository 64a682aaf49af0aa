/*
 * Lets an EditText's text be read and written as a value property.
 */
package com.obdania.vetassist.utils

import android.widget.EditText

var EditText.value: String
    get() = getValue()
    set(value) = setValue(value)
