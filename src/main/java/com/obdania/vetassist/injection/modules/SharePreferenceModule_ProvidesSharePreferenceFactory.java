/*
 * Creates the SharePreferenceRepository binding by passing an Android Context from its provider to
 * a SharePreferenceModule instance. The module and the Context provider are fixed at construction.
 * Each get() resolves a Context and calls the module again, and a null repository is rejected with
 * a NullPointerException.
 */
package com.obdania.vetassist.injection.modules;

import android.content.Context;

import com.obdania.vetassist.session.SharePreferenceRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharePreferenceModule_ProvidesSharePreferenceFactory implements Factory<SharePreferenceRepository> {
  private final SharePreferenceModule module;

  private final Provider<Context> contextProvider;

  public SharePreferenceModule_ProvidesSharePreferenceFactory(SharePreferenceModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharePreferenceRepository get() {
    // The Context is resolved here rather than in the constructor, so the provider must be able to
    // supply one whenever a repository is requested.
    return providesSharePreference(module, contextProvider.get());
  }

  public static SharePreferenceModule_ProvidesSharePreferenceFactory create(
      SharePreferenceModule module, Provider<Context> contextProvider) {
    // Each call builds a new factory; no state is shared between factories.
    return new SharePreferenceModule_ProvidesSharePreferenceFactory(module, contextProvider);
  }

  public static SharePreferenceRepository providesSharePreference(SharePreferenceModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.providesSharePreference(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
