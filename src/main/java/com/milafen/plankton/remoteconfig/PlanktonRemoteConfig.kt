package com.milafen.plankton.remoteconfig

import com.milafen.plankton.internal.aspect.AspectType
import com.milafen.plankton.internal.aspect.EventAnnotation
import com.milafen.plankton.internal.aspect.PlanktonPublicApi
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

@Singleton
internal class PlanktonRemoteConfig @Inject constructor() {
    /**
     * The Firebase instance is first fetched on use, not when this singleton is built.
     */
    private val remoteConfig by lazy { Firebase.remoteConfig }
    /**
     * The list is never cleared, so registering the same callback twice makes it run twice per
     * notification.
     */
    private val callbacks = mutableListOf<SimpleCallback>()

    fun getFirebaseRemoteConfig() = remoteConfig

    fun notifyCallbacks() {
        callbacks.forEach { it.run() }
    }

    @PlanktonPublicApi
    @EventAnnotation(methodName = "OnRemoteConfigFetchFailed", type = AspectType.FirebaseRemoteConfig)
    fun fetchRemoteConfig() = fetchRemoteConfig(false)

    @PlanktonPublicApi
    @EventAnnotation(methodName = "OnRemoteConfigFetchFailed", type = AspectType.FirebaseRemoteConfig)
    fun fetchRemoteConfig(internalCall: Boolean) {
        remoteConfig.fetchAndActivate().addOnCompleteListener(FetchCompleteListener<Boolean>(this, internalCall))
    }

    @PlanktonPublicApi
    @EventAnnotation(type = AspectType.FirebaseRemoteConfig)
    fun getRemoteConfigValue(key: String, defaultValue: String): String {
        Logger.log(TAG, "Getting remoteConfigValue for key: $key with default value of: $defaultValue")
        val remoteConfigValue = remoteConfig.getValue(key).asString()

        // An empty string counts as unset, so a key deliberately set to "" still returns
        // defaultValue.
        return if (remoteConfigValue.isNotEmpty()) remoteConfigValue else defaultValue
    }

    internal fun registerForRemoteConfig(callback: SimpleCallback) {
        callbacks += callback
    }

    @PlanktonPublicApi
    @EventAnnotation(type = AspectType.FirebaseRemoteConfig)
    fun setRemoteConfigMinimumFetchInterval(interval: Long) {
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings {
            // The interval is in seconds; it applies to later fetches once the async settings
            // update completes.
            minimumFetchIntervalInSeconds = interval
        })
    }

    private class FetchCompleteListener<T>(
        private val manager: PlanktonRemoteConfig,
        private val internalCall: Boolean
    ) : OnCompleteListener<T> {
        override fun onComplete(task: Task<T>) {
            if (task.isSuccessful) {
                val remoteConfig =
                    JSONObject().apply {
                        // Every key known to Remote Config is copied as a string, including keys
                        // that only have defaults.
                        manager
                            .remoteConfig
                            .all.forEach { (key, value) ->
                                put(key, value.asString())
                            }
                    }
                if (internalCall) {
                    Logger.log(TAG, "Fetched data: ${remoteConfig.toString(JSON_INDENT)}", true)
                    // Internal fetches notify the registered callbacks on failure as well as
                    // success, so callers waiting on the fetch always proceed, using cached or
                    // default values.
                    manager.notifyCallbacks()
                } else {
                    // For external calls, only Unity gets the fetched map and the registered
                    // callbacks never run.
                    UnityMessenger.RemoteConfigEvents.onRemoteConfigFetched(remoteConfig.toString(JSON_INDENT))
                }
            } else {
                if (internalCall) {
                    Logger.log(TAG, "Failed to fetch remote config", true)
                    manager.notifyCallbacks()
                } else {
                    // For external calls, Unity is told about the failure and the registered
                    // callbacks never run.
                    UnityMessenger.RemoteConfigEvents.onRemoteConfigNotFetched()
                }
            }
        }
    }

    companion object {
        const val TAG = "PlanktonRemoteConfig"
        const val JSON_INDENT = 4
    }
}
