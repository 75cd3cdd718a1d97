package com.milafen.plankton.ads

/**
 * Events an ad reports to the cycle manager that drives it.
 */
interface AdListener {
    fun onAdLoaded()
    fun onAdFailedToLoad(code: Int, message: String)
    /**
     * Either may be null; the MAX banner passes a network name and no response id.
     */
    fun onAdShowed(className: String?, responseId: String?)
    fun onAdFailedToShow(code: Int, message: String)
    fun onAdClicked()
    fun onRewardEarned()
    fun onAdClosed()
    fun onAdExpired()
}
