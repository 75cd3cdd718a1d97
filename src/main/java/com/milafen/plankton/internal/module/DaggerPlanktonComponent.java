/*
 * Builds and holds the library's dependency graph. The Builder takes a required AppModule and an
 * optional NetworkModule, and the component then wires one provider per dependency, covering the
 * application Context, preferences, runtime info, analytics, networking, ad mediation, billing,
 * consent and messaging. Most providers are wrapped in DoubleCheck, so each yields one lazily
 * created instance per component; a few are left unscoped. Building the component constructs no
 * dependency; objects are created only when an inject method calls get() on a top-level provider,
 * which pulls in that provider's dependencies in turn.
 */
package com.milafen.plankton.internal.module;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.milafen.plankton.Plankton;
import com.milafen.plankton.ads.AdEventLogger;
import com.milafen.plankton.ads.AdEventLogger_Factory;
import com.milafen.plankton.ads.MediationProviderFactory;
import com.milafen.plankton.ads.MediationProviderFactory_Factory;
import com.milafen.plankton.ads.PlanktonAd;
import com.milafen.plankton.ads.PlanktonAdFactory;
import com.milafen.plankton.ads.cyclemanagers.AppOpenCycleManager;
import com.milafen.plankton.ads.cyclemanagers.AppOpenCycleManagerFactory;
import com.milafen.plankton.ads.cyclemanagers.BannerCycleManager;
import com.milafen.plankton.ads.cyclemanagers.BannerCycleManagerFactory;
import com.milafen.plankton.ads.cyclemanagers.InterstitialCycleManagerFactory;
import com.milafen.plankton.ads.cyclemanagers.InterstitialCycleManager;
import com.milafen.plankton.ads.cyclemanagers.RewardedCycleManager;
import com.milafen.plankton.ads.cyclemanagers.RewardedCycleManagerFactory;
import com.milafen.plankton.ads.cyclemanagers.RewardedInterstitialCycleManager;
import com.milafen.plankton.ads.cyclemanagers.RewardedInterstitialCycleManagerFactory;
import com.milafen.plankton.ads.providers.admob.AdMobAdapterFactory;
import com.milafen.plankton.ads.providers.admob.AdMobMediationProvider;
import com.milafen.plankton.ads.providers.admob.AdMobRevenueListener;
import com.milafen.plankton.ads.providers.admob.AdMobRevenueListenerFactory;
import com.milafen.plankton.ads.providers.applovin.AppLovinAdapterFactory;
import com.milafen.plankton.ads.providers.applovin.AppLovinMediationProvider;
import com.milafen.plankton.ads.providers.applovin.AppLovinRevenueListener;
import com.milafen.plankton.ads.providers.applovin.AppLovinRevenueListenerFactory;
import com.milafen.plankton.ads.providers.levelplay.ImpressionRevenueListener;
import com.milafen.plankton.ads.providers.levelplay.ImpressionRevenueListenerFactory;
import com.milafen.plankton.ads.providers.levelplay.LevelPlayAdapterFactory;
import com.milafen.plankton.ads.providers.levelplay.LevelPlayMediationProvider;
import com.milafen.plankton.ads.providers.tapsellplus.TapsellPlusProviderFactory;
import com.milafen.plankton.ads.providers.tapsellplus.TapsellPlusProvider;
import com.milafen.plankton.analytics.AnalyticsHelper;
import com.milafen.plankton.analytics.AnalyticsServiceFactory;
import com.milafen.plankton.analytics.AnalyticsHelperFactory;
import com.milafen.plankton.analytics.GATrackerFactory;
import com.milafen.plankton.analytics.GATracker;
import com.milafen.plankton.analytics.PlanktonAnalytics;
import com.milafen.plankton.analytics.providers.PurchaseClientHolderFactory;
import com.milafen.plankton.analytics.providers.AppsFlyerAnalyticsFactory;
import com.milafen.plankton.analytics.providers.AppMetricaAnalytics;
import com.milafen.plankton.analytics.providers.AppsFlyerAnalytics;
import com.milafen.plankton.analytics.providers.AppMetricaAnalyticsFactory;
import com.milafen.plankton.analytics.providers.MetrixAnalyticsProvider;
import com.milafen.plankton.analytics.providers.MetrixAnalyticsProviderFactory;
import com.milafen.plankton.analytics.providers.FirebaseAnalyticsProvider;
import com.milafen.plankton.analytics.providers.FirebaseAnalyticsProviderFactory;
import com.milafen.plankton.analytics.providers.tenjin.TenjinAnalytics;
import com.milafen.plankton.analytics.providers.tenjin.TenjinAnalyticsFactory;
import com.milafen.plankton.analytics.providers.tenjin.TenjinPurchaseTracker;
import com.milafen.plankton.analytics.providers.tenjin.TenjinPurchaseTrackerFactory;
import com.milafen.plankton.billing.BillingHelperFactory;
import com.milafen.plankton.billing.BillingInitializerFactory;
import com.milafen.plankton.billing.BillingHelper;
import com.milafen.plankton.billing.BillingInitializer;
import com.milafen.plankton.billing.BillingManagerFactory;
import com.milafen.plankton.billing.PlanktonBilling;
import com.milafen.plankton.cloudmessaging.FcmTokenProviderFactory;
import com.milafen.plankton.cloudmessaging.FcmTokenProvider;
import com.milafen.plankton.consentmanager.ConsentManagerFactory;
import com.milafen.plankton.consentmanager.PlanktonConsentManager;
import com.milafen.plankton.consentmanager.providers.google.GoogleConsentManager;
import com.milafen.plankton.consentmanager.providers.google.GoogleConsentProviderFactory;
import com.milafen.plankton.internal.PlanktonInitProvider;
import com.milafen.plankton.internal.PlanktonInitProviderMembersInjector;
import com.milafen.plankton.internal.ShortcutActivity;
import com.milafen.plankton.internal.ShortcutActivityMembersInjector;
import com.milafen.plankton.internal.helper.ConfigHelper;
import com.milafen.plankton.internal.helper.ConfigHelperFactory;
import com.milafen.plankton.internal.helper.DeviceInfoHelperFactory;
import com.milafen.plankton.internal.helper.DeviceInfoHelper;
import com.milafen.plankton.internal.helper.SharedPrefHelperFactory;
import com.milafen.plankton.internal.helper.SharedPrefHelper;
import com.milafen.plankton.internal.http.interceptor.RequestInterceptorFactory;
import com.milafen.plankton.internal.manager.NetworkManagerFactory;
import com.milafen.plankton.internal.manager.LocalLogManager;
import com.milafen.plankton.internal.manager.NetworkManager;
import com.milafen.plankton.internal.manager.PlanktonCoreManager;
import com.milafen.plankton.internal.manager.PlanktonManagerFactory;
import com.milafen.plankton.internal.manager.TimeManagerFactory;
import com.milafen.plankton.internal.manager.RuntimeInfoManager;
import com.milafen.plankton.internal.manager.RuntimeInfoManagerFactory;
import com.milafen.plankton.internal.manager.LocalLogManagerFactory;
import com.milafen.plankton.internal.manager.TimeManager;
import com.milafen.plankton.internal.security.SecurityServiceFactory;
import com.milafen.plankton.internal.security.SecurityVerifier;
import com.milafen.plankton.playservices.GameServiceFactory;
import com.milafen.plankton.playservices.PlanktonPlayServices;
import com.milafen.plankton.rateapp.PlanktonRateApp;
import com.milafen.plankton.rateapp.RateAppFactory;
import com.milafen.plankton.remoteconfig.RemoteConfigManager;
import com.milafen.plankton.remoteconfig.RemoteConfigManagerFactory;
import com.milafen.plankton.sharing.PlanktonSharing;
import com.milafen.plankton.sharing.SharingFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerPlanktonComponent {

  /**
   * Each call returns a fresh Builder, so separate builds produce independent graphs, each with
   * its own singletons.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the modules before build(); both setters reject null at once rather than at build
   * time.
   */
  public static final class Builder {
    public AppModule appModule;

    public NetworkModule networkModule;

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Optional; when it is never called, build() falls back to a default NetworkModule.
     */
    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    /**
     * Fails with an IllegalStateException if appModule was never set, since the context and shared
     * preferences come from it; a missing network module is instead replaced by a new default one.
     */
    public PlanktonComponent build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      return new PlanktonComponentImpl(appModule, networkModule);
    }
  }

  /**
   * Holds one provider per binding in public fields, filled only by the constructor. Each factory
   * captures the provider objects that exist when the factory is created, so a provider must be
   * assigned before any factory that depends on it, or that factory keeps a null.
   */
  public static final class PlanktonComponentImpl implements PlanktonComponent {
    /**
     * Root of most branches. ContextFactory is built from the AppModule, and DoubleCheck keeps its
     * first result for every later get().
     */
    public Provider<Context> contextProvider;

    public Provider<SharedPreferences> sharedPreferencesProvider;

    public Provider<SharedPrefHelper> preferencesProvider;

    public Provider<DeviceInfoHelper> deviceInfoProvider;

    public Provider<ConfigHelper> configHelperProvider;

    public Provider<RuntimeInfoManager> runtimeInfoManagerProvider;

    public Provider<AnalyticsHelper> analyticsHelperProvider;

    public Provider<FirebaseAnalyticsProvider> firebaseAnalyticsProvider;

    public Provider<AppMetricaAnalytics> appMetricaAnalyticsProvider;

    public Provider<TenjinAnalytics> tenjinAnalyticsProvider;

    public Provider<AppsFlyerAnalytics.PurchaseClientHolder> purchaseClientHolderProvider;

    public Provider<AppsFlyerAnalytics> appsFlyerAnalyticsProvider;

    public Provider<MetrixAnalyticsProvider> metrixAnalyticsProvider;

    public Provider<PlanktonAnalytics> analyticsManagerProvider;

    /**
     * Scoped, so Retrofit and every other consumer in this graph share one OkHttpClient.
     */
    public Provider<OkHttpClient> okHttpClientProvider;

    public Provider<Retrofit> retrofitProvider;

    public Provider<TimeManager> timeManagerProvider;

    public Provider<NetworkManager> networkManagerProvider;

    public Provider<LocalLogManager> localLogManagerProvider;

    public Provider<SecurityVerifier> securityProvider;

    public Provider<PlanktonCoreManager> coreManagerProvider;

    public Provider<GATracker> gameAnalyticsProvider;

    public Provider<AdEventLogger> adEventLoggerProvider;

    public Provider<AdMobRevenueListener> adMobRevenueListenerProvider;

    public Provider<AdMobMediationProvider> adMobMediationProvider;

    public Provider<AppLovinRevenueListener> appLovinRevenueListenerProvider;

    public Provider<AppLovinMediationProvider> appLovinMediationProvider;

    public Provider<TapsellPlusProvider> tapsellPlusAdProvider;

    public Provider<ImpressionRevenueListener> levelPlayRevenueListenerProvider;

    public Provider<LevelPlayMediationProvider> levelPlayMediationProvider;

    public Provider<MediationProviderFactory> mediationProviderFactoryProvider;

    public Provider<BannerCycleManager> bannerCycleManagerProvider;

    public Provider<RewardedCycleManager> rewardedCycleManagerProvider;

    public Provider<InterstitialCycleManager> interstitialCycleManagerProvider;

    public Provider<RewardedInterstitialCycleManager> rewardedInterstitialCycleManagerProvider;

    public Provider<AppOpenCycleManager> appOpenCycleManagerProvider;

    public Provider<PlanktonAd> adRouterProvider;

    public Provider<RemoteConfigManager> remoteConfigProvider;

    public Provider<PlanktonPlayServices> playServicesProvider;

    public Provider<PlanktonRateApp> rateAppProvider;

    public Provider<PlanktonSharing> sharingProvider;

    public Provider<BillingHelper> billingHelperProvider;

    public Provider<TenjinPurchaseTracker> tenjinPurchaseTrackerProvider;

    public Provider<BillingInitializer> billingInitializerProvider;

    public Provider<PlanktonBilling> planktonBillingProvider;

    public Provider<GoogleConsentManager> consentGoogleProvider;

    public Provider<PlanktonConsentManager> consentManagerProvider;

    public Provider<FcmTokenProvider> cloudMessagingProvider;

    public final PlanktonComponentImpl planktonComponentImpl = this;

    /**
     * initialize must run before initialize2. The second half reads providers assigned in the
     * first, such as adEventLoggerProvider, appsFlyerAnalyticsProvider and contextProvider, and would
     * capture nulls if the order were swapped.
     */
    public PlanktonComponentImpl(AppModule appModuleParam, NetworkModule networkModuleParam) {

      initialize(appModuleParam, networkModuleParam);
      initialize2(appModuleParam, networkModuleParam);

    }

    @SuppressWarnings("unchecked")
    public final void initialize(final AppModule appModuleParam, final NetworkModule networkModuleParam) {
      this.contextProvider = DoubleCheck.provider(new ContextFactory(appModuleParam));
      // Needs both the module and the context provider. Swapping this line with the one above
      // would hand the factory a null context provider.
      this.sharedPreferencesProvider = DoubleCheck.provider(new PreferencesFactory(appModuleParam, contextProvider));
      this.preferencesProvider = DoubleCheck.provider(new SharedPrefHelperFactory(sharedPreferencesProvider));
      this.deviceInfoProvider = DoubleCheck.provider(new DeviceInfoHelperFactory(contextProvider, preferencesProvider));
      this.configHelperProvider = DoubleCheck.provider(new ConfigHelperFactory(contextProvider));
      // RuntimeInfoManager depends on context, device info, preferences and config, so all four
      // must be assigned above. Many later factories build on it.
      this.runtimeInfoManagerProvider = DoubleCheck.provider(new RuntimeInfoManagerFactory(contextProvider, deviceInfoProvider, preferencesProvider, configHelperProvider));
      this.analyticsHelperProvider = DoubleCheck.provider(new AnalyticsHelperFactory(runtimeInfoManagerProvider));
      // This provider is not wrapped in DoubleCheck, so each get() yields a new FirebaseAnalyticsProvider,
      // although all of them share the single AnalyticsHelper.
      this.firebaseAnalyticsProvider = new FirebaseAnalyticsProviderFactory(analyticsHelperProvider);
      this.appMetricaAnalyticsProvider = DoubleCheck.provider(new AppMetricaAnalyticsFactory(contextProvider, runtimeInfoManagerProvider, analyticsHelperProvider));
      this.tenjinAnalyticsProvider = DoubleCheck.provider(new TenjinAnalyticsFactory(contextProvider, analyticsHelperProvider));
      this.purchaseClientHolderProvider = DoubleCheck.provider(new PurchaseClientHolderFactory(contextProvider));
      // The AppsFlyer and Metrix providers are unscoped, so nothing at this level caches what they
      // return. Only the purchase client holder beneath AppsFlyer is shared.
      this.appsFlyerAnalyticsProvider = new AppsFlyerAnalyticsFactory(contextProvider, purchaseClientHolderProvider, analyticsHelperProvider);
      this.metrixAnalyticsProvider = new MetrixAnalyticsProviderFactory(contextProvider);
      // Gathers all analytics backends behind the scoped PlanktonAnalytics. The ad event logger,
      // billing helper and core manager all receive this same instance.
      this.analyticsManagerProvider = DoubleCheck.provider(new AnalyticsServiceFactory(firebaseAnalyticsProvider, analyticsHelperProvider, appMetricaAnalyticsProvider, tenjinAnalyticsProvider, appsFlyerAnalyticsProvider, metrixAnalyticsProvider));
      // The interceptor provider comes from a static holder, so every OkHttpClientFactory in the
      // program reuses that one provider object.
      this.okHttpClientProvider = DoubleCheck.provider(OkHttpClientFactory.create(networkModuleParam, RequestInterceptorFactory.InstanceHolder.INSTANCE));
      this.retrofitProvider = DoubleCheck.provider(RetrofitFactory.create(networkModuleParam, okHttpClientProvider));
      // TimeManager's factory needs no inputs, so a static holder instance is used. DoubleCheck
      // still caches one TimeManager per component.
      this.timeManagerProvider = DoubleCheck.provider(TimeManagerFactory.InstanceHolder.INSTANCE);
      this.networkManagerProvider = DoubleCheck.provider(new NetworkManagerFactory(runtimeInfoManagerProvider, retrofitProvider, timeManagerProvider));
      // Unscoped; its only consumer here is the scoped core manager.
      this.localLogManagerProvider = new LocalLogManagerFactory(runtimeInfoManagerProvider);
      // The security verifier depends on the network and time managers, so it is wired after both.
      this.securityProvider = DoubleCheck.provider(new SecurityServiceFactory(contextProvider, networkManagerProvider, timeManagerProvider, runtimeInfoManagerProvider));
      // Sits at the top of the non-ad graph and is the only object handed to PlanktonInitProvider.
      this.coreManagerProvider = DoubleCheck.provider(new PlanktonManagerFactory(runtimeInfoManagerProvider, analyticsManagerProvider, networkManagerProvider, localLogManagerProvider, securityProvider));
      this.gameAnalyticsProvider = DoubleCheck.provider(GATrackerFactory.InstanceHolder.INSTANCE);
      // This one scoped ad event logger is shared by every revenue listener and every cycle
      // manager wired below.
      this.adEventLoggerProvider = DoubleCheck.provider(new AdEventLogger_Factory(analyticsManagerProvider, runtimeInfoManagerProvider, gameAnalyticsProvider));
      this.adMobRevenueListenerProvider = new AdMobRevenueListenerFactory(adEventLoggerProvider, appsFlyerAnalyticsProvider, tenjinAnalyticsProvider);
      // The same AdMob revenue listener provider fills five constructor slots. That provider is
      // not wrapped in DoubleCheck, so nothing at this level caches what it returns.
      this.adMobMediationProvider = DoubleCheck.provider(new AdMobAdapterFactory(contextProvider, adMobRevenueListenerProvider, adMobRevenueListenerProvider, adMobRevenueListenerProvider, adMobRevenueListenerProvider, adMobRevenueListenerProvider));
    }

    @SuppressWarnings("unchecked")
    public final void initialize2(final AppModule appModuleParam, final NetworkModule networkModuleParam) {
      // Unlike the AdMob listener, the AppLovin and LevelPlay revenue listeners are scoped. Each
      // adapter factory therefore gets a provider that returns one shared listener.
      this.appLovinRevenueListenerProvider = DoubleCheck.provider(new AppLovinRevenueListenerFactory(tenjinAnalyticsProvider, adEventLoggerProvider, appsFlyerAnalyticsProvider));
      this.appLovinMediationProvider = DoubleCheck.provider(new AppLovinAdapterFactory(appLovinRevenueListenerProvider));
      this.tapsellPlusAdProvider = DoubleCheck.provider(TapsellPlusProviderFactory.InstanceHolder.INSTANCE);
      this.levelPlayRevenueListenerProvider = DoubleCheck.provider(new ImpressionRevenueListenerFactory(adEventLoggerProvider, appsFlyerAnalyticsProvider, tenjinAnalyticsProvider));
      this.levelPlayMediationProvider = DoubleCheck.provider(new LevelPlayAdapterFactory(levelPlayRevenueListenerProvider));
      // Unscoped; it only gathers the four mediation adapter providers, each of which is scoped,
      // and its only consumer here is the scoped ad router.
      this.mediationProviderFactoryProvider = new MediationProviderFactory_Factory(adMobMediationProvider, appLovinMediationProvider, tapsellPlusAdProvider, levelPlayMediationProvider);
      // The banner, rewarded, interstitial and rewarded-interstitial managers are scoped, and all
      // of them share the single ad event logger.
      this.bannerCycleManagerProvider = DoubleCheck.provider(new BannerCycleManagerFactory(adEventLoggerProvider));
      this.rewardedCycleManagerProvider = DoubleCheck.provider(new RewardedCycleManagerFactory(adEventLoggerProvider));
      this.interstitialCycleManagerProvider = DoubleCheck.provider(new InterstitialCycleManagerFactory(adEventLoggerProvider));
      this.rewardedInterstitialCycleManagerProvider = DoubleCheck.provider(new RewardedInterstitialCycleManagerFactory(adEventLoggerProvider));
      // The app-open manager is the only cycle manager left without DoubleCheck. The ad router is
      // its only consumer here.
      this.appOpenCycleManagerProvider = new AppOpenCycleManagerFactory(adEventLoggerProvider);
      // The ad router needs the mediation factory, all five cycle managers and device info, so it
      // is assigned last in the ad branch.
      this.adRouterProvider = DoubleCheck.provider(new PlanktonAdFactory(mediationProviderFactoryProvider, bannerCycleManagerProvider, rewardedCycleManagerProvider, interstitialCycleManagerProvider, rewardedInterstitialCycleManagerProvider, appOpenCycleManagerProvider, deviceInfoProvider));
      this.remoteConfigProvider = DoubleCheck.provider(RemoteConfigManagerFactory.InstanceHolder.INSTANCE);
      this.playServicesProvider = DoubleCheck.provider(GameServiceFactory.InstanceHolder.INSTANCE);
      this.rateAppProvider = DoubleCheck.provider(new RateAppFactory(contextProvider));
      this.sharingProvider = DoubleCheck.provider(new SharingFactory(contextProvider));
      // Reuses the shared analytics, preferences and runtime info instances.
      this.billingHelperProvider = DoubleCheck.provider(new BillingHelperFactory(analyticsManagerProvider, preferencesProvider, runtimeInfoManagerProvider));
      this.tenjinPurchaseTrackerProvider = DoubleCheck.provider(new TenjinPurchaseTrackerFactory(tenjinAnalyticsProvider, preferencesProvider));
      // This provider is unscoped. The scoped PlanktonBilling is the only consumer shown, so
      // only one BillingInitializer is created through this path.
      this.billingInitializerProvider = new BillingInitializerFactory(billingHelperProvider, tenjinPurchaseTrackerProvider);
      this.planktonBillingProvider = DoubleCheck.provider(new BillingManagerFactory(billingInitializerProvider));
      // Unscoped Google consent provider; the scoped consent manager is its only consumer here.
      this.consentGoogleProvider = new GoogleConsentProviderFactory(contextProvider);
      this.consentManagerProvider = DoubleCheck.provider(new ConsentManagerFactory(consentGoogleProvider));
      this.cloudMessagingProvider = DoubleCheck.provider(FcmTokenProviderFactory.InstanceHolder.INSTANCE);
    }

    @Override
    public void injectApplication(Application application) {
    }

    @Override
    public void injectPlankton(Plankton plankton) {
      // Fills the public fields of the given Plankton through injectPlanktonMembers.
      injectPlanktonMembers(plankton);
    }

    @Override
    public void injectInitProvider(PlanktonInitProvider provider) {
      injectPlanktonInitProvider(provider);
    }

    @Override
    public void injectShortcutActivity(ShortcutActivity activity) {
      // PlanktonSharing is scoped, so the activity receives the same instance that is assigned to
      // Plankton.sharing.
      ShortcutActivityMembersInjector.injectPlanktonSharing(activity, sharingProvider.get());
    }

    /**
     * Each get() either returns the cached singleton or builds it, together with its dependencies,
     * on first use. The first call therefore constructs most of the ad, analytics and billing
     * graphs, and calling this again on another Plankton hands out the same instances.
     */
    public final Plankton injectPlanktonMembers(Plankton instance) {
      // On the first call this builds the mediation factory, the cycle managers, the adapters and
      // their revenue listeners.
      instance.ad = adRouterProvider.get();
      instance.analytics = analyticsManagerProvider.get();
      instance.remoteConfig = remoteConfigProvider.get();
      instance.playServices = playServicesProvider.get();
      instance.rateApp = rateAppProvider.get();
      instance.sharing = sharingProvider.get();
      instance.billing = planktonBillingProvider.get();
      instance.gameAnalytics = gameAnalyticsProvider.get();
      instance.consentManager = consentManagerProvider.get();
      instance.firebaseMessaging = cloudMessagingProvider.get();
      return instance;
    }

    /**
     * Only the core manager is injected here. Its first get() builds runtime info, analytics,
     * networking, local logging and the security verifier.
     */
    public final PlanktonInitProvider injectPlanktonInitProvider(PlanktonInitProvider instance) {
      PlanktonInitProviderMembersInjector.injectCoreManager(instance, coreManagerProvider.get());
      return instance;
    }
  }
}
