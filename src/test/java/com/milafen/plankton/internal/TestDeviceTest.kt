/*
 * Robolectric tests check startup when the advertising id does or does not appear in the
 * plankton_test_device_ad_ids resource. A listed id turns on debug logging and the log file and
 * adds two dynamic shortcuts, one that clears app data and one that shares the log through a file
 * provider. An unlisted id leaves all of this off. Logging is switched off before each test and
 * reset afterwards, and the advertising id is restored to the value held when the test object was
 * built.
 */
package com.milafen.plankton.internal

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutManager
import android.net.Uri
import com.milafen.plankton.TestHost
import com.milafen.plankton.internal.helper.LogWriter
import com.milafen.plankton.internal.helper.Logger
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.unity3d.player.UnityPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TestDeviceTest {

    /**
     * A getter, so each use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val defaultAdId = AdvertisingIdClient.id

    @Before
    fun quiet() {
        Logger.disableDebug()
        LogWriter.setStarted(false)
    }

    @After
    fun reset() {
        AdvertisingIdClient.id = defaultAdId
        Logger.disableDebug()
        LogWriter.setStarted(false)
        LogWriter.setLogFile(File(""))
    }

    private fun shortcuts() = app.getSystemService(ShortcutManager::class.java)!!.dynamicShortcuts

    /** Waits for LocalLogManager's background check to have pushed the shortcuts. */
    private fun startAs(adId: String, expectShortcuts: Int) {
        AdvertisingIdClient.id = adId
        TestHost.start()
        // Polls for up to 200 rounds but stops settling once expectShortcuts exist. With 0
        // expected it never waits, which is why the unlisted-id test waits on its own log line.
        repeat(200) { if (shortcuts().size < expectShortcuts) TestHost.settle(2) }
    }

    @Test
    fun listedAdIdTurnsOnLoggingAndShortcutsClearDataAndShareTheLog() {
        // Takes the first listed id, so the test follows the resource instead of a fixed value.
        val testId = app.resources.getStringArray(com.milafen.plankton.R.array.plankton_test_device_ad_ids)[0]
        startAs(testId, 2)

        assertTrue(Logger.debugEnabled)
        assertTrue(LogWriter.getStarted())
        assertTrue(TestHost.messages("OnLogReceived").any { it.contains("This device is a test device with adId: $testId") })
        val logFile = LogWriter.getLogFile()
        Logger.debug("TestDeviceTest", "line for the log file")
        // The line is written to the file off the calling thread, so the test sleeps in 20 ms
        // steps, up to about 4 seconds, until the line shows up.
        repeat(200) { if (!logFile.readText().contains("line for the log file")) Thread.sleep(20) }
        assertTrue(logFile.readText().contains("line for the log file"))

        val byId = shortcuts().associateBy { it.id }
        assertEquals(setOf("clear_data", "share_log"), byId.keys)
        assertEquals("Clear Data", byId.getValue("clear_data").shortLabel)
        assertEquals("Share Log", byId.getValue("share_log").shortLabel)

        // Each shortcut opens ShortcutActivity with its own action.
        fun launch(id: String): ShortcutActivity {
            val intent = Intent(byId.getValue(id).intent)
            assertEquals(ShortcutActivity::class.java.name, intent.component!!.className)
            assertEquals(id, intent.getStringExtra(ShortcutActivity.ACTION_KEY))
            return Robolectric.buildActivity(ShortcutActivity::class.java, intent).setup().get()
        }

        val clear = launch("clear_data")
        assertEquals("Data cleared", ShadowToast.getTextOfLatestToast())
        // The clear_data shortcut clears user data through ActivityManager, shows a toast and
        // finishes its activity.
        assertTrue(shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).isApplicationUserDataCleared)
        assertTrue(clear.isFinishing)

        launch("share_log")
        // Sharing starts a chooser from Unity's current activity, wrapping a text/plain SEND
        // intent whose stream is a content uri.
        val chooser = shadowOf(UnityPlayer.currentActivity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertTrue(uri.toString().startsWith("content://com.milafen.plankton.fileprovider/plankton_logs/"))
        // The uri names the log file itself.
        val shared = File(app.getExternalFilesDir(null), "Milafen/" + uri.path!!.removePrefix("/plankton_logs/"))
        // The part of the path after /plankton_logs/ is resolved under Milafen in the external
        // files directory and must match the log file's canonical path.
        assertEquals(logFile.canonicalPath, shared.canonicalPath)
    }

    @Test
    fun unlistedAdIdStaysQuiet() {
        startAs("11111111-2222-3333-4444-555555555555", 0)
        // Wait until the check against the listed ids has run.
        fun checked() = TestHost.messages("OnLogReceived").any { it.contains("Local test adIds") }
        repeat(200) { if (!checked()) TestHost.settle(2) }
        // The loop gives up after 200 settle rounds, so this assertion fails if the check's log
        // line never arrived.
        assertTrue(checked())

        // None of the test-device effects happen: no debug logging, no log file and no shortcuts.
        assertFalse(Logger.debugEnabled)
        assertFalse(LogWriter.getStarted())
        assertTrue(shortcuts().isEmpty())
        assertTrue(TestHost.messages("OnLogReceived").none { it.contains("This device is a test device") })
    }
}
