/*
 * Declares the singleton Dagger graph built from the context, network and shared-preference
 * modules. Its inject methods are members-injection entry points that the application and the
 * listed view models call to receive their injected fields, and its Builder is how the graph gets
 * created.
 */
package com.obdania.vetassist.injection.components

import com.obdania.vetassist.App
import com.obdania.vetassist.injection.modules.ContextModule
import com.obdania.vetassist.injection.modules.NetModule
import com.obdania.vetassist.injection.modules.SharePreferenceModule
import com.obdania.vetassist.ui.activity.login.LoginViewModel
import com.obdania.vetassist.ui.activity.menuMain.MainViewModel
import com.obdania.vetassist.ui.activity.referAVeteran.ReferAVeteranViewModel
import com.obdania.vetassist.ui.activity.resetPassword.ResetPasswordViewModel
import com.obdania.vetassist.ui.refer.question4.Question4AViewModel
import com.obdania.vetassist.ui.refer.question5.Question5AViewModel
import com.obdania.vetassist.ui.refer.question6.Question6AViewModel
import com.obdania.vetassist.ui.referStart.ReferStartViewModel
import com.obdania.vetassist.ui.registerAccount.RegisterAccountViewModel
import dagger.Component
import javax.inject.Singleton

/**
 * Singleton lets bindings scoped with the same annotation in these modules be created once per
 * component instance.
 */
@Singleton
@Component(modules = [(ContextModule::class), (NetModule::class), (SharePreferenceModule::class)])
interface AppComponent {

    /**
     * Members injection works per declared type, so a view model with no overload here cannot be
     * injected through this component.
     */
    fun inject(app: App)

    //main
    fun inject(loginViewModel: LoginViewModel)
    fun inject(mainViewModel: MainViewModel)
    //reset password
    fun inject(resetPasswordViewModel: ResetPasswordViewModel)
    //register account
    fun inject(registerAccountViewModel: RegisterAccountViewModel)
    //refer A 1
    fun inject(referAVeteranViewModel: ReferAVeteranViewModel)
    //Refer Start
    fun inject(referStartViewModel: ReferStartViewModel)
    //refer A 4
    fun inject(question4A: Question4AViewModel)
    //refer A 5
    fun inject(question5A: Question5AViewModel)
    //refer A 6
    fun inject(question6A: Question6AViewModel)

    /**
     * Only the context and shared-preference modules have setters, so Dagger must be able to
     * create the network module on its own.
     */
    @Component.Builder
    interface Builder {

        fun build():AppComponent
        fun contextModule(contextModule: ContextModule):Builder
        fun sharePreferenceModule(sharePreferenceModule:SharePreferenceModule):Builder
    }

}
