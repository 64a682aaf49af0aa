/*
 * Dagger module that wires the network layer. provideGson and provideOkHttpClient feed
 * provideOperationApi, which builds a Retrofit that decodes JSON with that Gson and adapts calls
 * to RxJava 2 Singles. The resulting OperationApi is then passed to provideAccountManager. None of
 * these bindings carries a scope, so each request for one builds a new object.
 */
package com.obdania.vetassist.injection.modules

import com.google.gson.Gson
import com.obdania.vetassist.data.AccountManager
import com.obdania.vetassist.data.ConstantsNetwork
import com.obdania.vetassist.data.OperationApi
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
class NetModule {

    @Provides
    fun provideGson(): Gson = Gson()

    @Provides
    fun provideAccountManager(operationApi: OperationApi): AccountManager = AccountManager(operationApi)

    /**
     * Providers declared in the companion are called without a NetModule instance.
     */
    companion object {

        @Provides
        fun provideOkHttpClient(): OkHttpClient = OkHttpClient()

        /**
         * The system property "vetassist.baseUrl" points the app at another server (it must end
         * with "/" when it has a path); without it the production address is used.
         */
        @Provides
        fun provideOperationApi(gson: Gson, okHttpClient: OkHttpClient): OperationApi =
            Retrofit.Builder()
                .baseUrl(System.getProperty("vetassist.baseUrl", ConstantsNetwork.BASE_URL_PROD))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(OperationApi::class.java)
    }
}
