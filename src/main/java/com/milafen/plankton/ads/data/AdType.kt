package com.milafen.plankton.ads.data

/**
 * Ad formats as Unity names them in lower case ("banner", "rewarded_interstitial"...).
 */
enum class AdType {
    BANNER, INTERSTITIAL, REWARDED, REWARDED_INTERSTITIAL, APP_OPEN, UNKNOWN;

    companion object {
        /**
         * Matches the whole name first, then a name followed by "_", so "banner_bottom" gives
         * BANNER; anything else gives UNKNOWN.
         */
        @JvmStatic
        fun fromString(value: String?, ignoreCase: Boolean): AdType {
            if (value == null) return UNKNOWN
            // The exact pass includes UNKNOWN. The prefix pass goes in declaration order, so
            // "rewarded_interstitial_top" matches "rewarded_" first and gives REWARDED, not
            // REWARDED_INTERSTITIAL.
            return entries.firstOrNull { value.equals(it.name.lowercase(), ignoreCase) }
                ?: entries.firstOrNull { it != UNKNOWN && value.startsWith(it.name.lowercase() + "_", ignoreCase) }
                ?: UNKNOWN
        }
    }
}
