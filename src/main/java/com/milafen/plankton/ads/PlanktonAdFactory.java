/*
 * Dagger factory for PlanktonAd: create stores seven providers, and each get takes one value from
 * each, in field order, and passes them to newInstance, which calls the PlanktonAd constructor.
 * newInstance is the one place where the order changes; every other signature here keeps rewarded
 * before interstitial. Each get constructs a new PlanktonAd around whatever the seven providers
 * return.
 */
package com.milafen.plankton.ads;

import com.milafen.plankton.ads.cyclemanagers.AppOpenCycleManager;
import com.milafen.plankton.ads.cyclemanagers.BannerCycleManager;
import com.milafen.plankton.ads.cyclemanagers.InterstitialCycleManager;
import com.milafen.plankton.ads.cyclemanagers.RewardedCycleManager;
import com.milafen.plankton.ads.cyclemanagers.RewardedInterstitialCycleManager;
import com.milafen.plankton.internal.helper.DeviceInfoHelper;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Builds PlanktonAd. The rewarded manager comes before the interstitial one here, while
 * PlanktonAd's constructor takes the interstitial manager first.
 */
public final class PlanktonAdFactory implements Factory<PlanktonAd> {
    public final Provider<MediationProviderFactory> providerFactoryProvider;
    public final Provider<BannerCycleManager> bannerCycleManagerProvider;
    /**
     * Rewarded sits before interstitial in the fields, the constructor, create, newInstance and
     * get alike, so only the call at the end of newInstance has to swap them.
     */
    public final Provider<RewardedCycleManager> rewardedCycleManagerProvider;
    public final Provider<InterstitialCycleManager> interstitialCycleManagerProvider;
    public final Provider<RewardedInterstitialCycleManager> rewardedInterstitialCycleManagerProvider;
    public final Provider<AppOpenCycleManager> appOpenCycleManagerProvider;
    public final Provider<DeviceInfoHelper> deviceInfoHelperProvider;

    /**
     * The rewarded and interstitial provider types differ, so the compiler holds callers to this
     * parameter order; the same holds for create.
     */
    public PlanktonAdFactory(Provider<MediationProviderFactory> providerFactoryProvider,
                             Provider<BannerCycleManager> bannerCycleManagerProvider,
                             Provider<RewardedCycleManager> rewardedCycleManagerProvider,
                             Provider<InterstitialCycleManager> interstitialCycleManagerProvider,
                             Provider<RewardedInterstitialCycleManager> rewardedInterstitialCycleManagerProvider,
                             Provider<AppOpenCycleManager> appOpenCycleManagerProvider,
                             Provider<DeviceInfoHelper> deviceInfoHelperProvider) {
        this.providerFactoryProvider = providerFactoryProvider;
        this.bannerCycleManagerProvider = bannerCycleManagerProvider;
        this.rewardedCycleManagerProvider = rewardedCycleManagerProvider;
        this.interstitialCycleManagerProvider = interstitialCycleManagerProvider;
        this.rewardedInterstitialCycleManagerProvider = rewardedInterstitialCycleManagerProvider;
        this.appOpenCycleManagerProvider = appOpenCycleManagerProvider;
        this.deviceInfoHelperProvider = deviceInfoHelperProvider;
    }

    public static PlanktonAdFactory create(Provider<MediationProviderFactory> providerFactoryProvider,
                                           Provider<BannerCycleManager> bannerCycleManagerProvider,
                                           Provider<RewardedCycleManager> rewardedCycleManagerProvider,
                                           Provider<InterstitialCycleManager> interstitialCycleManagerProvider,
                                           Provider<RewardedInterstitialCycleManager> rewardedInterstitialCycleManagerProvider,
                                           Provider<AppOpenCycleManager> appOpenCycleManagerProvider,
                                           Provider<DeviceInfoHelper> deviceInfoHelperProvider) {
        return new PlanktonAdFactory(providerFactoryProvider, bannerCycleManagerProvider, rewardedCycleManagerProvider,
                interstitialCycleManagerProvider, rewardedInterstitialCycleManagerProvider, appOpenCycleManagerProvider,
                deviceInfoHelperProvider);
    }

    /**
     * Takes the managers in this factory's order, rewarded third and interstitial fourth; it can
     * be used with values already at hand, and get goes through it as well.
     */
    public static PlanktonAd newInstance(MediationProviderFactory providerFactory, BannerCycleManager bannerCycleManager,
                                         RewardedCycleManager rewardedCycleManager, InterstitialCycleManager interstitialCycleManager,
                                         RewardedInterstitialCycleManager rewardedInterstitialCycleManager,
                                         AppOpenCycleManager appOpenCycleManager, DeviceInfoHelper deviceInfoHelper) {
        // Here the swap happens: the interstitial manager comes right after the banner manager and
        // the rewarded one after it, matching PlanktonAd's constructor. Since each argument has
        // its own type, passing them in this factory's order would not compile.
        return new PlanktonAd(providerFactory, bannerCycleManager, interstitialCycleManager, rewardedCycleManager,
                rewardedInterstitialCycleManager, appOpenCycleManager, deviceInfoHelper);
    }

    @Override
    public PlanktonAd get() {
        // Each provider runs once per get, in field order, so the rewarded manager is obtained
        // before the interstitial one and the device info helper last.
        return newInstance(providerFactoryProvider.get(), bannerCycleManagerProvider.get(), rewardedCycleManagerProvider.get(),
                interstitialCycleManagerProvider.get(), rewardedInterstitialCycleManagerProvider.get(),
                appOpenCycleManagerProvider.get(), deviceInfoHelperProvider.get());
    }
}
