/*
 * Gathers the library's feature APIs behind one object whose lateinit fields are filled by
 * dependency injection. Construction runs the init block, which hands this instance to the init
 * provider's component for field injection, so callers should read the fields only after the
 * constructor returns.
 */
package com.milafen.plankton

import com.milafen.plankton.ads.PlanktonAd
import com.milafen.plankton.analytics.GATracker
import com.milafen.plankton.analytics.PlanktonAnalytics
import com.milafen.plankton.billing.PlanktonBilling
import com.milafen.plankton.cloudmessaging.FcmTokenProvider
import com.milafen.plankton.consentmanager.PlanktonConsentManager
import com.milafen.plankton.internal.PlanktonInitProvider
import com.milafen.plankton.playservices.PlanktonPlayServices
import com.milafen.plankton.rateapp.PlanktonRateApp
import com.milafen.plankton.remoteconfig.RemoteConfigManager
import com.milafen.plankton.sharing.PlanktonSharing

import javax.inject.Inject

class Plankton {

    /**
     * The billing api.
     */
    @Inject
    lateinit var billing: PlanktonBilling

    /**
     * The ads API, injected the same way as the other fields.
     */
    @Inject
    lateinit var ad: PlanktonAd

    /**
     * The remote config api.
     */
    @Inject
    lateinit var remoteConfig: RemoteConfigManager

    /**
     * Play services api.
     */
    @Inject
    lateinit var playServices: PlanktonPlayServices

    /**
     * The Analytics manager.
     */
    @Inject
    lateinit var analytics: PlanktonAnalytics

    /**
     * The game analytics manager.
     */
    @Inject
    lateinit var gameAnalytics: GATracker

    /**
     * Rate dialog api.
     */
    @Inject
    lateinit var rateApp: PlanktonRateApp

    /**
     * Consent dialog api.
     */
    @Inject
    lateinit var consentManager: PlanktonConsentManager

    /**
     * Sharing api.
     */
    @Inject
    lateinit var sharing: PlanktonSharing

    /**
     * Firebase messaging api.
     */
    @Inject
    lateinit var firebaseMessaging: FcmTokenProvider

    init {
        PlanktonUtils.isSupported()

        // Injection relies on the component held by the init provider's singleton; reading any
        // lateinit field before it is assigned throws UninitializedPropertyAccessException.
        PlanktonInitProvider.getInstance().planktonComponent.injectPlankton(this)
    }
}
