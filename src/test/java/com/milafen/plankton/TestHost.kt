/*
 * Shared harness for the Robolectric tests. `start()` mimics a launch: it clears the Unity message
 * record and re-enables the security flag. It then attaches `PlanktonInitProvider` to the
 * application, gives `UnityPlayer` a running activity and creates `Plankton`. `settle()` advances
 * the paused main looper and lets background threads run, and `messages()` reads back what Unity
 * was sent. `resetStandIns()` empties the static records and failure switches that persist across
 * tests, so tests that inspect them call it first.
 */
package com.milafen.plankton

import android.app.Activity
import android.app.Application
import android.content.pm.ProviderInfo
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.applovin.sdk.AppLovinSdk
import com.appsflyer.AppsFlyerLib
import com.gameanalytics.sdk.GameAnalytics
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.games.PlayGames
import com.google.android.gms.games.SnapshotsClient
import com.google.android.ump.ConsentInformation
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.milafen.plankton.internal.PlanktonInitProvider
import com.milafen.plankton.internal.security.SecurityVerifier
import com.tenjin.android.TenjinSDK
import com.unity3d.mediation.LevelPlay
import com.unity3d.player.UnityPlayer
import com.yandex.metrica.YandexMetrica
import ir.cafebazaar.poolakey.Payment
import ir.metrix.analytics.MetrixAnalytics
import ir.myket.billingclient.IabHelper
import ir.tapsell.mediation.Tapsell
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServers
import java.time.Duration

/**
 * Starts the library as Android and Unity would: the provider with the application as its context,
 * then an activity, then Plankton().
 */
object TestHost {

    fun start(): Plankton {
        // Cleared first, so `messages()` after this start sees only what this launch sends.
        UnityPlayer.messages.clear()
        // A previous run may have turned the flag off; left off, it would make guarded calls skip
        // during this start.
        SecurityVerifier.reportingEnabled.set(true)
        val application = RuntimeEnvironment.getApplication() as Application
        // `attachInfo` is how Android hands a `ContentProvider` its context and `ProviderInfo`,
        // and it runs the provider's `onCreate`, so the library starts here with the application
        // as context.
        PlanktonInitProvider().attachInfo(application, ProviderInfo().apply {
            authority = "com.milafen.plankton.PlanktonInitProvider"
        })
        // `setup()` takes the activity through create, start and resume, so code that uses
        // `UnityPlayer.currentActivity` finds a visible window with a content view.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val plankton = Plankton()
        // Work posted during start-up has run by the time the caller inspects results.
        settle()
        return plankton
    }

    /** Puts the stand-ins' hooks and records back as a new process finds them. */
    fun resetStandIns() {
        // Lists of recorded messages, events and failing ids; clearing them in place keeps the
        // same objects the code under test writes to.
        listOf(UnityPlayer.messages, MobileAds.failingAdUnitIds, AppLovinSdk.failingAdUnitIds, LevelPlay.failingAdUnitIds,
            Tapsell.failingZoneIds, LevelPlay.impressionListeners, FirebaseAnalytics.events, YandexMetrica.events,
            AppsFlyerLib.events, AppsFlyerLib.adRevenues, MetrixAnalytics.events, MetrixAnalytics.revenues,
            TenjinSDK.adImpressions, GameAnalytics.designEvents, GameAnalytics.adEvents, GameAnalytics.impressions).forEach { it.clear() }
        // Maps and keyed tables, among them `StandInServers.CONFIG_TABLE` and the test products of
        // all three billing clients.
        listOf(LevelPlay.metaData, FirebaseAnalytics.userProperties, YandexMetrica.profileAttributes, FirebaseRemoteConfig.serverValues,
            StandInServers.CONFIG_TABLE, BillingClient.testProducts, Payment.testProducts, IabHelper.testProducts).forEach { it.clear() }
        // Each switch and counter goes back to false or zero, the value a test starts from unless
        // it sets its own.
        BillingClient.testPurchaseSucceeds = false
        Payment.testPurchaseSucceeds = false
        IabHelper.testPurchaseSucceeds = false
        FirebaseRemoteConfig.fetchFails = false
        ConsentInformation.consentRequired = false
        PlayGames.signedIn = false
        SnapshotsClient.conflicts = 0
        SnapshotsClient.resolveFails = false
    }

    /** Lets the main looper (its clock moved on) and the background threads run for a while. */
    fun settle(rounds: Int = 10) {
        repeat(rounds) {
            // `idleFor` moves the main looper's clock 100 ms and runs what falls due, while the
            // sleep gives real threads time. Ten rounds therefore equal 1 s of looper time, the
            // unit the retry timings in the ad tests are counted in.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    /** The messages Unity got under this method name, in order. */
    fun messages(method: String): List<String> =
        synchronized(UnityPlayer.messages) { UnityPlayer.messages.filter { it[1] == method }.map { it[2] } }
}
