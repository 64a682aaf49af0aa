/*
 * Dagger field injection for RegisterAccountViewModel: injectMembers fetches a
 * SharePreferenceRepository and an AccountManager from their providers and writes each into the
 * matching view model field through a static setter.
 */
package com.obdania.vetassist.ui.registerAccount;

import com.obdania.vetassist.data.AccountManager;
import com.obdania.vetassist.session.SharePreferenceRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegisterAccountViewModel_MembersInjector implements MembersInjector<RegisterAccountViewModel> {
  private final Provider<SharePreferenceRepository> prefernceProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public RegisterAccountViewModel_MembersInjector(
      Provider<SharePreferenceRepository> prefernceProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.prefernceProvider = prefernceProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  public static MembersInjector<RegisterAccountViewModel> create(
      Provider<SharePreferenceRepository> prefernceProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new RegisterAccountViewModel_MembersInjector(prefernceProvider, accountManagerProvider);
  }

  @Override
  public void injectMembers(RegisterAccountViewModel instance) {
    // Here the preference repository is written first and the account manager second, each from
    // one get() call per injection.
    injectPrefernce(instance, prefernceProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
  }

  /**
   * Static, so a caller can set the field without building an injector. The assignment compiles
   * only because prefernce is visible from this package.
   */
  public static void injectPrefernce(
      RegisterAccountViewModel instance, SharePreferenceRepository prefernce) {
    instance.prefernce = prefernce;
  }

  public static void injectAccountManager(
      RegisterAccountViewModel instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }
}
