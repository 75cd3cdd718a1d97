/*
 * Loads the library configuration once, when the singleton is built, by looking up a raw resource
 * by name at runtime and parsing it as JSON into PlanktonConfig through the shared Gson instance.
 * Any failure leaves config null and is only logged, and a missing tracker map is reported
 * separately.
 */
package com.milafen.plankton.internal.helper

import android.content.Context
import com.milafen.plankton.internal.data.PlanktonConfig
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ConfigHelper @Inject constructor(context: Context) {

    companion object {
        private const val TAG = "ConfigHelper"
        private const val CONFIG_RAW_RESOURCE_NAME = "plankton_config"
        private const val CONFIG_RESOURCE_TYPE = "raw"
    }

    var config: PlanktonConfig? = null
        private set

    init {
        try {
            // getIdentifier returns 0 when no raw resource of that name exists; openRawResource
            // then throws, and the catch below handles it.
            val resId = context.resources.getIdentifier(
                CONFIG_RAW_RESOURCE_NAME,
                CONFIG_RESOURCE_TYPE,
                context.packageName
            )
            val `is` = context.resources.openRawResource(resId)
            config = `is`.bufferedReader(Charsets.UTF_8).use {
                JsonHelper.getGson().fromJson(it, PlanktonConfig::class.java)
            }
        } catch (e: Exception) {
            Logger.error(TAG, "Failed to read plankton_config.json.", true)
        }
        // The safe call makes this fire both when parsing failed entirely and when the JSON only
        // lacked the tracker map.
        if (config?.trackerConfigMap == null) {
            Logger.error(TAG, "Tracker config is null, trackers won't work", true)
        }
        Logger.debug(TAG, "Plankton config: $config", true)
    }

}
