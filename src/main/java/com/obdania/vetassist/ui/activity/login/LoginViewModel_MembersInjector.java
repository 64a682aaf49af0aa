/*
 * Fills the accountManager and prefernce fields of an already constructed LoginViewModel with
 * values from two providers. injectMembers resolves the AccountManager first and then the
 * repository, and writes each one directly into a field. Those fields must therefore be neither
 * private nor final, and the static inject methods let a caller set either field alone.
 */
package com.obdania.vetassist.ui.activity.login;

import com.obdania.vetassist.data.AccountManager;
import com.obdania.vetassist.session.SharePreferenceRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginViewModel_MembersInjector implements MembersInjector<LoginViewModel> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<SharePreferenceRepository> prefernceProvider;

  public LoginViewModel_MembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<SharePreferenceRepository> prefernceProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.prefernceProvider = prefernceProvider;
  }

  public static MembersInjector<LoginViewModel> create(
      Provider<AccountManager> accountManagerProvider,
      Provider<SharePreferenceRepository> prefernceProvider) {
    return new LoginViewModel_MembersInjector(accountManagerProvider, prefernceProvider);
  }

  @Override
  public void injectMembers(LoginViewModel instance) {
    // Each call asks both providers again and overwrites anything already stored in the two
    // fields.
    injectAccountManager(instance, accountManagerProvider.get());
    injectPrefernce(instance, prefernceProvider.get());
  }

  public static void injectAccountManager(LoginViewModel instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectPrefernce(LoginViewModel instance, SharePreferenceRepository prefernce) {
    instance.prefernce = prefernce;
  }
}
