/*
 * Supplies the OkHttpClient binding by calling NetModule.Companion and throwing if it returns
 * null. A single stateless factory instance is shared by every caller, but each get() call asks
 * the companion again for a client.
 */
package com.obdania.vetassist.injection.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class NetModule_Companion_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  @Override
  public OkHttpClient get() {
    return provideOkHttpClient();
  }

  public static NetModule_Companion_ProvideOkHttpClientFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OkHttpClient provideOkHttpClient() {
    return Preconditions.checkNotNull(NetModule.Companion.provideOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The holder class creates the single instance only when create() first reads it, because the
   * JVM initializes a nested class lazily.
   */
  private static final class InstanceHolder {
    private static final NetModule_Companion_ProvideOkHttpClientFactory INSTANCE = new NetModule_Companion_ProvideOkHttpClientFactory();
  }
}
