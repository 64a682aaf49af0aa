/*
 * Injects a SharePreferenceRepository into the prefernce field of MainViewModel, the only member
 * it sets. The repository comes from a provider that is read on every injectMembers call.
 */
package com.obdania.vetassist.ui.activity.menuMain;

import com.obdania.vetassist.session.SharePreferenceRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainViewModel_MembersInjector implements MembersInjector<MainViewModel> {
  private final Provider<SharePreferenceRepository> prefernceProvider;

  public MainViewModel_MembersInjector(Provider<SharePreferenceRepository> prefernceProvider) {
    this.prefernceProvider = prefernceProvider;
  }

  public static MembersInjector<MainViewModel> create(
      Provider<SharePreferenceRepository> prefernceProvider) {
    return new MainViewModel_MembersInjector(prefernceProvider);
  }

  @Override
  public void injectMembers(MainViewModel instance) {
    // Calling injectMembers again replaces any repository already assigned to the field.
    injectPrefernce(instance, prefernceProvider.get());
  }

  public static void injectPrefernce(MainViewModel instance,
      SharePreferenceRepository prefernce) {
    instance.prefernce = prefernce;
  }
}
