/*
 * Performs one blocking GET to the signed config URL, with 5 s connect and read timeouts, and
 * turns the JSON body into a ConfigResponse. Network failures, error statuses and missing JSON
 * fields become an error response instead of propagating, and the connection is disconnected in
 * every case.
 */
package net.soltalin.sdk.adapter.internal

import android.content.Context
import java.net.HttpURLConnection
import java.net.URL
import net.soltalin.sdk.adapter.SoltaLinAdapter
import org.json.JSONObject

internal fun requestConfig(adUnitId: String, context: Context): ConfigResponse {
    // Built outside the try, so failures in URL building or signing reach the caller instead of
    // becoming an error response.
    val url = URL(getConfigUrl(adUnitId, context))
    val conn = url.openConnection() as HttpURLConnection
    conn.requestMethod = "GET"
    conn.connectTimeout = 5000
    conn.readTimeout = 5000
    return try {
        conn.responseCode
        val json = JSONObject(conn.inputStream.bufferedReader().readText())
        if (json.getString("status") == "success" && json.has("data")) {
            val d = json.getJSONObject("data")
            ConfigResponse(
                status = "success",
                data = ConfigData(d.getString("google_ad_unit_id"), d.getString("ad_format"))
            )
        } else {
            ConfigResponse(status = "error", message = json.optString("message", "Unknown error"))
        }
    } catch (e: Exception) {
        SoltaLinAdapter.logDebug("API error: ${e.message}")
        ConfigResponse(status = "error", message = e.message ?: "Network error")
    } finally {
        conn.disconnect()
    }
}
