package net.soltalin.sdk.adapter

import com.google.android.gms.ads.AdRequest

import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.logDebug

/**
 * Sets the request agent on the AdRequest.Builder. If the direct call fails to link,
 * it is tried again via reflection; if that fails as well, the builder is returned
 * without a request agent.
 */
internal fun AdRequest.Builder.applyRequestAgent(): AdRequest.Builder {
    // LinkageError covers an SDK where setRequestAgent does not link directly. Reflection retries
    // it at runtime, and any failure there leaves the builder without an agent.
    try {
        setRequestAgent("soltalin-adapter")
    } catch (e: LinkageError) {
        try {
            javaClass.getMethod("setRequestAgent", String::class.java)
                .invoke(this, "soltalin-adapter")
            logDebug("Request agent set via reflection (GMA < 23.0.0)")
        } catch (e: Exception) {
            logDebug("Request agent unavailable on this GMA version, continuing without it")
        }
    }
    return this
}
