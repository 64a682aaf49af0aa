/*
 * Dagger field injection for ReferStartViewModel: injectMembers pulls a SharePreferenceRepository
 * from the provider, and the static injectPrefernce stores it in the view model's prefernce field.
 */
package com.obdania.vetassist.ui.referStart;

import com.obdania.vetassist.session.SharePreferenceRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReferStartViewModel_MembersInjector implements MembersInjector<ReferStartViewModel> {
  private final Provider<SharePreferenceRepository> prefernceProvider;

  public ReferStartViewModel_MembersInjector(
      Provider<SharePreferenceRepository> prefernceProvider) {
    this.prefernceProvider = prefernceProvider;
  }

  public static MembersInjector<ReferStartViewModel> create(
      Provider<SharePreferenceRepository> prefernceProvider) {
    return new ReferStartViewModel_MembersInjector(prefernceProvider);
  }

  @Override
  public void injectMembers(ReferStartViewModel instance) {
    // Calls get() on each injection; whether the same repository comes back each time depends on
    // the binding's scope.
    injectPrefernce(instance, prefernceProvider.get());
  }

  public static void injectPrefernce(
      ReferStartViewModel instance, SharePreferenceRepository prefernce) {
    instance.prefernce = prefernce;
  }
}
