/*
 * Dagger module that gives the Singleton scope one SharePreferenceRepository, backed by the
 * private "vetassist" preferences file of the provided Context.
 */
package com.obdania.vetassist.injection.modules

import android.content.Context
import com.obdania.vetassist.session.SharePreferenceRepository
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class SharePreferenceModule {

    @Provides
    @Singleton
    fun providesSharePreference(context: Context): SharePreferenceRepository =
        SharePreferenceRepository(context.getSharedPreferences("vetassist", Context.MODE_PRIVATE))
}
