/*
 * Requests and shows a Tapsell mediation interstitial in two separate steps. load() asks Tapsell
 * for an ad and, on success, keeps the returned id and reports onAdLoaded; show() then plays that
 * id in the current activity and forwards Tapsell's events to the listener. Closing or failing
 * clears the id, so each loaded ad can be shown once, and another load is needed before the next
 * show. setListener must be called first because the listener is lateinit.
 */
package com.milafen.plankton.ads.providers.tapsellplus.interstitial

import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.ads.AdListener
import com.milafen.plankton.ads.data.AdType
import com.milafen.plankton.ads.types.InterstitialAd
import com.milafen.plankton.internal.helper.Logger
import ir.tapsell.mediation.Tapsell
import ir.tapsell.mediation.ad.AdStateListener
import ir.tapsell.mediation.ad.request.RequestResultListener
import ir.tapsell.mediation.ad.show.AdShowCompletionState

public class TapsellPlusInterstitial(
    private val unitId: String
) : InterstitialAd {
    private val providerName: String = "tapsellplus"

    /**
     * Set by a successful load and reset to null after the ad closes or fails to show.
     */
    private var responseId: String? = null

    private lateinit var listener: AdListener

    override fun getAdType(): AdType {
        return AdType.INTERSTITIAL
    }

    override fun setListener(listener: AdListener) {
        this.listener = listener
    }

    override fun show(placement: String) {
        // A local copy lets the null check smart-cast, since the mutable property could change
        // between the check and its use.
        val id = responseId
        if(id != null) {
            Tapsell.showInterstitialAd(id, PlanktonUtils.getCurrentActivity(), object : AdStateListener.Interstitial {
                override fun onAdClicked() {
                    Logger.debug("TapsellPlusInterstitial", "Interstitial clicked.")
                }

                override fun onAdClosed(completionState: AdShowCompletionState) {
                     getListener().onAdClosed()
                    // Clearing after close makes a second show without a new load report code 3
                    // instead of replaying the same id.
                    responseId = null
                }

                override fun onAdFailed(message: String) {
                     getListener().onAdFailedToShow(2, message)
                    responseId = null
                }

                override fun onAdImpression() {
                     // No response id is passed here, while the banner passes its own.
                     getListener().onAdShowed("TapsellPlusMediation", null)
                }
            })
        } else {
             // Code 3 marks showing before any successful load, or after the previous ad was
             // closed or failed.
             getListener().onAdFailedToShow(3, "ResponseId is null")
        }
    }

    override fun destroy() {

    }

    override fun load() {
        Tapsell.requestInterstitialAd(unitId, PlanktonUtils.getCurrentActivity(), object : RequestResultListener {
            override fun onSuccess(adId: String) {
                // A later successful load overwrites any id that has not yet been shown.
                this@TapsellPlusInterstitial.responseId = adId
                 getListener().onAdLoaded()
            }

            override fun onFailure() {
                 getListener().onAdFailedToLoad(1, "Failed to load interstitial!")
            }
        })
    }

    override fun getListener(): AdListener {
        return listener
    }

    override fun isAvailable(): Boolean {
        return true
    }

    override fun getProviderName(): String {
        return providerName
    }

}
