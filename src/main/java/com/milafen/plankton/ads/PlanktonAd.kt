/*
 * Coordinates ad mediation for a Unity-facing plugin. initialize parses a JSON ad config and loads
 * every mediation provider it names. Once the last provider reports back, it picks an ad object
 * per ad type, and when an activity is available it binds those ads to their cycle managers and
 * marks itself initialized. show, hide, isReady and isOnline then route by ad type string through
 * the cycleManagers map. When a show cannot be served, Unity gets a not-displayed close event.
 * Provider-specific setters look up their provider in the loaded set, and the debugger methods
 * open each SDK's test tools.
 */
package com.milafen.plankton.ads

import com.applovin.sdk.AppLovinSdk
import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.ads.cyclemanagers.AppOpenCycleManager
import com.milafen.plankton.ads.cyclemanagers.BannerCycleManager
import com.milafen.plankton.ads.cyclemanagers.InterstitialCycleManager
import com.milafen.plankton.ads.cyclemanagers.PlanktonCycleManager
import com.milafen.plankton.ads.cyclemanagers.RewardedCycleManager
import com.milafen.plankton.ads.cyclemanagers.RewardedInterstitialCycleManager
import com.milafen.plankton.ads.data.AdPosition
import com.milafen.plankton.ads.data.AdType
import com.milafen.plankton.ads.providers.AdProvider
import com.milafen.plankton.ads.providers.admob.AdMobMediationProvider
import com.milafen.plankton.ads.providers.levelplay.LevelPlayMediationProvider
import com.milafen.plankton.ads.types.Ad
import com.milafen.plankton.ads.types.AppOpenAd
import com.milafen.plankton.ads.types.BannerAd
import com.milafen.plankton.ads.types.InterstitialAd
import com.milafen.plankton.ads.types.RewardedAd
import com.milafen.plankton.ads.types.RewardedInterstitialAd
import com.milafen.plankton.internal.aspect.AspectType
import com.milafen.plankton.internal.aspect.EventAnnotation
import com.milafen.plankton.internal.aspect.SimpleMarker
import com.milafen.plankton.internal.data.AdConfig
import com.milafen.plankton.internal.helper.DeviceInfoHelper
import com.milafen.plankton.internal.helper.JsonHelper
import com.milafen.plankton.internal.helper.Logger
import com.milafen.plankton.internal.unity.UnityMessenger
import com.google.android.gms.ads.AdInspectorError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnAdInspectorClosedListener
import com.unity3d.mediation.LevelPlay
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One shared instance, so the fields below hold state across every call from Unity.
 */
@Singleton
public class PlanktonAd @Inject internal constructor(
    private val providerFactory: MediationProviderFactory,
    private val bannerCycleManager: BannerCycleManager,
    private val interstitialCycleManager: InterstitialCycleManager,
    private val rewardedCycleManager: RewardedCycleManager,
    private val rewardedInterstitialCycleManager: RewardedInterstitialCycleManager,
    private val appOpenCycleManager: AppOpenCycleManager,
    private val deviceInfoHelper: DeviceInfoHelper,
) {

    /**
     * Filled by initializeProviders and read later by startCycleManagers; each stays null when the
     * config names no provider for that type or the provider yields no ad.
     */
    private var bannerAdType: BannerAd? = null
    private var interstitialAdType: InterstitialAd? = null
    private var rewardedAdType: RewardedAd? = null
    private var rewardedInterstitialAdType: RewardedInterstitialAd? = null
    private var appOpenAdType: AppOpenAd? = null
    /**
     * Set true only inside the activity callback after binding. show refuses to run while it is
     * false; hide, isReady and isOnline only log a warning.
     */
    private var initialized = false

    /**
     * Only types whose ad object was non-null get an entry, so lookups for any other type return
     * null.
     */
    private val cycleManagers = mutableMapOf<AdType, PlanktonCycleManager>()
    /**
     * A set, so a provider equal to one already added is loaded only once even if several ad types
     * name it.
     */
    private var mediationProviders = mutableSetOf<AdProvider>()
    /**
     * Guards against binding the managers twice if the activity callback runs again.
     */
    private val cycleManagersStarted = AtomicBoolean(false)

    @SimpleMarker
    public fun initialize(json: String?) {
        Logger.debug(LOG_TAG, "Initializing Plankton Ad...", true)

        val adConfig = parseAdConfig(json)
        registerProviders(adConfig)

        // Example: two providers start the count at 2; the first callback makes it 1 and the
        // second makes it 0, which triggers setup. With a null config or no known providers the
        // set is empty. The loop then never runs, so setup and initialized = true never happen.
        val totalCallbacks = AtomicInteger(mediationProviders.size)
        mediationProviders.forEach { provider ->
            val completed = AtomicBoolean(false)
            provider.load(adConfig) {
                // Each provider counts only once; the last one to finish sets up the ads.
                if (!completed.compareAndSet(false, true)) return@load
                val left = totalCallbacks.decrementAndGet()
                Logger.debug(LOG_TAG, "Mediation initialized: ${provider::class.java.simpleName}, remaining: $left")
                if (left == 0) {
                    // Must run before registerInitCallback, because startCycleManagers reads the
                    // ad fields that this call fills.
                    initializeProviders(adConfig)
                    registerInitCallback()
                }
            }
        }
    }

    @SimpleMarker
    @JvmOverloads
    public fun show(adType: String, placement: String = "") {
        val type = AdType.fromString(adType, false)

        Logger.debug(LOG_TAG, "show $adType ($type) called.")

        // Before startup, full-screen types get a closed, not displayed, not rewarded event;
        // banner and unknown types get nothing.
        if (!initialized) {
            Logger.warn(LOG_TAG, "Plankton Ad needs to be initialized!", false)
            updateUnityAdState(type)
            return
        }
        // For banners the same adType string is parsed again as a position, and that position is
        // applied before the manager shows.
        if (type == AdType.BANNER) {
            loadBanner(adType)
        }
        // When no manager is bound for the type, the caller gets the same not-displayed close
        // event as before initialization.
        cycleManagers[type]?.let {
            it.showAd(placement)
        } ?: run {
            updateUnityAdState(type)
        }
    }

    @SimpleMarker
    public fun hide(adType: String) {
        Logger.debug(LOG_TAG, "hide $adType called.")

        // Execution continues past the warning. Before startup the map is empty, so the reset
        // below does nothing.
        if (!initialized) {
            Logger.warn(LOG_TAG, "Plankton Ad needs to be initialized!", false)
        }
        val type = AdType.fromString(adType, false)
        cycleManagers[type]?.reset()
    }

    @SimpleMarker
    public fun isReady(adType: String): Boolean {
        if (!initialized) {
            Logger.warn(LOG_TAG, "Plankton Ad needs to be initialized!", false)
        }
        val type = AdType.fromString(adType, false)
        // Unknown or unbound types report false.
        return cycleManagers[type]?.isAdReady() ?: false
    }

    @SimpleMarker
    public fun isOnline(): Boolean {
        if (!initialized) {
            Logger.warn(LOG_TAG, "Plankton Ad needs to be initialized!", false)
        }
        // A type without a manager counts as online. If only interstitial is bound and it reports
        // offline, the result is false; with nothing bound it is true. Banner and app-open
        // managers are not consulted.
        val interstitialOnline = cycleManagers[AdType.INTERSTITIAL]?.isOnline() ?: true
        return interstitialOnline &&
            (cycleManagers[AdType.REWARDED]?.isOnline() ?: true) &&
            (cycleManagers[AdType.REWARDED_INTERSTITIAL]?.isOnline() ?: true)
    }

    @EventAnnotation(type = AspectType.Admob)
    @SimpleMarker
    public fun setAdMobSsvCustomData(adType: String, data: String) {
        // The provider must already be in the loaded set, which only happens when the config named
        // it for some ad type.
        mediationProviders.find { it is AdMobMediationProvider }?.let { provider ->
            (provider as AdMobMediationProvider).setCustomData(AdType.fromString(adType, false), data)
        } ?: run {
            Logger.debug(LOG_TAG, "Failed to set AdMob SSV custom data! Mediation provider not found!")
        }
    }

    @EventAnnotation(type = AspectType.LevelPlay)
    @SimpleMarker
    public fun setLevelPlayRewardedServerParameters(params: String, clearPreviousParams: Boolean) {
        // The params JSON is parsed into a string map only after the provider is found, and
        // clearPreviousParams is passed through unchanged.
        mediationProviders.find { it is LevelPlayMediationProvider }?.let { provider ->
            val parameters = JsonHelper.fromJsonToMap<String, String>(params)
            (provider as LevelPlayMediationProvider).updateServerParams(parameters, clearPreviousParams)
        } ?: run {
            Logger.debug(LOG_TAG, "Failed to set LevelPlay rewarded video server parameters! Mediation provider not found!")
        }
    }

    @EventAnnotation(type = AspectType.Admob)
    @SimpleMarker
    public fun showAdMobDebugger() {
        Logger.debug(LOG_TAG, "Showing AdMob mediation debugger")
        // The inspector is opened from the activity's UI thread through the shared runnable; with
        // no current activity nothing opens.
        val activity = PlanktonUtils.getCurrentActivity()
        if (activity != null) {
            activity.runOnUiThread(OpenInspectorRunnable.instance)
        } else {
            Logger.debug(LOG_TAG, "Failed to show Ad Inspector. Activity instance is null!")
        }
    }

    @EventAnnotation(type = AspectType.LevelPlay)
    @SimpleMarker
    public fun showLevelPlayDebugger() {
        Logger.debug(LOG_TAG, "Showing LevelPlay Mediation debugger")
        LevelPlay.launchTestSuite(PlanktonUtils.getApplication())
    }

    @EventAnnotation(type = AspectType.Applovin)
    @SimpleMarker
    public fun showMaxDebugger() {
        Logger.debug(LOG_TAG, "Showing MAX Mediation debugger")
        AppLovinSdk.getInstance(PlanktonUtils.getCurrentActivity()).showMediationDebugger()
    }

    @SimpleMarker
    public fun getAndroidAdId(): String {
        // Returns an empty string when the device helper has no advertising id.
        return deviceInfoHelper.adId ?: ""
    }

    private fun parseAdConfig(json: String?): AdConfig? {
        Logger.debug(LOG_TAG, "Reading ad config json...", true)
        // A null input makes Gson return null. Malformed JSON throws, is logged with the raw
        // input, and also yields null, which later steps treat as having no providers.
        return try {
            JsonHelper.getGson().fromJson(json, AdConfig::class.java).also { Logger.debug(LOG_TAG, "AdConfig: $it") }
        } catch (e: Exception) {
            Logger.error(LOG_TAG, "Failed to read the ad config from json input: $json, \nError message: ${e.message}", true)
            null
        }
    }

    private fun updateUnityAdState(adType: AdType) {
        // Only full-screen formats report a close to Unity.
        if (adType == AdType.BANNER || adType == AdType.UNKNOWN) return
        UnityMessenger.AdEvents.onAdClosed(displayed = false, rewarded = false)
    }

    /**
     * A null ad skips registration, so the type gets no map entry. The key comes from the ad's own
     * adType rather than from which manager was passed.
     */
    private fun registerCycleManager(ad: Ad?, manager: PlanktonCycleManager) {
        ad?.let {
            cycleManagers[it.adType] = manager
            manager.bindAdProvider(it)
        }
    }

    /**
     * Each ad type's provider name is resolved on its own. Names the factory does not recognise
     * are dropped, and nothing is loaded for that type.
     */
    private fun registerProviders(adConfig: AdConfig?) {
        adConfig?.also {
            findProvider(it.bannerProvider)?.let { mediationProviders.add(it) }
            findProvider(it.interstitialProvider)?.let { mediationProviders.add(it) }
            findProvider(it.rewardedProvider)?.let { mediationProviders.add(it) }
            findProvider(it.rewardedInterstitialProvider)?.let { mediationProviders.add(it) }
            findProvider(it.appOpenProvider)?.let { mediationProviders.add(it) }
        } ?: run {
            Logger.error(LOG_TAG, "Failed to get mediation providers. AdConfig is null!", false)
        }
    }

    private fun findProvider(name: String?): AdProvider? {
        return providerFactory.providerFor(name)
    }

    private fun initializeProviders(config: AdConfig?) {
        Logger.debug(LOG_TAG, "Initializing ad providers.")
        // Providers are resolved again by name here, and each one is asked only for the ad format
        // of the slot it was configured for.
        config?.let {
            bannerAdType = findProvider(it.bannerProvider)?.getBannerAd()
            interstitialAdType = findProvider(it.interstitialProvider)?.getInterstitialAd()
            rewardedAdType = findProvider(it.rewardedProvider)?.getRewardedAd()
            rewardedInterstitialAdType = findProvider(it.rewardedInterstitialProvider)?.getRewardedInterstitialAd()
            appOpenAdType = findProvider(it.appOpenProvider)?.getAppOpenAd()
        } ?: run {
            Logger.error(LOG_TAG, "Failed to initialize ad providers. AdConfig is null!", false)
        }
    }

    private fun registerInitCallback() {
        // Binding and the Unity notification wait until an activity exists, and OnAdInitialized is
        // sent only after initialized is set.
        PlanktonUtils.runWhenActivityAvailable {
            if (!cycleManagersStarted.get()) {
                startCycleManagers()
            }
            initialized = true
            UnityMessenger.sendMessage("OnAdInitialized", "")
        }
    }

    private fun startCycleManagers() {
        Logger.debug(LOG_TAG, "Going to start cycle managers...")
        // Every manager is bound through registerCycleManager; types whose ad is null are skipped.
        registerCycleManager(bannerAdType, bannerCycleManager)
        registerCycleManager(interstitialAdType, interstitialCycleManager)
        registerCycleManager(rewardedAdType, rewardedCycleManager)
        registerCycleManager(rewardedInterstitialAdType, rewardedInterstitialCycleManager)
        registerCycleManager(appOpenAdType, appOpenCycleManager)
        cycleManagersStarted.set(true)
    }

    /**
     * The position string is parsed even when no banner manager exists. The method returns quietly
     * if the bound banner manager is missing or is not a BannerCycleManager.
     */
    private fun loadBanner(position: String) {
        val adPosition = AdPosition.fromString(position, true)
        val bannerManager = cycleManagers[AdType.BANNER] as? BannerCycleManager ?: return
        bannerManager.setBannerPosition(adPosition)
    }

    companion object {
        private const val LOG_TAG = "PlanktonAd"
    }
}

/**
 * Shared runnable and listener instances, so each inspector request reuses the same objects.
 */
private class OpenInspectorRunnable : Runnable {

    override fun run() {
        MobileAds.openAdInspector(PlanktonUtils.getApplication(), InspectorClosedListener.instance)
    }

    private class InspectorClosedListener : OnAdInspectorClosedListener {

        override fun onAdInspectorClosed(error: AdInspectorError?) {
            // When the inspector closes without an error, both code and message are logged as
            // null.
            val code = error?.code
            val message = error?.message
            Logger.debug("PlanktonAd", "AdInspector error! Code: $code, Message: $message")
        }

        companion object {
            val instance = InspectorClosedListener()
        }
    }

    companion object {
        val instance = OpenInspectorRunnable()
    }
}
