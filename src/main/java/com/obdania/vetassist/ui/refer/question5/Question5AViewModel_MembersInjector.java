/*
 * Dagger field injection for Question5AViewModel: injectMembers takes a SharePreferenceRepository
 * from the provider and passes it to the static injectPrefernce, which assigns the prefernce
 * field.
 */
package com.obdania.vetassist.ui.refer.question5;

import com.obdania.vetassist.session.SharePreferenceRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Question5AViewModel_MembersInjector implements MembersInjector<Question5AViewModel> {
  private final Provider<SharePreferenceRepository> prefernceProvider;

  public Question5AViewModel_MembersInjector(Provider<SharePreferenceRepository> prefernceProvider) {
    this.prefernceProvider = prefernceProvider;
  }

  public static MembersInjector<Question5AViewModel> create(
      Provider<SharePreferenceRepository> prefernceProvider) {
    return new Question5AViewModel_MembersInjector(prefernceProvider);
  }

  @Override
  public void injectMembers(Question5AViewModel instance) {
    // Calls get() once per injection; whether instances share one repository is decided by the
    // binding's scope, not by this class.
    injectPrefernce(instance, prefernceProvider.get());
  }

  public static void injectPrefernce(
      Question5AViewModel instance, SharePreferenceRepository prefernce) {
    instance.prefernce = prefernce;
  }
}
