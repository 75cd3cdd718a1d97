/*
 * Maps a mediation network name to one of four ad providers, and defaults to AdMob. Each provider
 * sits behind a dagger.Lazy, so it is built only when first requested, and later requests get that
 * same instance. Each provider is fetched through its own public getter, which carries a
 * TypedMarker annotation naming its AspectType.
 */
package com.milafen.plankton.ads

import com.milafen.plankton.ads.providers.AdProvider
import com.milafen.plankton.ads.providers.admob.AdMobMediationProvider
import com.milafen.plankton.ads.providers.applovin.AppLovinMediationProvider
import com.milafen.plankton.ads.providers.levelplay.LevelPlayMediationProvider
import com.milafen.plankton.ads.providers.tapsellplus.TapsellPlusProvider
import com.milafen.plankton.internal.aspect.AspectType
import com.milafen.plankton.internal.aspect.TypedMarker
import java.util.Locale
import javax.inject.Inject

internal class MediationProviderFactory @Inject constructor(
    private val admobProvider: dagger.Lazy<AdMobMediationProvider>,
    private val appLovinProvider: dagger.Lazy<AppLovinMediationProvider>,
    private val tapsellPlusProvider: dagger.Lazy<TapsellPlusProvider>,
    private val levelPlayProvider: dagger.Lazy<LevelPlayMediationProvider>
) {
    /**
     * Input is lowercased before it is compared with these constants, so they must stay lowercase
     * or they will never match.
     */
    companion object {
        const val ADMOB_NAME = "admob"
        const val APPLOVIN_NAME = "applovin"
        const val TAPSELLPLUS_NAME = "tapsellplus"
        const val LEVELPLAY_NAME = "levelplay"
    }

    /**
     * The name is lowercased with Locale.ROOT, so "AppLovin" and "APPLOVIN" both select AppLovin.
     * A null name makes the when subject null, and it falls to the else branch. Any unrecognized
     * name, such as "mopub", also returns the AdMob provider rather than failing.
     */
    fun providerFor(name: String?): AdProvider {
        // Goes through the annotated getters so the aspect advice applies
        return when (name?.lowercase(Locale.ROOT)) {
            APPLOVIN_NAME -> getAppLovinMediationProvider()
            TAPSELLPLUS_NAME -> getTapsellPlusMediationProvider()
            ADMOB_NAME -> getAdmobMediationProvider()
            LEVELPLAY_NAME -> getLevelPlayMediationProvider()
            else -> getAdmobMediationProvider()
        }
    }

    @TypedMarker(type = AspectType.Admob)
    fun getAdmobMediationProvider(): AdMobMediationProvider = admobProvider.get()

    @TypedMarker(type = AspectType.Applovin)
    fun getAppLovinMediationProvider(): AppLovinMediationProvider = appLovinProvider.get()

    @TypedMarker(type = AspectType.Tapsell)
    fun getTapsellPlusMediationProvider(): TapsellPlusProvider =
        tapsellPlusProvider.get()

    @TypedMarker(type = AspectType.LevelPlay)
    fun getLevelPlayMediationProvider(): LevelPlayMediationProvider =
        levelPlayProvider.get()
}
