/*
 * A Dagger component that fills the injectable fields of the app's view models. The Builder
 * requires a ContextModule, substitutes a default SharePreferenceModule when none is given, and
 * always creates its own NetModule. The constructor runs initialize, which wires the context
 * provider into a DoubleCheck-wrapped preference provider, so every injection from one component
 * shares a single SharePreferenceRepository. AccountManager is not cached: getAccountManager and
 * getOperationApi call the NetModule factories again on each use. Each public inject override
 * hands its view model to a private helper that sets that view model's fields through its
 * MembersInjector.
 */
package com.obdania.vetassist.injection.components;

import android.content.Context;

import com.obdania.vetassist.App;
import com.obdania.vetassist.data.AccountManager;
import com.obdania.vetassist.data.OperationApi;
import com.obdania.vetassist.injection.modules.ContextModule;
import com.obdania.vetassist.injection.modules.ContextModule_ProvidesContextFactory;
import com.obdania.vetassist.injection.modules.NetModule;
import com.obdania.vetassist.injection.modules.NetModule_Companion_ProvideOkHttpClientFactory;
import com.obdania.vetassist.injection.modules.NetModule_Companion_ProvideOperationApiFactory;
import com.obdania.vetassist.injection.modules.NetModule_ProvideAccountManagerFactory;
import com.obdania.vetassist.injection.modules.NetModule_ProvideGsonFactory;
import com.obdania.vetassist.injection.modules.SharePreferenceModule;
import com.obdania.vetassist.injection.modules.SharePreferenceModule_ProvidesSharePreferenceFactory;
import com.obdania.vetassist.session.SharePreferenceRepository;
import com.obdania.vetassist.ui.activity.login.LoginViewModel;
import com.obdania.vetassist.ui.activity.login.LoginViewModel_MembersInjector;
import com.obdania.vetassist.ui.activity.menuMain.MainViewModel;
import com.obdania.vetassist.ui.activity.menuMain.MainViewModel_MembersInjector;
import com.obdania.vetassist.ui.activity.referAVeteran.ReferAVeteranViewModel;
import com.obdania.vetassist.ui.activity.referAVeteran.ReferAVeteranViewModel_MembersInjector;
import com.obdania.vetassist.ui.activity.resetPassword.ResetPasswordViewModel;
import com.obdania.vetassist.ui.activity.resetPassword.ResetPasswordViewModel_MembersInjector;
import com.obdania.vetassist.ui.refer.question4.Question4AViewModel;
import com.obdania.vetassist.ui.refer.question4.Question4AViewModel_MembersInjector;
import com.obdania.vetassist.ui.refer.question5.Question5AViewModel;
import com.obdania.vetassist.ui.refer.question5.Question5AViewModel_MembersInjector;
import com.obdania.vetassist.ui.refer.question6.Question6AViewModel;
import com.obdania.vetassist.ui.refer.question6.Question6AViewModel_MembersInjector;
import com.obdania.vetassist.ui.referStart.ReferStartViewModel;
import com.obdania.vetassist.ui.referStart.ReferStartViewModel_MembersInjector;
import com.obdania.vetassist.ui.registerAccount.RegisterAccountViewModel;
import com.obdania.vetassist.ui.registerAccount.RegisterAccountViewModel_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Stored because getOperationApi and getAccountManager use it on demand; the other two modules
   * are used only inside initialize and are not kept.
   */
  private final NetModule netModule;

  /**
   * Passed into the preference factory in initialize; nothing else in this class reads it.
   */
  private Provider<Context> providesContextProvider;

  /**
   * DoubleCheck makes the first get() create the repository and every later get(), from any
   * thread, return that same instance.
   */
  private Provider<SharePreferenceRepository> providesSharePreferenceProvider;

  /**
   * Private, so instances come only from Builder.build().
   */
  private DaggerAppComponent(ContextModule contextModuleParam, NetModule netModuleParam,
      SharePreferenceModule sharePreferenceModuleParam) {
    this.netModule = netModuleParam;
    // Must run before any inject call, because the inject helpers read
    // providesSharePreferenceProvider, which stays null until this assignment.
    initialize(contextModuleParam, netModuleParam, sharePreferenceModuleParam);
  }

  public static AppComponent.Builder builder() {
    return new Builder();
  }

  private OperationApi getOperationApi() {
    // Gson and the OkHttp client are requested anew on every call, and this class caches neither
    // them nor the resulting OperationApi.
    return NetModule_Companion_ProvideOperationApiFactory.provideOperationApi(NetModule_ProvideGsonFactory.provideGson(netModule), NetModule_Companion_ProvideOkHttpClientFactory.provideOkHttpClient());
  }

  private AccountManager getAccountManager() {
    // Since nothing here is cached, each injection that needs an AccountManager calls
    // provideAccountManager again with a freshly built OperationApi.
    return NetModule_ProvideAccountManagerFactory.provideAccountManager(netModule, getOperationApi());
  }

  private void initialize(final ContextModule contextModuleParam, final NetModule netModuleParam,
      final SharePreferenceModule sharePreferenceModuleParam) {
    this.providesContextProvider = ContextModule_ProvidesContextFactory.create(contextModuleParam);
    // Order matters: providesContextProvider must be assigned first, or the preference factory
    // would receive null for its context provider.
    this.providesSharePreferenceProvider = DoubleCheck.provider(SharePreferenceModule_ProvidesSharePreferenceFactory.create(sharePreferenceModuleParam, providesContextProvider));
  }

  /**
   * App has nothing for this component to set, so the call does no work.
   */
  @Override
  public void inject(App app) {
  }

  /**
   * Each inject override delegates to its private helper and ignores the instance the helper
   * returns.
   */
  @Override
  public void inject(ReferAVeteranViewModel referAVeteranViewModel) {
    injectReferAVeteranViewModel(referAVeteranViewModel);
  }

  @Override
  public void inject(RegisterAccountViewModel registerAccountViewModel) {
    injectRegisterAccountViewModel(registerAccountViewModel);
  }

  @Override
  public void inject(LoginViewModel loginViewModel) {
    injectLoginViewModel(loginViewModel);
  }

  @Override
  public void inject(MainViewModel mainViewModel) {
    injectMainViewModel(mainViewModel);
  }

  @Override
  public void inject(Question5AViewModel question5AViewModel) {
    injectQuestion5AViewModel(question5AViewModel);
  }

  @Override
  public void inject(Question6AViewModel question6AViewModel) {
    injectQuestion6AViewModel(question6AViewModel);
  }

  @Override
  public void inject(ReferStartViewModel referStartViewModel) {
    injectReferStartViewModel(referStartViewModel);
  }

  @Override
  public void inject(Question4AViewModel question4AViewModel) {
    injectQuestion4AViewModel(question4AViewModel);
  }

  @Override
  public void inject(ResetPasswordViewModel resetPasswordViewModel) {
    injectResetPasswordViewModel(resetPasswordViewModel);
  }

  private ReferAVeteranViewModel injectReferAVeteranViewModel(
      ReferAVeteranViewModel instance) {
    ReferAVeteranViewModel_MembersInjector.injectAccountManager(instance, getAccountManager());
    // Every helper that injects preferences hands over the same DoubleCheck-held repository, so
    // all these view models share one instance.
    ReferAVeteranViewModel_MembersInjector.injectPrefernce(instance, providesSharePreferenceProvider.get());
    return instance;
  }

  private RegisterAccountViewModel injectRegisterAccountViewModel(
      RegisterAccountViewModel instance) {
    RegisterAccountViewModel_MembersInjector.injectPrefernce(instance, providesSharePreferenceProvider.get());
    RegisterAccountViewModel_MembersInjector.injectAccountManager(instance, getAccountManager());
    return instance;
  }

  private LoginViewModel injectLoginViewModel(LoginViewModel instance) {
    LoginViewModel_MembersInjector.injectAccountManager(instance, getAccountManager());
    LoginViewModel_MembersInjector.injectPrefernce(instance, providesSharePreferenceProvider.get());
    return instance;
  }

  /**
   * MainViewModel, Question5AViewModel, ReferStartViewModel and Question4AViewModel receive only
   * the preference repository, with no AccountManager.
   */
  private MainViewModel injectMainViewModel(MainViewModel instance) {
    MainViewModel_MembersInjector.injectPrefernce(instance, providesSharePreferenceProvider.get());
    return instance;
  }

  private Question5AViewModel injectQuestion5AViewModel(Question5AViewModel instance) {
    Question5AViewModel_MembersInjector.injectPrefernce(instance, providesSharePreferenceProvider.get());
    return instance;
  }

  private Question6AViewModel injectQuestion6AViewModel(Question6AViewModel instance) {
    Question6AViewModel_MembersInjector.injectAccountManager(instance, getAccountManager());
    Question6AViewModel_MembersInjector.injectPrefernce(instance, providesSharePreferenceProvider.get());
    return instance;
  }

  private ReferStartViewModel injectReferStartViewModel(ReferStartViewModel instance) {
    ReferStartViewModel_MembersInjector.injectPrefernce(instance, providesSharePreferenceProvider.get());
    return instance;
  }

  private Question4AViewModel injectQuestion4AViewModel(Question4AViewModel instance) {
    Question4AViewModel_MembersInjector.injectPrefernce(instance, providesSharePreferenceProvider.get());
    return instance;
  }

  /**
   * This is the only helper that injects an AccountManager without a preference repository.
   */
  private ResetPasswordViewModel injectResetPasswordViewModel(ResetPasswordViewModel instance) {
    ResetPasswordViewModel_MembersInjector.injectAccountManager(instance, getAccountManager());
    return instance;
  }

  /**
   * Collects the modules before build(); NetModule cannot be supplied from outside and is always
   * created with its no-argument constructor.
   */
  private static final class Builder implements AppComponent.Builder {
    private ContextModule contextModule;

    private SharePreferenceModule sharePreferenceModule;

    @Override
    public Builder contextModule(ContextModule module) {
      // A null module fails here with a NullPointerException at set time, not later during
      // injection.
      this.contextModule = Preconditions.checkNotNull(module);
      return this;
    }

    @Override
    public Builder sharePreferenceModule(SharePreferenceModule module) {
      this.sharePreferenceModule = Preconditions.checkNotNull(module);
      return this;
    }

    @Override
    public AppComponent build() {
      // Throws IllegalStateException if contextModule was never set, because the context has no
      // default.
      Preconditions.checkBuilderRequirement(contextModule, ContextModule.class);
      // SharePreferenceModule is optional; when it is missing, a default instance is made.
      if (sharePreferenceModule == null) {
          sharePreferenceModule = new SharePreferenceModule();
      }
      // Each build() returns a new component with its own NetModule and its own DoubleCheck
      // preference provider, so separately built components do not share that provider.
      return new DaggerAppComponent(contextModule, new NetModule(), sharePreferenceModule);
    }
  }
}
