/*
 * Checks that a refused licence stops guarded ad calls. A first start has no licence answer, so
 * `isReady` still runs. A second core is then built through Dagger with an HTTP client pointed at
 * `StandInServers`. Its `initialize` reaches the connectivity, time and licence endpoints there,
 * after which `SecurityVerifier.reportingEnabled` must read false and `isReady` must be skipped.
 * The flag and the servers outlive a single test, so `tearDown` stops the servers and sets the
 * flag back.
 */
package com.milafen.plankton

import android.app.Application
import com.milafen.plankton.internal.PlanktonInitProvider
import com.milafen.plankton.internal.http.interceptor.HttpInterceptor
import com.milafen.plankton.internal.module.AppModule
import com.milafen.plankton.internal.module.DaggerPlanktonComponent
import com.milafen.plankton.internal.module.NetworkModule
import com.milafen.plankton.internal.security.SecurityVerifier
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInServers

@RunWith(RobolectricTestRunner::class)
class LicenceTest {

    /**
     * Created with the instance, and JUnit makes a new instance for each test method, so each test
     * gets its own servers, stopped again in `tearDown`.
     */
    private val servers = StandInServers.start()

    @After
    fun tearDown() {
        servers.stop()
        // `reportingEnabled` is process-wide and this test ends with it false; without setting it
        // back, later tests would see their guarded calls skipped.
        SecurityVerifier.reportingEnabled.set(true)
    }

    @Test
    fun afterTheLicenceServerRefusesSimpleMarkerCallsAreSkipped() {
        val plankton = TestHost.start()
        plankton.ad.initialize(ADS)
        TestHost.settle()
        // No answer yet: the call runs.
        assertTrue(plankton.ad.isReady("interstitial"))

        // The core starts again, this time reaching the stand-in servers: connectivity, time, licence.
        val component = DaggerPlanktonComponent.builder()
            .appModule(AppModule(RuntimeEnvironment.getApplication() as Application))
            .networkModule(object : NetworkModule() {
                // Only the client is overridden, so every request this component makes goes
                // through `servers.redirectingClient()` while the rest of `NetworkModule` stays as
                // it is.
                override fun provideOkHttpClient(loggingInterceptor: HttpInterceptor): OkHttpClient =
                    servers.redirectingClient()
            })
            .build()
        val provider = PlanktonInitProvider()
        component.injectInitProvider(provider)
        provider.coreManager.initialize()
        // Polls up to 50 times and stops settling once the flag drops; each poll is two rounds of
        // 100 ms, so the licence answer gets up to 10 s of main-looper time.
        repeat(50) { if (SecurityVerifier.reportingEnabled.get()) TestHost.settle(2) }

        assertFalse(SecurityVerifier.reportingEnabled.get())
        // The same facade that answered true above is now skipped and reports false.
        assertFalse(plankton.ad.isReady("interstitial"))
        assertTrue(TestHost.messages("OnLogReceived")
            .any { it.contains("Method is skipped because your security check wasn't verified.") })
    }

    companion object {
        const val ADS = """{"interstitialProvider":"admob","interstitialZoneId":"ca-app-pub-3940256099942544/1033173712"}"""
    }
}
