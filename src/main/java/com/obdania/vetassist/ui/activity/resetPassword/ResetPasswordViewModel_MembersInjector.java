/*
 * Injects only an AccountManager into the accountManager field of ResetPasswordViewModel, taking
 * it from a provider each time injectMembers runs.
 */
package com.obdania.vetassist.ui.activity.resetPassword;

import com.obdania.vetassist.data.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ResetPasswordViewModel_MembersInjector implements MembersInjector<ResetPasswordViewModel> {
  private final Provider<AccountManager> accountManagerProvider;

  public ResetPasswordViewModel_MembersInjector(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  public static MembersInjector<ResetPasswordViewModel> create(
      Provider<AccountManager> accountManagerProvider) {
    return new ResetPasswordViewModel_MembersInjector(accountManagerProvider);
  }

  @Override
  public void injectMembers(ResetPasswordViewModel instance) {
    injectAccountManager(instance, accountManagerProvider.get());
  }

  public static void injectAccountManager(ResetPasswordViewModel instance,
      AccountManager accountManager) {
    // A null value passed here is stored as it is; the method does no checking.
    instance.accountManager = accountManager;
  }
}
