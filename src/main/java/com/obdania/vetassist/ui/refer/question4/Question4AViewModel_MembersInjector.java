/*
 * Dagger field injection for Question4AViewModel: injectMembers asks the provider for a
 * SharePreferenceRepository, and the static injectPrefernce writes it into the view model's
 * prefernce field.
 */
package com.obdania.vetassist.ui.refer.question4;

import com.obdania.vetassist.session.SharePreferenceRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Question4AViewModel_MembersInjector implements MembersInjector<Question4AViewModel> {
  private final Provider<SharePreferenceRepository> prefernceProvider;

  public Question4AViewModel_MembersInjector(Provider<SharePreferenceRepository> prefernceProvider) {
    this.prefernceProvider = prefernceProvider;
  }

  public static MembersInjector<Question4AViewModel> create(
      Provider<SharePreferenceRepository> prefernceProvider) {
    return new Question4AViewModel_MembersInjector(prefernceProvider);
  }

  @Override
  public void injectMembers(Question4AViewModel instance) {
    // Calls get() on every injection; whether callers receive one shared repository depends on the
    // binding's scope, not on this class.
    injectPrefernce(instance, prefernceProvider.get());
  }

  public static void injectPrefernce(
      Question4AViewModel instance, SharePreferenceRepository prefernce) {
    instance.prefernce = prefernce;
  }
}
