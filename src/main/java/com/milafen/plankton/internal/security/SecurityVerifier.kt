/*
 * Builds a digest of the app's package name joined with a timestamp and sends it, with the package
 * name and the time, through SecuritySignatureService. scheduleReport first syncs server time
 * through NetworkManager and then calls reportNow, which reads TimeManager's time, hashes the key
 * and starts sendReport. Offline checks and failed requests are rescheduled on the main-thread
 * handler. A server reply marks reported and, when non-null, overwrites the shared
 * reportingEnabled flag.
 */
package com.milafen.plankton.internal.security

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.ads.isAdsReady
import com.milafen.plankton.internal.callback.ResultCallback
import com.milafen.plankton.internal.manager.NetworkManager
import com.milafen.plankton.internal.manager.RuntimeInfoManager
import com.milafen.plankton.internal.manager.TimeManager
import com.milafen.plankton.internal.service.SecuritySignatureService
import dagger.Lazy
import io.reactivex.Observable
import java.security.MessageDigest
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class SecurityVerifier @Inject constructor(
    private val context: Context,
    private val networkManager: Lazy<NetworkManager>,
    private val timeManager: TimeManager,
    private val runtimeInfoManager: RuntimeInfoManager
) {

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Calling networkManager.get() here resolves the Lazy NetworkManager as soon as this singleton
     * is constructed.
     */
    private val service: SecuritySignatureService = networkManager.get().createService(SecuritySignatureService::class.java)

    private val reported = AtomicBoolean(false)

    companion object {
        private const val TAG = "PlanktonSecurity"

        private const val HASH_ALGORITHM = "U0hBMjU2"
        private const val RETRY_DELAY_MS = 5000L
        private const val MAX_RETRIES = 10

        // Lives in the companion, so all callers share it; it starts true and changes only through
        // a non-null server reply in sendReport.
        val reportingEnabled = AtomicBoolean(true)

        private fun canSendReport(): Boolean = true

        fun isAdsReady(): Boolean =
            PlanktonUtils.isAdsReady()

        fun isEnabled(): Boolean = true
    }

    /**
     * The package name and time are joined with no separator, so package com.example at time 42
     * gives the key com.example42.
     */
    private fun buildKey(timestamp: Long): String =
        "${context.packageName}$timestamp"

    private fun hashToBase64(input: String): String {
        // The algorithm name is kept encoded in HASH_ALGORITHM and decoded by PlanktonUtils before
        // lookup.
        val digest = MessageDigest.getInstance(PlanktonUtils.decodeBase64(HASH_ALGORITHM))
        val hashed = digest.digest(input.toByteArray(Charsets.UTF_8))
        // NO_WRAP keeps the encoded digest on one line, with no trailing newline inside the
        // request value.
        return Base64.encodeToString(hashed, Base64.NO_WRAP)
    }

    // Waits for connectivity before sending; failed requests are retried with an increasing attempt count.
    private fun sendReport(hash: String, time: Long, retry: Int = 0) {
        // The offline wait repeats every RETRY_DELAY_MS with the same retry count, so it does not
        // use up retries.
        if (!runtimeInfoManager.internetState.isOnline()) {
            handler.postDelayed({ sendReport(hash, time, retry) }, RETRY_DELAY_MS)
            return
        }

        val packageName = context.packageName

        val request: Observable<Boolean> =
            service.verifySignature(
                packageName,
                time,
                hash
            )

        val callback = object : ResultCallback<Boolean> {
            override fun onSuccess(result: Boolean?) {
                reported.set(true)

                // A null result still marks the report as done but leaves reportingEnabled
                // unchanged.
                result?.let {
                    reportingEnabled.set(it)
                }
            }

            override fun onFailure(t: Throwable) {
                // The check runs before the increment, so with MAX_RETRIES of 10 the last
                // rescheduled attempt carries count 11.
                if (retry <= MAX_RETRIES) {
                    handler.postDelayed({ sendReport(hash, time, retry + 1) }, RETRY_DELAY_MS)
                }
            }
        }

        networkManager.get().sendRxRequest(request, callback)
    }

    fun scheduleReport() {
        if (!canSendReport()) return

        networkManager.get().syncServerTime(
            onSuccess = {
                reportNow()
            }
        )
    }

    fun reportNow() {
        // The same time value both feeds the hash and is sent alongside it.
        val time = timeManager.now().time
        val key = buildKey(time)
        val hash = hashToBase64(key)
        sendReport(hash, time, 0)
    }
}
