/*
 * Checks the sharing wrapper through the activities it starts. Each share must open an
 * ACTION_CHOOSER titled "Send to" that wraps an ACTION_SEND intent, and files and the log go out
 * as content URIs from the package's file provider. The second test turns SecurityVerifier
 * reporting off, or sets no log file, and expects no activity at all. Both tests change static
 * state, which tearDown puts back.
 */
package com.milafen.plankton.sharing

import android.content.Intent
import android.net.Uri
import com.milafen.plankton.TestHost
import com.milafen.plankton.internal.helper.LogWriter
import com.milafen.plankton.internal.security.SecurityVerifier
import com.unity3d.player.UnityPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SharingTest {

    @After
    fun tearDown() {
        // reportingEnabled and the log file are static, so they are reset before the next test
        // runs.
        SecurityVerifier.reportingEnabled.set(true)
        LogWriter.setLogFile(File(""))
    }

    /** The intent inside the chooser the current activity started, or null when none was started. */
    private fun sharedIntent(): Intent? {
        // nextStartedActivity removes the intent it returns, so each call looks at the next share.
        val chooser = shadowOf(UnityPlayer.currentActivity).nextStartedActivity ?: return null
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Send to", chooser.getStringExtra(Intent.EXTRA_TITLE))
        @Suppress("DEPRECATION")
        return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.also { assertEquals(Intent.ACTION_SEND, it.action) }
    }

    /**
     * Reads the shared content URI; the !! fails the test when EXTRA_STREAM is absent.
     */
    @Suppress("DEPRECATION")
    private fun Intent.stream(): Uri = getParcelableExtra(Intent.EXTRA_STREAM)!!

    @Test
    fun textFilesAndLogOpenTheChooserWithContentUris() {
        val sharing = TestHost.start().sharing
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.filesDir, "score.png").apply { writeText("png") }

        sharing.shareText("hi")
        sharedIntent()!!.let {
            assertEquals("hi", it.getStringExtra(Intent.EXTRA_TEXT))
            assertEquals("text/plain", it.type)
        }

        sharing.shareFile(file.path, "my score")
        sharedIntent()!!.let {
            assertEquals("my score", it.getStringExtra(Intent.EXTRA_TEXT))
            assertEquals("image/*", it.type)
            // The flags must equal exactly the read grant, with no other flag set.
            assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, it.flags)
            // The URI uses the fileprovider authority, and a file in filesDir appears under
            // plankton_files.
            assertEquals(Uri.parse("content://com.milafen.plankton.fileprovider/plankton_files/score.png"), it.stream())
        }

        // An explicit MIME type argument is used as the intent's type.
        sharing.shareFile(file.path, "", "image/png")
        assertEquals("image/png", sharedIntent()!!.type)

        val log = LogWriter.createLogFile()
        LogWriter.setLogFile(log)
        sharing.shareLog()
        sharedIntent()!!.let {
            assertEquals("text/plain", it.type)
            // The log's path relative to the Milafen folder in the external files dir is the part
            // after plankton_logs.
            val logPath = log.relativeTo(File(app.getExternalFilesDir(null), "Milafen")).path
            assertEquals(Uri.parse("content://com.milafen.plankton.fileprovider/plankton_logs/$logPath"), it.stream())
        }
    }

    @Test
    fun nothingIsSharedWhenTheSecurityCheckRefusesOrThereIsNoLog() {
        val sharing = TestHost.start().sharing
        val file = File(RuntimeEnvironment.getApplication().filesDir, "a.txt").apply { writeText("a") }
        // No log file has been set yet, so nothing is shared.
        sharing.shareLog()
        assertNull(sharedIntent())

        LogWriter.setLogFile(file)
        // With reporting off, none of the four share calls starts an activity, even though a log
        // file is set.
        SecurityVerifier.reportingEnabled.set(false)
        sharing.shareText("hi")
        sharing.shareFile(file.path, "t")
        sharing.shareFile(file.path, "t", "text/plain")
        sharing.shareLog()
        assertNull(sharedIntent())
    }
}
