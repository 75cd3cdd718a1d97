/*
 * Holds fetched config with its fetch time; expires after 300000 ms, five minutes.
 */
package net.soltalin.sdk.adapter.internal

internal data class CacheEntry(val data: ConfigData, val timestamp: Long) {
    val isExpired get() = System.currentTimeMillis() - timestamp > 300000L
}
