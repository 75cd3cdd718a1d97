/*
 * Bridges Google Mobile Ads mediation to the SoltaLin ad classes. After initialize, the SDK calls
 * one load method per ad request. Each load method reads the ad unit id from the "parameter"
 * server value, wraps the configuration and load callback in the matching SoltaLin*Ad class, and
 * starts that object's load. The companion object holds the process-wide debug flag and the error
 * domain and codes that the format classes import. The two version methods report a fixed SDK
 * version and the adapter version parsed from ADAPTER_VERSION.
 */
package net.soltalin.sdk.adapter

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.VersionInfo
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAd
import com.google.android.gms.ads.mediation.MediationAppOpenAdCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAdConfiguration
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import com.google.android.gms.ads.mediation.MediationNativeAdCallback
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper

/**
 * SoltaLin adapter for Google Mobile Ads (AdMob) Mediation.
 *
 * Supports: Banner, Interstitial, Rewarded, Rewarded Interstitial,
 *           Native Advanced, App Open
 */
class SoltaLinAdapter : Adapter() {

    /**
     * Every format class in this package imports these members, so renaming or removing one breaks
     * them as well.
     */
    companion object {
        const val TAG = "SoltaLinAdapter"
        /**
         * getVersionInfo parses this string, so it must stay as dot-separated integers.
         */
        const val ADAPTER_VERSION = "1.0.11"
        const val ERROR_DOMAIN = "net.soltalin.sdk.adapter"

        /** Error code for missing ad config. */
        internal const val ERROR_CODE_NO_CONFIG = 101
        /** Error code for ad load failure. */
        internal const val ERROR_CODE_AD_LOAD_FAILED = 102

        /**
         * A single flag for the whole process, off by default; logDebug reads it on every call.
         */
        private var debugEnabled: Boolean = false

        @JvmStatic
        fun isDebugEnabled(): Boolean = debugEnabled

        /**
         * Enable debug logging for the adapter.
         */
        @JvmStatic
        fun setDebug(enabled: Boolean) {
            // The flag is stored first, so the banner below and every later logDebug call see the
            // new value.
            debugEnabled = enabled
            // Only switching debug on writes a log line; switching it off is silent.
            if (enabled) {
                Log.d(TAG, "Debug mode enabled | SoltaLin Adapter v$ADAPTER_VERSION")
            }
        }

        /**
         * Drops the message unless debug is on, but callers build their string templates before
         * this check runs.
         */
        internal fun logDebug(message: String) {
            if (debugEnabled) {
                Log.d(TAG, message)
            }
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    // Adapter Info (Required)
    // ══════════════════════════════════════════════════════════════════════════

    override fun getSDKVersionInfo(): VersionInfo {
        // A fixed triple that is not read from the linked SDK at run time.
        return VersionInfo(23, 6, 0)
    }

    override fun getVersionInfo(): VersionInfo {
        // For example, "1.0.11" splits into ["1","0","11"] and gives VersionInfo(1, 0, 11). A
        // missing or non-numeric part becomes 0, so "2.x" gives (2, 0, 0), and any parts after the
        // third are ignored.
        val parts = ADAPTER_VERSION.split(".")
        val major = parts.getOrNull(0)?.toIntOrNull() ?: 0
        val minor = parts.getOrNull(1)?.toIntOrNull() ?: 0
        val micro = parts.getOrNull(2)?.toIntOrNull() ?: 0
        return VersionInfo(major, minor, micro)
    }

    // ══════════════════════════════════════════════════════════════════════════
    // Initialization
    // ══════════════════════════════════════════════════════════════════════════

    override fun initialize(
        context: Context,
        callback: InitializationCompleteCallback,
        configs: List<MediationConfiguration>
    ) {
        // Reports success at once. It does no setup, and it reads neither context nor configs.
        callback.onInitializationSucceeded()
    }

    // ══════════════════════════════════════════════════════════════════════════
    // Banner Ad
    // ══════════════════════════════════════════════════════════════════════════

    override fun loadBannerAd(
        config: MediationBannerAdConfiguration,
        callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
    ) {
        // Bundle.getString with a default returns "" when the key is absent or mapped to null, so
        // the !! below does not throw and an empty id reaches load.
        val adUnitId = config.serverParameters.getString("parameter", "")
        // load only launches a coroutine and returns, so this method returns before any ad has
        // loaded.
        val ad = SoltaLinBannerAd(config, callback)
        ad.load(adUnitId!!)
    }

    // ══════════════════════════════════════════════════════════════════════════
    // Interstitial Ad
    // ══════════════════════════════════════════════════════════════════════════

    override fun loadInterstitialAd(
        config: MediationInterstitialAdConfiguration,
        callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
    ) {
        val adUnitId = config.serverParameters.getString("parameter", "")
        val ad = SoltaLinInterstitialAd(config, callback)
        ad.load(adUnitId!!)
    }

    // ══════════════════════════════════════════════════════════════════════════
    // Rewarded Ad
    // ══════════════════════════════════════════════════════════════════════════

    override fun loadRewardedAd(
        config: MediationRewardedAdConfiguration,
        callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
    ) {
        val adUnitId = config.serverParameters.getString("parameter", "")
        val ad = SoltaLinRewardedAd(config, callback)
        ad.load(adUnitId!!)
    }

    // ══════════════════════════════════════════════════════════════════════════
    // Rewarded Interstitial Ad
    // ══════════════════════════════════════════════════════════════════════════

    override fun loadRewardedInterstitialAd(
        config: MediationRewardedAdConfiguration,
        callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
    ) {
        // Uses the same configuration and callback types as loadRewardedAd; only the wrapper class
        // differs.
        val adUnitId = config.serverParameters.getString("parameter", "")
        val ad = SoltaLinRewardedInterstitialAd(config, callback)
        ad.load(adUnitId!!)
    }

    // ══════════════════════════════════════════════════════════════════════════
    // Native Ad
    // ══════════════════════════════════════════════════════════════════════════

    override fun loadNativeAd(
        config: MediationNativeAdConfiguration,
        callback: MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback>
    ) {
        // The callback's ad type is UnifiedNativeAdMapper, which SoltaLinNativeAd extends, so the
        // wrapper itself can serve as the loaded ad.
        val adUnitId = config.serverParameters.getString("parameter", "")
        val ad = SoltaLinNativeAd(config, callback)
        ad.load(adUnitId!!)
    }

    // ══════════════════════════════════════════════════════════════════════════
    // App Open Ad
    // ══════════════════════════════════════════════════════════════════════════

    override fun loadAppOpenAd(
        config: MediationAppOpenAdConfiguration,
        callback: MediationAdLoadCallback<MediationAppOpenAd, MediationAppOpenAdCallback>
    ) {
        val adUnitId = config.serverParameters.getString("parameter", "")
        val ad = SoltaLinAppOpenAd(config, callback)
        ad.load(adUnitId!!)
    }

}
