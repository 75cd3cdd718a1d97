/*
 * Exercises the core services through the Dagger component the program itself builds, over
 * Robolectric's application and its "Milafen" preferences. component() builds a new component on
 * every call, so each call reads the stored preferences afresh. Passing the servers started by
 * StandInServers swaps in a NetworkModule whose OkHttp client is their redirectingClient. The
 * migration test seeds legacy keys and reads the player back. The request test drives
 * NetworkManager, TimeManager and RuntimeInfoManager together and advances the main looper to
 * reach the postponed time sync. The remaining tests call TimeManager, JsonHelper and
 * PlanktonUtils directly.
 */
package com.milafen.plankton.internal.manager

import android.app.Application
import android.content.Context
import android.os.Looper
import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.TestHost
import com.milafen.plankton.internal.callback.ResultCallback
import com.milafen.plankton.internal.callback.SimpleCallback
import com.milafen.plankton.internal.helper.JsonHelper
import com.milafen.plankton.internal.http.interceptor.HttpInterceptor
import com.milafen.plankton.internal.module.AppModule
import com.milafen.plankton.internal.module.DaggerPlanktonComponent
import com.milafen.plankton.internal.module.NetworkModule
import com.unity3d.player.UnityPlayer
import io.reactivex.Observable
import okhttp3.OkHttpClient
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServers
import java.time.Duration
import java.util.Calendar
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

@RunWith(RobolectricTestRunner::class)
class CoreRulesTest {

    private val app get() = RuntimeEnvironment.getApplication() as Application
    private val prefs get() = app.getSharedPreferences("Milafen", Context.MODE_PRIVATE)
    /**
     * Set only by the request test; in every other test it stays null, so the safe call in
     * tearDown stops nothing.
     */
    private var servers: StandInServers? = null

    @After
    fun tearDown() {
        servers?.stop()
    }

    /**
     * Parses the player JSON the core saved under "PlayerInfo"; the !! makes a missing entry fail
     * the test.
     */
    private fun storedPlayer() = JSONObject(prefs.getString("PlayerInfo", null)!!)

    /** The core as the program wires it; with servers, its HTTP goes to the stand-in servers. */
    private fun component(servers: StandInServers? = null) =
        DaggerPlanktonComponent.builder().appModule(AppModule(app)).apply {
            if (servers != null) networkModule(object : NetworkModule() {
                // The logging interceptor Dagger passes in is not used here: the client returned
                // is the redirecting one.
                override fun provideOkHttpClient(loggingInterceptor: HttpInterceptor): OkHttpClient =
                    servers.redirectingClient()
            })
        }.build() as DaggerPlanktonComponent.PlanktonComponentImpl

    @Test
    fun oldKeysAreMigratedWithAnIntOrStringSessionCount() {
        // The legacy session count is tried both as an Int and as a String, and both must migrate
        // the same way.
        for (storedCount in listOf<Any>(4, "4")) {
            // Clearing first removes the PlayerInfo saved by the previous pass, which would
            // otherwise win over the legacy keys.
            prefs.edit().clear()
                .apply { if (storedCount is Int) putInt("PlanktonSessionKey", storedCount) else putString("PlanktonSessionKey", storedCount as String) }
                .putInt("PlanktonLevelCountKey", 7)
                .putString("PlanktonCurrentModeKey", "hard")
                .putLong("PlanktonCurrentLevelKey", 12L)
                .putString("PlanktonCurrenciesKey", """{"gold":"30"}""")
                .commit()

            val player = component().runtimeInfoManagerProvider.get().playerInfo
            // Migration counts this launch, so the stored 4 becomes session 5.
            assertEquals(5, player.sessionNumber)
            assertEquals(7, player.levelCount)
            assertEquals("hard", player.currentMode)
            assertEquals(12L, player.currentLevel)
            // The amount stored as the string "30" must come back as the Long 30.
            assertEquals(mapOf("gold" to 30L), player.currencies)
            // The migrated player is saved under the new key, which wins over the old keys next time.
            assertEquals(5, storedPlayer().getInt("sessionNumber"))
            // A second component reads the saved player (session 5) and counts one more session,
            // giving 6.
            assertEquals(6, component().runtimeInfoManagerProvider.get().playerInfo.sessionNumber)
        }
        // Without the old session key nothing is migrated: a brand new player.
        prefs.edit().clear().putInt("PlanktonLevelCountKey", 7).commit()
        val fresh = component().runtimeInfoManagerProvider.get().playerInfo
        assertEquals(1, fresh.sessionNumber)
        // Without the session key the legacy level count of 7 is ignored, so levelCount starts at
        // 0.
        assertEquals(0, fresh.levelCount)
    }

    @Test
    fun requestsWaitForServerTimeAndFailAfterTheirRetryCount() {
        servers = StandInServers.start()
        val core = component(servers)
        val network = core.networkManagerProvider.get()
        val time = core.timeManagerProvider.get()
        val runtime = core.runtimeInfoManagerProvider.get()

        val calls = AtomicInteger()
        val answers = CopyOnWriteArrayList<Any?>()
        val callback = object : ResultCallback<Long> {
            override fun onSuccess(value: Long?) { answers.add(value) }
            override fun onFailure(throwable: Throwable) { answers.add(throwable) }
        }
        // Sent before initialization and before any server time is known; the callable counts how
        // often the request actually runs.
        network.sendRxRequest(Observable.fromCallable { calls.incrementAndGet(); 7L }, callback)
        runtime.initialize(object : SimpleCallback { override fun run() {} })
        // Polls up to 200 times at 20 ms, about 4 s in all, for initialization to finish.
        repeat(200) { if (!runtime.isInitialized()) Thread.sleep(20) }
        // The sync (as the licence report starts it) finds the device not yet online and retries 5 s on.
        network.syncServerTime()
        // checkConnection runs on its own thread and is joined, so it has finished before the
        // looper is settled.
        Thread { network.checkConnection() }.apply { start(); join() }
        TestHost.settle()
        // Online, but no server time yet: the request still waits.
        assertEquals(0, calls.get())
        assertFalse(time.hasServerTime())

        // Advancing the main looper by the retry delay fires the postponed sync, which sets the
        // server time and releases the waiting request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NetworkManager.retryDelayMillis))
        repeat(200) { if (answers.isEmpty()) TestHost.settle(2) }
        assertTrue(time.hasServerTime())
        // Exactly one run: the request waited for the server time rather than running before it.
        assertEquals(1, calls.get())
        assertEquals(listOf<Any?>(7L), answers)

        // retryCount is the number of attempts; the failure is reported once, after the last.
        calls.set(0)
        answers.clear()
        network.sendRxRequest(Observable.fromCallable<Long> { calls.incrementAndGet(); error("down") },
            callback, retryCount = 3, retryDelayMillis = 10)
        repeat(200) { if (answers.isEmpty()) TestHost.settle(2) }
        // One more settle after the first answer, so a second answer would already be in the list
        // when its size is checked.
        TestHost.settle()
        assertEquals(3, calls.get())
        assertEquals(1, answers.size)
        assertTrue(answers[0] is IllegalStateException)
    }

    @Test
    fun timeManagerShiftsNowByTheServerOffset() {
        val time = TimeManager()
        time.setServerTime(0L)
        // A server time of 0 does not count as a known server time.
        assertFalse(time.hasServerTime())
        time.setServerTime(System.currentTimeMillis() + 3_600_000L)
        assertTrue(time.hasServerTime())
        val ahead = time.now().time - System.currentTimeMillis()
        // The expected offset is 3,600,000 ms; the lower bound allows up to 1 s to pass between
        // the calls.
        assertTrue("offset $ahead", ahead in 3_599_000L..3_600_000L)
    }

    @Test
    fun afternoonDatesReadBackAsWritten() {
        // The time is set to 15:30 with milliseconds at 0, and the round trip through toJson and
        // fromJson must give back an equal Date.
        val afternoon = Calendar.getInstance().apply { set(2026, Calendar.DECEMBER, 13, 15, 30, 0); set(Calendar.MILLISECOND, 0) }.time
        assertEquals(afternoon, JsonHelper.fromJson(JsonHelper.toJson(afternoon), Date::class.java))
    }

    @Test
    fun workWaitingForAnActivityRunsOnTheMainThreadOnceOneExists() {
        TestHost.start()
        val activity = UnityPlayer.currentActivity
        // With no current activity the queued work has to wait.
        UnityPlayer.currentActivity = null
        val ranOn = AtomicReference<Thread>()
        PlanktonUtils.runWhenActivityAvailable { ranOn.set(Thread.currentThread()) }
        TestHost.settle(3)
        // After three settles with no activity the work still has not run.
        assertNull(ranOn.get())
        UnityPlayer.currentActivity = activity
        repeat(50) { if (ranOn.get() == null) TestHost.settle(1) }
        // Once the activity is back, the work has run on the main looper's thread.
        assertEquals(Looper.getMainLooper().thread, ranOn.get())
    }

    @Test
    fun classAndMethodNamesAreSplitAtTheLastDotAndLookedUp() {
        // The name is split at its last dot into the class name and the method name.
        assertEquals("com.my.package.MyClass" to "load", PlanktonUtils.parseClassAndMethod("com.my.package.MyClass.load"))
        // With no dot there is no class part, so the result is null.
        assertNull(PlanktonUtils.parseClassAndMethod("load"))

        assertTrue(PlanktonUtils.isMethodAvailable("java.lang.String.length"))
        assertFalse(PlanktonUtils.isMethodAvailable("java.lang.String.noSuchMethod"))
        assertFalse(PlanktonUtils.isMethodAvailable("no.such.Type.load"))
        // A trailing dot leaves an empty method name, which is not found.
        assertFalse(PlanktonUtils.isMethodAvailable("java.lang.String."))
        assertTrue(PlanktonUtils.classesAndMethodsExist(listOf("java.lang.String"), listOf("java.lang.String.length")))
        // One missing class makes the whole check false; the method list is left at its default.
        assertFalse(PlanktonUtils.classesAndMethodsExist(listOf("java.lang.String", "no.such.Type")))
    }
}
