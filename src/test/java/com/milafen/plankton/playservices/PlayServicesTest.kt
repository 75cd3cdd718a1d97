/*
 * Drives the Play Games wrapper of a Plankton instance from TestHost.start and checks the results
 * it sends to Unity, read per callback name through TestHost.messages. Static switches on
 * PlayGames and SnapshotsClient set up each case: the signed-in state, a number of save conflicts,
 * a failing resolution. Saves run through SavingService, built by hand from the intent the wrapper
 * started on the current activity, so the save takes the path Android would start.
 */
package com.milafen.plankton.playservices

import com.google.android.gms.games.PlayGames
import com.google.android.gms.games.SnapshotsClient
import com.milafen.plankton.Plankton
import com.milafen.plankton.TestHost
import com.milafen.plankton.internal.SdkClassNames
import com.unity3d.player.UnityPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayServicesTest {

    /**
     * Runs before and after each test, so static flags such as signedIn and conflicts hold the
     * same values at the start of every test.
     */
    @Before
    @After
    fun resetStandIns() = TestHost.resetStandIns()

    /** Runs the save service the way Android would start it. */
    private fun saveThroughService(plankton: Plankton, fileName: String, data: String) {
        plankton.playServices.save(fileName, data, "slot")
        // Robolectric records the service intent that the save started from the current activity.
        val intent = shadowOf(UnityPlayer.currentActivity).nextStartedService
        // Builds the service with that intent and delivers one start command, with flags 0 and
        // start id 1.
        Robolectric.buildService(SavingService::class.java, intent).create().startCommand(0, 1)
    }

    private fun awaitMessage(method: String) {
        // Waits up to 100 settle rounds for the first message of that callback.
        repeat(100) { if (TestHost.messages(method).isEmpty()) TestHost.settle(1) }
    }

    @Test
    fun withoutThePlayGamesSdkSignInAnswersFalseFromTheAdvice() {
        val plankton = TestHost.start()
        // The player counts as signed in, so only the dependency check can turn the answer false.
        PlayGames.signedIn = true
        // The dependency check looks the SDK's classes up by name; one of them is taken away.
        val games = SdkClassNames.GAMES_CLASS_NAMES as MutableList<String>
        val present = games[0]
        games[0] = "com.google.android.gms.games.Absent"
        try {
            plankton.playServices.signIn()
            TestHost.settle(1)
        } finally {
            games[0] = present
        }
        assertEquals(listOf("false"), TestHost.messages("OnSignInResult"))
    }

    @Test
    fun signInPlayerInfoServerParamsSaveAndLoad() {
        val plankton = TestHost.start()
        plankton.playServices.initialize()
        // Initializing while not signed in gives the first "false" sign-in result.
        awaitMessage("OnSignInResult")
        // Asked before sign-in, the player info reports success false with empty fields.
        plankton.playServices.getPlayerInfo()
        PlayGames.signedIn = true
        plankton.playServices.signIn()
        plankton.playServices.getServerSideParams()
        plankton.playServices.getPlayerInfo()
        assertEquals(listOf("false", "true"), TestHost.messages("OnSignInResult"))
        assertEquals(
            listOf("""{"success":true,"androidAuthCode":"stand-in-auth-code-for-placeholder-server-client-id.apps.googleusercontent.com"}"""),
            TestHost.messages("OnServerSideParamsResult")
        )
        assertEquals(
            listOf(
                """{"success":false,"playerId":"","displayName":""}""",
                """{"success":true,"playerId":"stand-in-player-id","displayName":"Stand-in Player"}"""
            ),
            TestHost.messages("OnPlayerInfoResult")
        )

        saveThroughService(plankton, "progress", "level=3")
        plankton.playServices.load("progress")
        // A file that was never saved loads as an empty string; OnLoadResult keeps the order of
        // the calls.
        plankton.playServices.load("never-saved")
        assertEquals(listOf("true"), TestHost.messages("OnSaveResult"))
        assertEquals(listOf("level=3", ""), TestHost.messages("OnLoadResult"))
    }

    @Test
    fun saveConflictsKeepTheNewerCopyAndRetriesAreBounded() {
        val plankton = TestHost.start()
        SnapshotsClient.conflicts = 2
        // Two conflicts are resolved in favour of the newer copy, the save still succeeds, and the
        // load returns "mine".
        saveThroughService(plankton, "resolved", "mine")
        plankton.playServices.load("resolved")
        assertEquals(listOf("true"), TestHost.messages("OnSaveResult"))
        assertEquals(listOf("mine"), TestHost.messages("OnLoadResult"))

        UnityPlayer.messages.clear()
        SnapshotsClient.conflicts = 100
        saveThroughService(plankton, "endless", "mine")
        plankton.playServices.load("endless")
        assertEquals(listOf("false"), TestHost.messages("OnSaveResult"))
        // The conflict counter must stay above 80 of the 100 set, so the save stops long before
        // they run out.
        assertTrue(SnapshotsClient.conflicts > 80)
        // The newer (device) copy won every resolution.
        assertEquals(listOf("device copy"), TestHost.messages("OnLoadResult"))

        // A resolution that fails ends the save with a false result.
        UnityPlayer.messages.clear()
        SnapshotsClient.conflicts = 1
        SnapshotsClient.resolveFails = true
        saveThroughService(plankton, "offline", "mine")
        assertEquals(listOf("false"), TestHost.messages("OnSaveResult"))
    }
}
