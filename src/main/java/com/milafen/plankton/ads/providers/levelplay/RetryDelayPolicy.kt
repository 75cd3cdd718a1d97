package com.milafen.plankton.ads.providers.levelplay

object RetryDelayPolicy {
    // Returns the delay before the next init attempt, or null when no retry should happen
    fun getRetryDelay(errorCode: Int, message: String, attempt: Int): Long? {
        // Bad-request failures are final: code 2110 with "Bad Request" or a standalone 400 in the
        // message never retries.
        if (errorCode == BAD_REQUEST_INIT_ERROR_CODE &&
            (
                message.contains(BAD_REQUEST_MESSAGE, ignoreCase = true) ||
                    message.contains(Regex("""(?:^|\D)400(?:\D|$)"""))
                )
        ) {
            return null
        }

        // Attempts 0, 1 and 2 wait 2s, 5s and 10s; attempt 3 or more returns null and stops
        // retrying.
        return INIT_RETRY_DELAYS_MS.getOrNull(attempt)
    }

    private const val BAD_REQUEST_INIT_ERROR_CODE = 2110
    private const val BAD_REQUEST_MESSAGE = "Bad Request"
    private val INIT_RETRY_DELAYS_MS = listOf(2_000L, 5_000L, 10_000L)
}
