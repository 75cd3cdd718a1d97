package example

import android.app.Activity
import android.app.Application
import android.content.pm.ProviderInfo
import android.os.Looper
import com.milafen.plankton.Plankton
import com.milafen.plankton.internal.PlanktonInitProvider
import com.unity3d.player.UnityPlayer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * Does Unity's part, and no more, under Robolectric: starts the content provider and an activity as
 * Android would, creates Plankton(), then reads calls from the file named by -Dcalls, one a line,
 * `<field> <method> <args...>`, and invokes them by name as Unity's C# bridge does. The Unity
 * stand-in prints every message the library sends. It is not a test.
 *
 *     mvn -q test -Dtest=UnityGameExample -Dcalls=example/calls.txt
 */
@RunWith(RobolectricTestRunner::class)
class UnityGameExample {

    @Test
    fun run() {
        val calls = File(System.getProperty("calls")?.takeIf { it.isNotEmpty() } ?: "example/calls.txt")
        val application = RuntimeEnvironment.getApplication() as Application
        // Android creates the provider with the application as its context, then calls onCreate.
        PlanktonInitProvider().attachInfo(application, ProviderInfo().apply {
            // Android sets the authority from the manifest; attachInfo then runs the provider's
            // onCreate.
            authority = "com.milafen.plankton.PlanktonInitProvider"
        })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Set before Plankton() is created, so the library finds the activity the way it would
        // under Unity.
        UnityPlayer.currentActivity = activity
        val plankton = Plankton()
        // Lets start-up work finish before the first call.
        settle()

        calls.readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
            val words = line.split(Regex("\\s+"))
            // The first word names a getter: "ads" calls getAds().
            val field = plankton.javaClass.getMethod("get" + words[0].replaceFirstChar { it.uppercase() }).invoke(plankton)
            val args = words.drop(2)
            // The last parameter takes the rest of the line, so JSON with spaces stays whole.
            val method = field.javaClass.methods.filter { it.name == words[1] && it.parameterCount <= args.size }
                .maxByOrNull { it.parameterCount }
                ?: error("No method ${words[1]} on ${words[0]} for $line")
            // Take args "x", "{\"a\":" and "1}" with a two-parameter method: the first parameter
            // gets "x" and the last gets "{\"a\": 1}".
            val values = method.parameterTypes.mapIndexed { i, type ->
                val text = if (i == method.parameterCount - 1) args.drop(i).joinToString(" ") else args[i]
                convert(text, type)
            }
            println("> $line")
            val result = method.invoke(field, *values.toTypedArray())
            // Void methods print nothing; a null result prints "< null".
            if (method.returnType != Void.TYPE) println("< $result")
            settle()
        }
    }

    /**
     * Any text but "true" (in any case) gives false. A bad number throws NumberFormatException.
     * Other types get the text itself, and the word "null" becomes null.
     */
    private fun convert(text: String, type: Class<*>): Any? = when (type) {
        Boolean::class.javaPrimitiveType, java.lang.Boolean::class.java -> text.toBoolean()
        Int::class.javaPrimitiveType, java.lang.Integer::class.java -> text.toInt()
        Long::class.javaPrimitiveType, java.lang.Long::class.java -> text.toLong()
        Double::class.javaPrimitiveType, java.lang.Double::class.java -> text.toDouble()
        else -> if (text == "null") null else text
    }

    /** Lets the main looper and the background threads run for a while. */
    private fun settle() {
        // 20 rounds give 2 s of looper time and at least 400 ms of real time for background
        // threads.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }
}
