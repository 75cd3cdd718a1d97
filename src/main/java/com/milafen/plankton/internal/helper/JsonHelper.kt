/*
 * Shares one Gson instance, set to a day-first date format, for all JSON reading and writing.
 */
package com.milafen.plankton.internal.helper

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

object JsonHelper {

    private val GSON: Gson = GsonBuilder().setDateFormat("dd-MM-yyyy HH:mm:ss").create()

    fun <T> fromJson(jsonString: String, type: Class<T>): T = GSON.fromJson(jsonString, type)

    fun toJson(src: Any): String = GSON.toJson(src)

    fun <K, V> fromJsonToMap(jsonString: String): MutableMap<K, V> {
        // The raw HashMap type gives Gson no key or value types, so values come back as its
        // defaults, e.g. JSON numbers as Double, whatever K and V say.
        val mapType: java.lang.reflect.Type = HashMap::class.java
        return GSON.fromJson(jsonString, mapType)
    }

    @JvmStatic
    fun getGson(): Gson = GSON

    @JvmStatic
    fun noOp() {}
}
