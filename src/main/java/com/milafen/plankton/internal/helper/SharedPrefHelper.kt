package com.milafen.plankton.internal.helper

import android.content.SharedPreferences
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Reads and writes the "Milafen" preferences; objects are stored as Gson JSON strings.
 */
@Singleton
class SharedPrefHelper @Inject constructor(val sharedPreferences: SharedPreferences) {

    /**
     * The key a value is stored under in the preferences file.
     */
    fun keyFor(key: String): String = key

    /**
     * Returns defaultValue, null unless given, when nothing is stored under the key.
     */
    fun getString(key: String, defaultValue: String? = null): String? =
        sharedPreferences.getString(keyFor(key), defaultValue)

    /**
     * apply() updates the in-memory map at once and writes to disk in the background, so a read
     * right after this sees the new value.
     */
    fun putString(key: String, value: String?) {
        sharedPreferences.edit().putString(keyFor(key), value).apply()
    }

    /**
     * SharedPreferences throws ClassCastException if the key holds a non-long value.
     */
    fun getLong(key: String, defaultValue: Long): Long =
        sharedPreferences.getLong(keyFor(key), defaultValue)

    /**
     * Null when the key is absent; otherwise the stored JSON is parsed as a string-to-string map.
     */
    fun getStringMap(key: String): Map<String, String>? =
        getString(key)?.let { JsonHelper.fromJsonToMap<String, String>(it) }

    /**
     * A null value removes the key.
     */
    fun putObject(key: String, value: Any?) {
        if (value == null) remove(key) else putString(key, JsonHelper.toJson(value))
    }

    /**
     * Null when the key is absent; otherwise the stored JSON is parsed into type.
     */
    fun <T> getObject(key: String, type: Class<T>): T? =
        getString(key)?.let { JsonHelper.fromJson(it, type) }

    fun remove(key: String) {
        sharedPreferences.edit().remove(keyFor(key)).apply()
    }
}
