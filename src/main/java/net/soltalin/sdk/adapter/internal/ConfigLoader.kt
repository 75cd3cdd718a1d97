/*
 * Returns config for an ad unit from an in-memory cache, or else fetches it over the network with
 * up to three attempts. A fresh cache entry is returned at once, and a successful fetch overwrites
 * the entry. If every attempt fails, an expired entry is still returned, or null if there is none.
 */
package net.soltalin.sdk.adapter.internal

import android.content.Context
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.delay
import net.soltalin.sdk.adapter.SoltaLinAdapter

internal object ConfigLoader {

    private val cache = ConcurrentHashMap<String, CacheEntry>()

    private val RETRY_DELAYS_MS = longArrayOf(1000, 2000)

    suspend fun loadConfig(adUnitId: String, context: Context): ConfigData? {
        val cached = cache[adUnitId]
        if (cached != null && !cached.isExpired) {
            SoltaLinAdapter.logDebug("Cache HIT for adunit: $adUnitId")
            return cached.data
        }

        // Attempt 0 runs at once, while attempts 1 and 2 first wait 1000 ms and 2000 ms, so total
        // waiting adds up to 3 s at most.
        for (attempt in 0 until 3) {
            if (attempt > 0) {
                delay(RETRY_DELAYS_MS[attempt - 1])
                SoltaLinAdapter.logDebug("Retry attempt $attempt for adunit: $adUnitId")
            }
            val result = fetchConfigOnIo(adUnitId, context)
            if (result.status == "success" && result.data != null) {
                cache[adUnitId] = CacheEntry(result.data, System.currentTimeMillis())
                return result.data
            }
        }

        if (cached != null) {
            SoltaLinAdapter.logDebug("Using expired cache for adunit: $adUnitId")
            return cached.data
        }

        SoltaLinAdapter.logDebug("Failed to get config for adunit: $adUnitId")
        return null
    }
}
