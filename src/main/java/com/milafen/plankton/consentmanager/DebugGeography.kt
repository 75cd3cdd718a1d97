package com.milafen.plankton.consentmanager

/**
 * UMP debug geography a caller may force while testing consent; parse falls back to DISABLED.
 */
enum class DebugGeography {
    EEA, DISABLED, OTHER;

    companion object {
        /**
         * Trims and ignores case, so " eea " gives EEA; unknown text gives DISABLED.
         */
        fun parse(value: String): DebugGeography =
            entries.firstOrNull { it.name.equals(value.trim(), ignoreCase = true) } ?: DISABLED
    }
}
