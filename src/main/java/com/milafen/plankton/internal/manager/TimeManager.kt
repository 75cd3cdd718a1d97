/*
 * Keeps the offset between a server-reported clock and the device clock, so now() returns
 * server-adjusted time. Until setServerTime runs, the offset is zero and now() equals device time.
 */
package com.milafen.plankton.internal.manager

import java.util.Date
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class TimeManager @Inject constructor() {
    internal var serverTimeMillis: Long = 0L
        private set

    internal var serverOffsetMillis: Long = 0L
        private set

    internal fun now(): Date {
        return Date(Date().time + serverOffsetMillis)
    }

    internal fun setServerTime(serverTime: Long) {
        // Fixed at call time, e.g. server 10,000 against device 9,400 adds 600 ms to every later
        // now().
        serverOffsetMillis = serverTime - Date().time
        serverTimeMillis = serverTime
    }

    internal fun hasServerTime() = serverTimeMillis > 0L

    companion object {
        private const val TAG = "TimeManager"
    }
}
