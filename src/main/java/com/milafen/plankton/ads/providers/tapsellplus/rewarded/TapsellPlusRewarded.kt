/*
 * Requests a Tapsell mediation rewarded ad and shows it on demand. load() stores the id from a
 * successful request and reports onAdLoaded, and show() plays that id in the current activity
 * while relaying clicks, impressions, failures and closing to the listener. The reward is granted
 * from the close callback, and only when Tapsell reports the viewing as COMPLETED. After closing
 * or failing, the id is cleared, so a fresh load must precede each show. setListener has to run
 * before load or show because the listener is lateinit.
 */
package com.milafen.plankton.ads.providers.tapsellplus.rewarded

import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.ads.AdListener
import com.milafen.plankton.ads.data.AdType
import com.milafen.plankton.ads.types.RewardedAd
import com.milafen.plankton.internal.helper.Logger
import ir.tapsell.mediation.Tapsell
import ir.tapsell.mediation.ad.AdStateListener
import ir.tapsell.mediation.ad.request.RequestResultListener
import ir.tapsell.mediation.ad.show.AdShowCompletionState

public class TapsellPlusRewarded(
    private val unitId: String
) : RewardedAd {

    private val providerName: String = "tapsellplus"

    /**
     * Null until a load succeeds, and null again once the shown ad closes or fails.
     */
    private var responseId: String? = null

    private lateinit var listener: AdListener

    override fun getAdType(): AdType {
        return AdType.REWARDED
    }

    override fun setListener(listener: AdListener) {
        this.listener = listener
    }

    override fun show(placement: String) {
        // Copied to a local so the null check smart-casts the mutable property.
        val id = responseId
        if(id != null) {
            Tapsell.showRewardedAd(id, PlanktonUtils.getCurrentActivity(), object : AdStateListener.Rewarded {
                override fun onAdClicked() {
                    Logger.debug("TapsellPlusRewarded", "Rewarded clikced.")
                }

                override fun onAdClosed(state: AdShowCompletionState?) {
                    // Any other state, including a null one, closes the ad without onRewardEarned;
                    // when the state is COMPLETED, the reward is reported before onAdClosed.
                    if(state == AdShowCompletionState.COMPLETED) {
                         getListener().onRewardEarned()
                    }

                     getListener().onAdClosed()
                    // Cleared so the same ad is not shown twice; the next show without a load
                    // reports code 3.
                    responseId = null
                }

                override fun onAdFailed(message: String) {
                     getListener().onAdFailedToShow(2, message)
                    responseId = null
                }

                override fun onAdImpression() {
                     getListener().onAdShowed("TapsellPlusMediation", null)
                }

                // The reward is handled in onAdClosed from the completion state, not here.
                override fun onRewarded() {

                }
            })
        } else {
             getListener().onAdFailedToShow(3, "ResponseId is null")
        }
    }

    override fun destroy() {

    }

    override fun load() {
        Tapsell.requestRewardedAd(unitId, PlanktonUtils.getCurrentActivity(), object : RequestResultListener {
            override fun onSuccess(adId: String) {
                // Overwrites any earlier id that has not been shown yet.
                this@TapsellPlusRewarded.responseId = adId
                 getListener().onAdLoaded()
            }

            override fun onFailure() {
                 getListener().onAdFailedToLoad(1, "Failed to load rewarded.")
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
