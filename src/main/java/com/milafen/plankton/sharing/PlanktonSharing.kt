/*
 * Shares plain text, a file with a chosen or default MIME type, and the log file from LogWriter
 * through the Android share chooser. Each public share method builds an AspectJ join point from a
 * static part prepared in the companion's init, caches its SimpleMarker annotation, and hands off
 * to the matching around method. That method calls SecurityVerifier.verify(PlanktonUtils). On
 * success it runs the do-method with the real intent work; otherwise it returns a default built
 * from the method's return type. The two-argument shareFile and shareLog both end in the
 * three-argument shareFile, so that call passes the security check a second time. Every intent is
 * launched through startChooser.
 */
package com.milafen.plankton.sharing

import android.content.Context
import android.content.Intent

import androidx.core.content.FileProvider

import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.ads.SecurityVerifier
import com.milafen.plankton.ads.SignatureHelper
import com.milafen.plankton.internal.aspect.PlanktonAspect as DependencyGuardAspect
import com.milafen.plankton.internal.aspect.SimpleMarker
import com.milafen.plankton.internal.helper.LogWriter

import java.io.File

import javax.inject.Inject
import javax.inject.Singleton

import org.aspectj.lang.JoinPoint
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.lang.reflect.MethodSignature
import org.aspectj.runtime.reflect.Factory

/**
 * Shares text, files and the debug log through the system chooser.
 * Every public share call is guarded by the security check advice.
 */
@Singleton
class PlanktonSharing @Inject constructor(application: Context) {
    /**
     * Used both to build the FileProvider authority from the package name and as the fallback
     * start context in startChooser when no activity is current.
     */
    val context = application

    companion object {

        // Runs the share only when the security check passes; otherwise returns a default for the return type.
        @JvmStatic
        fun aroundShareFileWithMime(
            aspect: PlanktonSharing,
            path: String,
            text: String,
            mimeType: String,
            point: JoinPoint,
            guard: DependencyGuardAspect,
            joinPoint: ProceedingJoinPoint,
            myAnnotation: SimpleMarker
        ): Any? {
            // On success the result is null whatever the declared return type, because the share
            // methods all return void.
            if (SecurityVerifier.verify(PlanktonUtils)) {
                doShareFileWithMime(aspect, path, text, mimeType, joinPoint)
                return null
            }
            // Failure path: SignatureHelper receives the join point and the skip message, and its
            // result is cast to MethodSignature so the return type can be read.
            val methodSignature = SignatureHelper.requireSignature(
                methodName = "PlanktonAspect",
                adapterName = "Method is skipped because your security check wasn't verified.",
                isInHouse = true,
                jp = joinPoint,
                errorMsg = "null cannot be cast to non-null type org.aspectj.lang.reflect.MethodSignature"
            ) as MethodSignature
            // A void method yields Unit, a boolean method yields false, and any other type gets a
            // fresh instance from its no-argument constructor. For shareFile(path, text,
            // mimeType), which is void, the caller receives Unit and nothing is shared.
            return when {
                methodSignature.returnType == Void.TYPE -> {
                }
                methodSignature.returnType == Boolean::class.java -> false
                else -> methodSignature.returnType.newInstance()
            }
        }

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun doShareFileWithMime(aspect: PlanktonSharing, path: String, text: String, mimeType: String, point: JoinPoint) {
            // The authority is the package name plus ".fileprovider", so a matching provider must
            // be declared. FileProvider.getUriForFile throws IllegalArgumentException when the
            // file lies outside that provider's configured paths.
            val shareUri = FileProvider.getUriForFile(aspect.context, "${aspect.context.packageName}.fileprovider", File(path))
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, text)
                putExtra(Intent.EXTRA_STREAM, shareUri)
                type = mimeType
                // Assigning flags replaces any earlier ones. The read grant lets the receiving app
                // open the content URI.
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            }
            aspect.startChooser(shareIntent)
        }


        @JvmStatic
        fun aroundShareFile(
            aspect: PlanktonSharing,
            path: String,
            text: String,
            point: JoinPoint,
            guard: DependencyGuardAspect,
            joinPoint: ProceedingJoinPoint,
            myAnnotation: SimpleMarker
        ): Any? {
            // Same gate and default-value fallback as aroundShareFileWithMime, but with no MIME
            // argument.
            if (SecurityVerifier.verify(PlanktonUtils)) {
                doShareFileDefaultMime(aspect, path, text, joinPoint)
                return null
            }
            val methodSignature = SignatureHelper.requireSignature(
                methodName = "PlanktonAspect",
                adapterName = "Method is skipped because your security check wasn't verified.",
                isInHouse = true,
                jp = joinPoint,
                errorMsg = "null cannot be cast to non-null type org.aspectj.lang.reflect.MethodSignature"
            ) as MethodSignature
            return when {
                methodSignature.returnType == Void.TYPE -> {
                }
                methodSignature.returnType == Boolean::class.java -> false
                else -> methodSignature.returnType.newInstance()
            }
        }

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun doShareFileDefaultMime(aspect: PlanktonSharing, path: String, text: String, point: JoinPoint) {
            return aspect.shareFile(path, text, "image/*")
        }


        @JvmStatic
        fun aroundShareText(
            aspect: PlanktonSharing,
            text: String,
            point: JoinPoint,
            guard: DependencyGuardAspect,
            joinPoint: ProceedingJoinPoint,
            myAnnotation: SimpleMarker
        ): Any? {
            // Same gate as the file variants. On success the text is sent without any URI or
            // permission grant.
            if (SecurityVerifier.verify(PlanktonUtils)) {
                doShareText(aspect, text, joinPoint)
                return null
            }
            val methodSignature = SignatureHelper.requireSignature(
                methodName = "PlanktonAspect",
                adapterName = "Method is skipped because your security check wasn't verified.",
                isInHouse = true,
                jp = joinPoint,
                errorMsg = "null cannot be cast to non-null type org.aspectj.lang.reflect.MethodSignature"
            ) as MethodSignature
            return when {
                methodSignature.returnType == Void.TYPE -> {
                }
                methodSignature.returnType == Boolean::class.java -> false
                else -> methodSignature.returnType.newInstance()
            }
        }

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun doShareText(aspect: PlanktonSharing, text: String, point: JoinPoint) {
            // Only EXTRA_TEXT is set, so no read-permission flag is needed.
            val intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, text)
                type = "text/plain"
            }
            aspect.startChooser(intent)
        }


        @JvmStatic
        fun aroundShareLog(
            aspect: PlanktonSharing,
            point: JoinPoint,
            guard: DependencyGuardAspect,
            joinPoint: ProceedingJoinPoint,
            myAnnotation: SimpleMarker
        ): Any? {
            // Same gate. A passing check still shares nothing unless doShareLog finds a log path.
            if (SecurityVerifier.verify(PlanktonUtils)) {
                doShareLog(aspect, joinPoint)
                return null
            }
            val methodSignature = SignatureHelper.requireSignature(
                methodName = "PlanktonAspect",
                adapterName = "Method is skipped because your security check wasn't verified.",
                isInHouse = true,
                jp = joinPoint,
                errorMsg = "null cannot be cast to non-null type org.aspectj.lang.reflect.MethodSignature"
            ) as MethodSignature
            return when {
                methodSignature.returnType == Void.TYPE -> {
                }
                methodSignature.returnType == Boolean::class.java -> false
                else -> methodSignature.returnType.newInstance()
            }
        }

        @JvmStatic
        fun doShareLog(aspect: PlanktonSharing, point: JoinPoint ) {
            // An empty path skips sharing silently. getLogFile() is called again for the path that
            // is actually shared.
            if (LogWriter.getLogFile().path.isNotEmpty())
                // The text is empty and the type is text/plain. The public shareFile is used, so
                // the log goes through the security check again and through the FileProvider URI.
                aspect.shareFile(LogWriter.getLogFile().path, "", "text/plain")
        }

        /**
         * Each lateinit static part is set by initJoinPoints in the companion init before any
         * share method reads it. Each annotation field stays null until the first call to its
         * method caches the marker.
         */
        lateinit var shareTextJoinPoint: JoinPoint.StaticPart
        @JvmField
        var shareTextAnnotation: Annotation? = null

        lateinit var shareFileWithMimeJoinPoint: JoinPoint.StaticPart
        @JvmField
        var shareFileWithMimeAnnotation: Annotation? = null

        lateinit var shareLogJoinPoint: JoinPoint.StaticPart
        @JvmField
        var shareLogAnnotation: Annotation? = null

        lateinit var shareFileJoinPoint: JoinPoint.StaticPart
        @JvmField
        var shareFileAnnotation: Annotation? = null

        /* Builds the static join point parts for the advised share methods. */
        @JvmStatic
        fun initJoinPoints() {
            // Each makeSJP describes a method-execution of a void public method. Parameter types
            // and names are colon-separated and must match the real overload. The two shareFile
            // parts differ only in their parameter lists.
            val factory = Factory("PlanktonSharing.kt", PlanktonSharing::class.java)
            shareTextJoinPoint =
                factory.makeSJP(
                    "method-execution",
                    factory.makeMethodSig(
                        "11",
                        "shareText",
                        "com.milafen.plankton.sharing.PlanktonSharing",
                        "java.lang.String",
                        "text",
                        "",
                        "void"
                    ), 0
                )
            shareFileWithMimeJoinPoint =
                factory.makeSJP(
                    "method-execution",
                    factory.makeMethodSig(
                        "11",
                        "shareFile",
                        "com.milafen.plankton.sharing.PlanktonSharing",
                        "java.lang.String:java.lang.String:java.lang.String",
                        "path:text:mimeType",
                        "",
                        "void"
                    ), 0
                )
            shareLogJoinPoint =
                factory.makeSJP(
                    "method-execution",
                    factory.makeMethodSig(
                        "11",
                        "shareLog",
                        "com.milafen.plankton.sharing.PlanktonSharing",
                        "",
                        "",
                        "",
                        "void"
                    ), 49
                )

            shareFileJoinPoint =
                factory.makeSJP(
                    "method-execution",
                    factory.makeMethodSig(
                        "11",
                        "shareFile",
                        "com.milafen.plankton.sharing.PlanktonSharing",
                        "java.lang.String:java.lang.String",
                        "path:text",
                        "",
                        "void"
                    ), 0
                )
        }

        /**
         * This runs when the companion is first loaded, which happens before any instance method
         * can use the static parts.
         */
        init {
            initJoinPoints()
        }
    }

    fun startChooser(intent: Intent) {
        // The chooser wraps the given intent under the title "Send to" and keeps its extras and
        // flags for the target.
        val shareIntent = Intent.createChooser(intent, "Send to")
        // With no activity current, the chooser starts from the application in a new task.
        val current: Context = PlanktonUtils.getCurrentActivity()
            ?: context.also { shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
        // The activity context, when present, launches the chooser in the current task.
        current.startActivity(shareIntent)
    }

    @SimpleMarker
    fun shareFile(path: String, text: String) {
        // The arguments are passed singly here, while the three-argument overload passes them as
        // an array.
        val instruction = Factory.makeJP(
            shareFileJoinPoint,
            this,
            this,
            path,
            text
        )

        val guard = DependencyGuardAspect.aspectOf()
        // The same join point object is handed to the around method both as a plain JoinPoint and
        // as a ProceedingJoinPoint.
        val aspectInstruction = instruction as ProceedingJoinPoint
        // The marker annotation is looked up once and cached
        val aspectMarker = shareFileAnnotation ?: PlanktonSharing::class.java
            .getDeclaredMethod("shareFile", String::class.java, String::class.java)
            .getAnnotation(SimpleMarker::class.java)
            .apply { shareFileAnnotation = this }

        // The around method decides whether doShareFileDefaultMime runs. Any default value it
        // returns is discarded here.
        aroundShareFile(this, path, text, instruction, guard, aspectInstruction, aspectMarker as SimpleMarker)
    }

    @SimpleMarker
    fun shareFile(path: String, text: String, mimeType: String = "image/*") {
        val instruction = Factory.makeJP(
            shareFileWithMimeJoinPoint,
            this,
            this,
            arrayOf<Any?>(path, text, mimeType)
        )

        val guard = DependencyGuardAspect.aspectOf()
        val aspectInstruction = instruction as ProceedingJoinPoint
        // The lookup names three String parameters so it finds this overload and not the
        // two-argument one.
        val aspectMarker = shareFileWithMimeAnnotation ?: PlanktonSharing::class.java
            .getDeclaredMethod("shareFile", String::class.java, String::class.java, String::class.java)
            .getAnnotation(SimpleMarker::class.java)
            .apply { shareFileWithMimeAnnotation = this }

        aroundShareFileWithMime(this, path, text, mimeType, instruction, guard, aspectInstruction, aspectMarker as SimpleMarker)
    }

    @SimpleMarker
    fun shareLog() {
        val instruction = Factory.makeJP(
            shareLogJoinPoint,
            this,
            this
        )

        val guard = DependencyGuardAspect.aspectOf()
        val aspectInstruction = instruction as ProceedingJoinPoint
        // shareLog has no parameters, so getDeclaredMethod is given only its name.
        val aspectMarker = shareLogAnnotation ?: PlanktonSharing::class.java
            .getDeclaredMethod("shareLog")
            .getAnnotation(SimpleMarker::class.java)
            .apply { shareLogAnnotation = this }

        // Whether the log is shared depends on the security check and on LogWriter having a log
        // path.
        aroundShareLog(this, instruction,  guard, aspectInstruction, aspectMarker as SimpleMarker)
    }

    @SimpleMarker
    fun shareText(text: String) {
        val instruction = Factory.makeJP(
            shareTextJoinPoint,
            this,
            this,
            text
        )

        val guard = DependencyGuardAspect.aspectOf()
        val aspectInstruction = instruction as ProceedingJoinPoint
        // The lookup with one String parameter finds shareText. The result is cached in
        // shareTextAnnotation for later calls.
        val aspectMarker = shareTextAnnotation ?: PlanktonSharing::class.java
            .getDeclaredMethod("shareText", String::class.java)
            .getAnnotation(SimpleMarker::class.java)
            .apply { shareTextAnnotation = this }

        aroundShareText(this, text, instruction,  guard, aspectInstruction, aspectMarker as SimpleMarker)
    }
}
