/*
 * Sets the accountManager and prefernce fields of a ReferAVeteranViewModel after it has been
 * constructed, taking both values from providers passed in at creation. It works like the login
 * injector: the view model must exist before injection, and its fields stay null until
 * injectMembers or one of the static setters runs.
 */
package com.obdania.vetassist.ui.activity.referAVeteran;

import com.obdania.vetassist.data.AccountManager;
import com.obdania.vetassist.session.SharePreferenceRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReferAVeteranViewModel_MembersInjector implements MembersInjector<ReferAVeteranViewModel> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<SharePreferenceRepository> prefernceProvider;

  public ReferAVeteranViewModel_MembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<SharePreferenceRepository> prefernceProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.prefernceProvider = prefernceProvider;
  }

  public static MembersInjector<ReferAVeteranViewModel> create(
      Provider<AccountManager> accountManagerProvider,
      Provider<SharePreferenceRepository> prefernceProvider) {
    return new ReferAVeteranViewModel_MembersInjector(accountManagerProvider, prefernceProvider);
  }

  @Override
  public void injectMembers(ReferAVeteranViewModel instance) {
    // The AccountManager is assigned before the repository, and both providers are queried on
    // every call.
    injectAccountManager(instance, accountManagerProvider.get());
    injectPrefernce(instance, prefernceProvider.get());
  }

  public static void injectAccountManager(ReferAVeteranViewModel instance,
      AccountManager accountManager) {
    // This is a direct field write, so the field cannot be private or final in the view model.
    instance.accountManager = accountManager;
  }

  public static void injectPrefernce(ReferAVeteranViewModel instance,
      SharePreferenceRepository prefernce) {
    instance.prefernce = prefernce;
  }
}
