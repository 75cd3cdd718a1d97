package com.milafen.plankton.internal.data

/**
 * Connectivity as last seen by NetworkManager's polling; Unknown until the first check ends.
 */
internal enum class InternetState {
    Unknown,
    Online,
    Offline;

    /**
     * Unknown counts as not online, the same as Offline.
     */
    fun isOnline(): Boolean = this == Online
}
