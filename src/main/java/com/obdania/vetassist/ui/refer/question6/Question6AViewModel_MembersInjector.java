/*
 * Dagger field injection for Question6AViewModel: injectMembers fetches an AccountManager and a
 * SharePreferenceRepository from their providers and hands each to a static setter that writes the
 * matching field.
 */
package com.obdania.vetassist.ui.refer.question6;

import com.obdania.vetassist.data.AccountManager;
import com.obdania.vetassist.session.SharePreferenceRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Question6AViewModel_MembersInjector implements MembersInjector<Question6AViewModel> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<SharePreferenceRepository> prefernceProvider;

  public Question6AViewModel_MembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<SharePreferenceRepository> prefernceProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.prefernceProvider = prefernceProvider;
  }

  public static MembersInjector<Question6AViewModel> create(
      Provider<AccountManager> accountManagerProvider,
      Provider<SharePreferenceRepository> prefernceProvider) {
    return new Question6AViewModel_MembersInjector(accountManagerProvider, prefernceProvider);
  }

  @Override
  public void injectMembers(Question6AViewModel instance) {
    // The account manager is written before the preference repository, and each provider's get()
    // runs once per injectMembers call.
    injectAccountManager(instance, accountManagerProvider.get());
    injectPrefernce(instance, prefernceProvider.get());
  }

  /**
   * Public and static, so the instance can be filled without an injector object. The direct field
   * write needs accountManager to be visible from this package.
   */
  public static void injectAccountManager(Question6AViewModel instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectPrefernce(
      Question6AViewModel instance, SharePreferenceRepository prefernce) {
    instance.prefernce = prefernce;
  }
}
