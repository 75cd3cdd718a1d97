/*
 * Collects log text in memory until a log file is opened, then appends to that file through an
 * AsynchronousFileChannel. startLogging picks a dated directory and a minute-stamped file name,
 * opens the channel and flushes the buffered text; later writes go straight to the file at a
 * tracked byte offset. stop turns all writing off and drops the buffer, and every written line is
 * prefixed with a timestamp.
 */
package com.milafen.plankton.internal.helper

import android.os.Build
import com.milafen.plankton.PlanktonUtils
import com.google.android.gms.common.wrappers.InstantApps
import java.io.File
import java.nio.ByteBuffer
import java.nio.channels.AsynchronousFileChannel
import java.nio.file.Path
import java.nio.file.StandardOpenOption

object LogWriter {

    private const val TAG = "PlanktonLogWriter"

    /**
     * Once false, write drops everything; nothing in this object sets it back to true.
     */
    private var enabled = true
    private var started = false;

    private var logFile: File = File("")
    private var channel: AsynchronousFileChannel? = null
    /**
     * Byte offset for the next write, advanced by the UTF-8 byte count rather than the character
     * count, so multi-byte text keeps it in step.
     */
    private var position = 0L
    /**
     * Holds entries written before the channel exists; after stop it is null, and such entries are
     * discarded.
     */
    private var buffer: StringBuilder? = StringBuilder()

    fun stop() {
        enabled = false
        buffer = null
    }

    fun getLogFile(): File {
        return logFile;
    }

    fun setLogFile(file: File) {
        logFile = file
    }

    fun getStarted(): Boolean {
        return started;
    }

    fun setStarted(isStarted: Boolean) {
        started = isStarted
    }

    fun createLogFile(): File {
        val context = PlanktonUtils.getApplication()
        // Spaces in the app label become underscores, so "My App" gives "My_App".
        val appName = context.applicationInfo.loadLabel(context.packageManager).toString().trim().replace(
            " ", "_")
        val milafenLogsDir: String = context.getExternalFilesDir(null).toString() + "/Milafen"
        val logDir: File
        logDir =
            if (InstantApps.isInstantApp(context)) {
                // instant apps log to the internal files dir instead of external storage
                context.filesDir
            } else {
                // Non-instant apps log under <external files dir>/Milafen/<label>/<yyyy-MM-dd>,
                // one folder per day.
                File(listOf(milafenLogsDir, appName, PlanktonUtils.formatCurrentDate("yyyy-MM-dd")).joinToString(File.separator))
            }
        if (!logDir.exists()) Logger.debug(TAG, "Created logDir " + logDir.mkdirs())
        Logger.debug(TAG, "Log directory: $logDir")
        val fileName = buildFileName(appName)
        return File(logDir, fileName)
    }

    fun buildFileName(appName: String): String {
        // Produces log_<label>_<yyyy-MM-dd_HH-mm>.txt, so two starts within the same minute share
        // one file.
        return "log_".plus(appName.plus("_").plus(PlanktonUtils.formatCurrentDate("yyyy-MM-dd_HH-mm").plus(".txt")))
    }

    @Throws(Exception::class)
    fun startLogging() {
        // started changes only through setStarted, so this guard relies on the caller setting it.
        if (started) {
            Logger.debug(TAG, "LogWriter already started")
            return
        }
        Logger.debug(TAG, "Storage writable")
        logFile = createLogFile()
        openAndFlush()

    }

    @Throws(Exception::class)
    fun openAndFlush() {
        val path: Path = logFile.toPath()
        channel = openChannel(path)
        // A file reopened under the same name is written on from its end.
        position = channel!!.size()
        // Buffered lines already carry their own timestamps, and write adds the flush-time stamp
        // in front of each; trim drops the trailing newline that writeLine then puts back.
        writeLine(buffer.toString().trim())
    }

    fun writeLine(text: String) {
        write("$text\n")
    }

    fun write(text: String) {
        if (!enabled) return
        val timestamp: String = PlanktonUtils.formatCurrentDate("yyyy-MM-dd_HH-mm-ss") + " "

        // Add timestamp to each line of the log entry
        // This ensures every line starts with the timestamp instead of just the first one
        val entry = timestamp + text.replace("\n", "\n$timestamp")
        try {
            if (channel != null) {
                val bytes = entry.toByteArray(
                    Charsets.UTF_8
                )
                // The returned Future is not awaited; the offset advances at once, so the next
                // write lands after this one even if it is still pending.
                channel!!.write(
                    ByteBuffer.wrap(
                        bytes
                    ), position
                )
                position += bytes.size
            } else if (buffer != null) {
                buffer!!.append(entry)
            }
        } catch (e: Exception) {
            Logger.errorWithThrowable(TAG, "Failed to append to buffer", e);
        }
    }

    @Throws(Exception::class)
    fun openChannel(path: Path): AsynchronousFileChannel {
        // AsynchronousFileChannel and java.nio.file exist on Android from API 26; below that the
        // exception reaches the caller of startLogging.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return AsynchronousFileChannel.open(
                path,
                StandardOpenOption.CREATE,
                StandardOpenOption.WRITE
            )
        } else {
            throw Exception("Your Android SDk doesn't support asynchronous file channel!")
        }
    }
}
