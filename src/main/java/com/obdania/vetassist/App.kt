/*
 * Builds the Dagger component in onCreate and publishes it in a static lateinit field. Reading
 * appComponent before onCreate has run throws, so anything that injects from it, such as
 * BaseViewModel, must be created after the application.
 */
package com.obdania.vetassist

import android.app.Application
import com.obdania.vetassist.injection.components.AppComponent
import com.obdania.vetassist.injection.components.DaggerAppComponent
import com.obdania.vetassist.injection.modules.ContextModule
import com.obdania.vetassist.injection.modules.SharePreferenceModule

/**
 * Builds the app's component once at start-up; view models reach it through appComponent.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        appComponent = DaggerAppComponent.builder()
            .contextModule(ContextModule(this))
            .sharePreferenceModule(SharePreferenceModule())
            .build()
        appComponent.inject(this)
    }

    companion object {
        lateinit var appComponent: AppComponent
    }
}
