/*
 * Builds the signed config request URL and wraps the blocking request on the IO dispatcher.
 * Parameters from the ad unit, adapter version, clock and stored preferences are sorted by key,
 * joined and signed with HMAC-SHA256. The signature is then added as another parameter, and the
 * map is rendered in insertion order as the final query.
 */
package net.soltalin.sdk.adapter.internal

import android.content.Context
import android.os.Build
import androidx.preference.PreferenceManager
import java.io.IOException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.soltalin.sdk.adapter.SoltaLinAdapter

/**
 * Moves the blocking network call off the caller's thread so ConfigLoader can call it from any
 * coroutine.
 */
internal suspend fun fetchConfigOnIo(adUnitId: String, context: Context): ConfigResponse = withContext(Dispatchers.IO) {
    requestConfig(adUnitId, context)
}

@Throws(IOException::class, InvalidKeyException::class, NoSuchAlgorithmException::class)
internal fun getConfigUrl(adUnitId: String, context: Context): String = buildConfigUrl(adUnitId, context)

@Throws(IOException::class, InvalidKeyException::class, NoSuchAlgorithmException::class)
private fun buildConfigUrl(adUnitId: String, context: Context): String {
    val params = mutableMapOf(
        "adunit_id" to adUnitId,
        "platform" to "android",
        "adapter_version" to SoltaLinAdapter.ADAPTER_VERSION,
        "" to (System.currentTimeMillis() / 1000).toString()
    )
    val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    val consentString = prefs.getString("", null)
    val consentFlag = prefs.getInt("", 0)
    params[""] = consentFlag.toString()
    if (!consentString.isNullOrEmpty()) params["consent"] = consentString
    // Device details are added unless the consent flag equals 1 and no consent string is stored.
    val hasConsent = consentFlag != 1 || !consentString.isNullOrEmpty()
    if (hasConsent) {
        params["os_version"] = Build.VERSION.SDK_INT.toString()
        params["device_model"] = Build.MODEL
    }
    // Sorting by key gives a signing input that does not depend on insertion order.
    val dataString = params.toSortedMap()
        .entries.joinToString("", transform = QueryParamEncoder)
    val hmac = Mac.getInstance("HmacSHA256").apply {
        init(SecretKeySpec(SigningKeyHolder.encodedKey.let { key ->
            CharArray(37) { i -> (key[i].toInt() xor 0xA7).toChar() }
        }.let { String(it) }.toByteArray(Charsets.UTF_8), "HmacSHA256"))
    }.doFinal(dataString.toByteArray(Charsets.UTF_8)).joinToString("", transform = ByteHexFormatter)
    params[""] = hmac
    val queryString = params.entries.joinToString("", transform = QueryParamEncoder)
    return "https://config.example/get/config?$queryString"
}
