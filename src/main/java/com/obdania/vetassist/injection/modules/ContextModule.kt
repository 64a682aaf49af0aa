/*
 * Dagger module that hands out the Context given when it is constructed.
 */
package com.obdania.vetassist.injection.modules

import android.content.Context
import dagger.Module
import dagger.Provides

@Module
class ContextModule(private val context: Context) {

    @Provides
    fun providesContext(): Context = context
}
