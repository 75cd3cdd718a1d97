/*
 * Reads and fetches Firebase Remote Config. Each public method wraps its arguments and a join
 * point in a closure and passes it to advise. advise runs the security check, then
 * PlanktonAspect's dependency advice, which runs the matching companion function that holds the
 * real body. Fetch results go to Unity when the fetch was not internal. Internal fetches instead
 * run the callbacks that were registered beforehand.
 */
package com.milafen.plankton.remoteconfig

import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.ads.SecurityVerifier
import com.milafen.plankton.internal.aspect.AspectType
import com.milafen.plankton.internal.aspect.EventAnnotation
import com.milafen.plankton.internal.aspect.PlanktonAspect
import com.milafen.plankton.internal.aspect.SimpleMarker
import com.milafen.plankton.internal.callback.SimpleCallback
import com.milafen.plankton.internal.helper.Logger
import com.milafen.plankton.internal.unity.UnityMessenger
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONObject
import org.aspectj.lang.JoinPoint
import org.aspectj.lang.reflect.MethodSignature
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.reflect.Factory

@Singleton
class RemoteConfigManager @Inject constructor() {
    /**
     * Firebase.remoteConfig is first reached from one of the companion bodies, so constructing the
     * manager does not touch Firebase.
     */
    private val remoteConfig by lazy { Firebase.remoteConfig }
    /**
     * Callbacks are never removed, so each one runs again on every later internal fetch, whether
     * it succeeds or fails.
     */
    private val callbacks = mutableListOf<SimpleCallback>()

    fun getFirebaseRemoteConfig() = remoteConfig

    /**
     * FetchCompleteListener calls this; since no executor is given to addOnCompleteListener, the
     * Tasks API runs it on the main thread.
     */
    fun notifyCallbacks() {
        callbacks.forEach { it.run() }
    }

    @SimpleMarker
    @EventAnnotation(methodName = "OnRemoteConfigFetchFailed", type = AspectType.FirebaseRemoteConfig)
    fun fetchRemoteConfig() {
        // Its body, fetchRemoteConfigAdvice, calls fetchRemoteConfig(false), so this call passes
        // through advise a second time and its result reaches Unity.
        advise(RemoteConfigFetchClosure(arrayOf(this, Factory.makeJP(fetchJoinPoint, this, this))))
    }

    @SimpleMarker
    @EventAnnotation(methodName = "OnRemoteConfigFetchFailed", type = AspectType.FirebaseRemoteConfig)
    fun fetchRemoteConfig(internalCall: Boolean) {
        // The closure arguments are in the same order as the parameters of
        // fetchRemoteConfigWithFlagAdvice.
        advise(RemoteConfigFetchWithFlagClosure(arrayOf(this, internalCall, Factory.makeJP(fetchWithFlagJoinPoint, this, this, internalCall))))
    }

    /**
     * The result is whatever advise returns, cast to String; when the checks pass, it comes from
     * readRemoteConfigValue.
     */
    @SimpleMarker
    @EventAnnotation(type = AspectType.FirebaseRemoteConfig)
    fun getRemoteConfigValue(key: String, defaultValue: String): String =
        advise(RemoteConfigValueClosure(arrayOf(this, key, defaultValue, Factory.makeJP(valueJoinPoint, this, this, key, defaultValue)))) as String

    /**
     * Only internal fetches, fetchRemoteConfig(true), notify these callbacks, so a callback must
     * be registered before such a fetch starts.
     */
    internal fun registerForRemoteConfig(callback: SimpleCallback) {
        callbacks += callback
    }

    /**
     * The interval is in seconds and affects later fetchAndActivate calls.
     */
    @SimpleMarker
    @EventAnnotation(type = AspectType.FirebaseRemoteConfig)
    fun setRemoteConfigMinimumFetchInterval(interval: Long) {
        advise(RemoteConfigIntervalClosure(arrayOf(this, interval, Factory.makeJP(intervalJoinPoint, this, this, interval))))
    }

    /**
     * Woven form of @SimpleMarker with @EventAnnotation: the security check first, then the
     * dependency advice around the closure that runs the method's body.
     */
    private fun advise(closure: AroundClosure): Any? {
        // The join point carries the method signature; its return type and annotation are read
        // below.
        val joinPoint = closure.linkClosureAndJoinPoint()
        val signature = joinPoint.signature as MethodSignature
        if (!SecurityVerifier.verify(PlanktonUtils)) {
            Logger.debug(PlanktonAspect.TAG, "Method is skipped because your security check wasn't verified.", true)
            // When the check fails, the body never runs: void methods return Unit, and other
            // methods return a new instance of their return type created by reflection.
            return if (signature.returnType == Void.TYPE) Unit else signature.returnType.newInstance()
        }
        // The method's EventAnnotation tells the aspect which dependency this call needs and which
        // Unity method name belongs to it.
        return PlanktonAspect.aspectOf().bypassIfDependencyMissing(joinPoint, signature.method.getAnnotation(EventAnnotation::class.java))
    }

    /**
     * Only whether the task succeeded matters here, not its result value; fetchAndActivate gives a
     * Boolean task.
     */
    private class FetchCompleteListener<T>(
        private val manager: RemoteConfigManager,
        private val internalCall: Boolean
    ) : OnCompleteListener<T> {
        override fun onComplete(task: Task<T>) {
            // On success, every active key is copied as a string value into one JSON object.
            if (task.isSuccessful) {
                val remoteConfig =
                    JSONObject().apply {
                        manager
                            .remoteConfig
                            .all.forEach { (key, value) ->
                                put(key, value.asString())
                            }
                    }
                // Internal fetches log the data and run the callbacks without telling Unity;
                // external fetches send Unity the indented JSON.
                if (internalCall) {
                    Logger.debug(TAG, "Fetched data: ${remoteConfig.toString(JSON_INDENT)}", true)
                    manager.notifyCallbacks()
                } else {
                    UnityMessenger.RemoteConfigEvents.onRemoteConfigFetched(remoteConfig.toString(JSON_INDENT))
                }
            } else {
                // A failure also runs the callbacks, so code waiting on an internal fetch goes on
                // either way.
                if (internalCall) {
                    Logger.debug(TAG, "Failed to fetch remote config", true)
                    manager.notifyCallbacks()
                } else {
                    UnityMessenger.RemoteConfigEvents.onRemoteConfigFetchFailed()
                }
            }
        }
    }

    companion object {
        const val TAG = "PlanktonRemoteConfig"
        /**
         * The number of spaces per indentation level used in JSONObject.toString.
         */
        const val JSON_INDENT = 4

        /**
         * Describes each public method's signature once; the join point for each call is built
         * from it.
         */
        private val factory = Factory("RemoteConfigManager.kt", RemoteConfigManager::class.java)
        private val fetchJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("11", "fetchRemoteConfig", "com.milafen.plankton.remoteconfig.RemoteConfigManager", "", "", "", "void"), 38)
        private val fetchWithFlagJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("11", "fetchRemoteConfig", "com.milafen.plankton.remoteconfig.RemoteConfigManager", "boolean", "internalCall", "", "void"), 42)
        private val valueJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("11", "getRemoteConfigValue", "com.milafen.plankton.remoteconfig.RemoteConfigManager", "java.lang.String:java.lang.String", "key:defaultValue", "", "java.lang.String"), 48)
        private val intervalJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("11", "setRemoteConfigMinimumFetchInterval", "com.milafen.plankton.remoteconfig.RemoteConfigManager", "long", "interval", "", "void"), 63)

        // The bodies of the annotated methods above; each closure's run() calls one of them.
        @JvmStatic
        fun fetchRemoteConfigAdvice(manager: RemoteConfigManager, joinPoint: JoinPoint) = manager.fetchRemoteConfig(false)

        /**
         * Fetch and activate happen in one task; the listener decides whether the result goes to
         * the callbacks or to Unity.
         */
        @JvmStatic
        fun fetchRemoteConfigWithFlagAdvice(manager: RemoteConfigManager, internalCall: Boolean, joinPoint: JoinPoint): Unit = with(manager) {
            remoteConfig.fetchAndActivate().addOnCompleteListener(FetchCompleteListener<Boolean>(this, internalCall))
        }

        @JvmStatic
        fun readRemoteConfigValue(manager: RemoteConfigManager, key: String, defaultValue: String, joinPoint: JoinPoint): String = with(manager) {
            Logger.debug(TAG, "Getting remoteConfigValue for key: $key with default value of: $defaultValue")
            // When the value is empty, as asString gives for a key that has no value, the caller's
            // defaultValue is returned instead.
            val remoteConfigValue = remoteConfig.getValue(key).asString()

            return if (remoteConfigValue.isNotEmpty()) remoteConfigValue else defaultValue
        }

        @JvmStatic
        fun setMinFetchIntervalAdvice(manager: RemoteConfigManager, interval: Long, joinPoint: JoinPoint): Unit = with(manager) {
            // remoteConfigSettings builds a new settings object, so every setting other than the
            // minimum fetch interval goes back to its default.
            remoteConfig.setConfigSettingsAsync(remoteConfigSettings {
                minimumFetchIntervalInSeconds = interval
            })
        }
    }
}
