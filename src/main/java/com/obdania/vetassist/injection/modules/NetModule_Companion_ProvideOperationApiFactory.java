/*
 * Builds the OperationApi binding from a Gson and an OkHttpClient, both taken from providers at
 * call time and passed to NetModule.Companion. The factory holds only those two providers, and
 * create() makes a new factory on every call. A null API from the companion is turned into an
 * exception instead of being returned.
 */
package com.obdania.vetassist.injection.modules;

import com.google.gson.Gson;
import com.obdania.vetassist.data.OperationApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetModule_Companion_ProvideOperationApiFactory implements Factory<OperationApi> {
  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public NetModule_Companion_ProvideOperationApiFactory(Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public OperationApi get() {
    // Gson is fetched before the client, and both providers are asked again on each get(). Whether
    // instances are reused therefore depends on how those providers are scoped.
    return provideOperationApi(gsonProvider.get(), okHttpClientProvider.get());
  }

  public static NetModule_Companion_ProvideOperationApiFactory create(Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new NetModule_Companion_ProvideOperationApiFactory(gsonProvider, okHttpClientProvider);
  }

  public static OperationApi provideOperationApi(Gson gson, OkHttpClient okHttpClient) {
    // checkNotNull throws a NullPointerException with this message, so a null API never reaches an
    // injected field.
    return Preconditions.checkNotNull(NetModule.Companion.provideOperationApi(gson, okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
