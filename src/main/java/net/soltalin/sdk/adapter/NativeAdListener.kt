/*
 * Relays the native AdLoader's lifecycle events to the mediation layer and logs each one. Clicks,
 * impressions, opens and closes go to the owner's adCallback. That callback stays null until the
 * load succeeds, so these events are dropped before then. A load failure goes to mediationCallback
 * instead.
 */
package net.soltalin.sdk.adapter

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.ERROR_CODE_AD_LOAD_FAILED
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.ERROR_DOMAIN

class NativeAdListener(private val owner: SoltaLinNativeAd) : AdListener() {
    override fun onAdClicked() {
        SoltaLinAdapter.logDebug("[Native] Click recorded")
        owner.adCallback?.reportAdClicked()
    }

    override fun onAdClosed() {
        SoltaLinAdapter.logDebug("[Native] Ad closed")
        owner.adCallback?.onAdClosed()
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        SoltaLinAdapter.logDebug("[Native] Ad failed to load: ${error.message}")
        // Only the message of the load error carries over; its code is replaced by the adapter's
        // load-failed code under the adapter's error domain.
        owner.mediationCallback.onFailure(AdError(ERROR_CODE_AD_LOAD_FAILED, error.message, ERROR_DOMAIN))
    }

    override fun onAdImpression() {
        SoltaLinAdapter.logDebug("[Native] Impression recorded")
        owner.adCallback?.reportAdImpression()
    }

    override fun onAdOpened() {
        SoltaLinAdapter.logDebug("[Native] Ad opened")
        owner.adCallback?.onAdOpened()
    }
}
