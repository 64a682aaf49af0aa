/*
 * Produces the AccountManager binding by passing an OperationApi from its provider to
 * provideAccountManager on a specific NetModule object. Unlike the companion-backed factories, it
 * must be given that module instance, because the called method belongs to the instance.
 */
package com.obdania.vetassist.injection.modules;

import com.obdania.vetassist.data.AccountManager;
import com.obdania.vetassist.data.OperationApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvideAccountManagerFactory implements Factory<AccountManager> {
  private final NetModule module;

  private final Provider<OperationApi> operationApiProvider;

  public NetModule_ProvideAccountManagerFactory(NetModule module,
      Provider<OperationApi> operationApiProvider) {
    this.module = module;
    this.operationApiProvider = operationApiProvider;
  }

  @Override
  public AccountManager get() {
    // The OperationApi provider is resolved on every get(), not once when the factory is
    // constructed.
    return provideAccountManager(module, operationApiProvider.get());
  }

  public static NetModule_ProvideAccountManagerFactory create(NetModule module,
      Provider<OperationApi> operationApiProvider) {
    return new NetModule_ProvideAccountManagerFactory(module, operationApiProvider);
  }

  /**
   * The static form lets callers that already hold an OperationApi skip the provider; a null
   * result from the module still throws.
   */
  public static AccountManager provideAccountManager(NetModule instance, OperationApi operationApi) {
    return Preconditions.checkNotNull(instance.provideAccountManager(operationApi), "Cannot return null from a non-@Nullable @Provides method");
  }
}
