// Stand-in for the Google Mobile Ads mediation API, adapter side: only the members the SoltaLin adapter uses.
package com.google.android.gms.ads.mediation

import android.content.Context
import android.os.Bundle
import android.view.View
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.VersionInfo
import com.google.android.gms.ads.formats.NativeAd
import com.google.android.gms.ads.rewarded.RewardItem

abstract class Adapter {
    abstract fun getSDKVersionInfo(): VersionInfo
    abstract fun getVersionInfo(): VersionInfo
    abstract fun initialize(context: Context, callback: InitializationCompleteCallback, configs: List<MediationConfiguration>)
    /**
     * Every load method is abstract here; GMA's Adapter gives each a default that fails the load
     * as unsupported.
     */
    abstract fun loadBannerAd(config: MediationBannerAdConfiguration, callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>)
    abstract fun loadInterstitialAd(config: MediationInterstitialAdConfiguration, callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>)
    abstract fun loadRewardedAd(config: MediationRewardedAdConfiguration, callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>)
    abstract fun loadRewardedInterstitialAd(config: MediationRewardedAdConfiguration, callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>)
    abstract fun loadNativeAd(config: MediationNativeAdConfiguration, callback: MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback>)
    abstract fun loadAppOpenAd(config: MediationAppOpenAdConfiguration, callback: MediationAdLoadCallback<MediationAppOpenAd, MediationAppOpenAdCallback>)
}

/**
 * Success only here; GMA's callback also has onInitializationFailed with a message.
 */
fun interface InitializationCompleteCallback {
    fun onInitializationSucceeded()
}

/**
 * Empty here; GMA's version carries the format and server parameters.
 */
class MediationConfiguration

/** What GMA hands the adapter for one load: the app context and the custom event's server parameters. */
open class MediationAdConfiguration(val context: Context, val serverParameters: Bundle)
class MediationBannerAdConfiguration(context: Context, serverParameters: Bundle, val adSize: AdSize) :
    MediationAdConfiguration(context, serverParameters)
class MediationInterstitialAdConfiguration(context: Context, serverParameters: Bundle) : MediationAdConfiguration(context, serverParameters)
class MediationRewardedAdConfiguration(context: Context, serverParameters: Bundle) : MediationAdConfiguration(context, serverParameters)
class MediationNativeAdConfiguration(context: Context, serverParameters: Bundle) : MediationAdConfiguration(context, serverParameters)
class MediationAppOpenAdConfiguration(context: Context, serverParameters: Bundle) : MediationAdConfiguration(context, serverParameters)

interface MediationAdLoadCallback<A, C> {
    fun onSuccess(ad: A): C
    fun onFailure(adError: AdError)
}

interface MediationBannerAd {
    fun getView(): View
}
interface MediationInterstitialAd {
    fun showAd(context: Context)
}
interface MediationRewardedAd {
    fun showAd(context: Context)
}
interface MediationAppOpenAd {
    fun showAd(context: Context)
}

interface MediationAdCallback {
    fun onAdOpened()
    fun onAdClosed()
    fun reportAdClicked()
    fun reportAdImpression()
}
interface MediationBannerAdCallback : MediationAdCallback
interface MediationNativeAdCallback : MediationAdCallback
interface MediationInterstitialAdCallback : MediationAdCallback {
    fun onAdFailedToShow(adError: AdError)
}
interface MediationAppOpenAdCallback : MediationAdCallback {
    fun onAdFailedToShow(adError: AdError)
}
interface MediationRewardedAdCallback : MediationAdCallback {
    fun onAdFailedToShow(adError: AdError)
    fun onVideoStart()
    fun onVideoComplete()
    fun onUserEarnedReward(rewardItem: RewardItem)
}

/** A native ad as mediation sees it: the assets an adapter copies in, and view tracking. */
open class UnifiedNativeAdMapper {
    var headline: String? = null
    var body: String? = null
    var callToAction: String? = null
    var starRating: Double? = null
    var store: String? = null
    var advertiser: String? = null
    var price: String? = null
    var icon: NativeAd.Image? = null
    var images: List<NativeAd.Image>? = null

    /**
     * Both setters ignore their value here; in GMA these flags make the adapter record impressions
     * and handle clicks itself.
     */
    fun setOverrideImpressionRecording(value: Boolean) {}
    fun setOverrideClickHandling(value: Boolean) {}

    open fun trackViews(containerView: View, clickableAssetViews: Map<String, View>, nonClickableAssetViews: Map<String, View>) {}
    open fun untrackView(view: View) {}
}
